/*
 * Shows NewGroupFrg below a fixed TitleFragment title, both placed in one fragment transaction
 * when the views are ready.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.NewGroupFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.activity_base)
public class NewGroupActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return NewGroupActivity_.intent(context).get();
    }

    @AfterViews
    void afterView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("新的物流圈",true)).replace(R.id.content, NewGroupFrg.build()).commit();
    }

    /**
     * Only calls the default handling, so Back closes the activity as usual.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
