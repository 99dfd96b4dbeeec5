/*
 * Shows the nearby-driver search results. After the views are bound it fills the title container
 * with a back-enabled title and the content container with a DDSelectAroundDriverFrg, in one
 * chained transaction.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.addressbook.frg.DDSelectAroundDriverFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.dd_activity_select_arrounddriver)
@NoTitle
public class DDSelectAroundDriverActivity extends BaseActivity{

    /**
     * Spelled intentBuilderr; callers must use this exact name.
     */
    public static Intent intentBuilderr(Context context){
        return new DDSelectAroundDriverActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView(){
        getSupportFragmentManager().beginTransaction().replace(R.id.title,
                TitleFragment.build("搜索结果",true)).replace(R.id.content,
                        DDSelectAroundDriverFrg.builderr()).commit();
    }
}
