/*
 * Shows the real-name verification screen by placing a titled header and DDRealNameAuthFrg into
 * the base layout.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDRealNameAuthFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDRealNameAuthActivity extends BaseActivity {




    public static Intent intentBuilder(Context context) {
        return DDRealNameAuthActivity_.intent(context).get();
    }


    @AfterViews
    void afterView() {
        // Both containers are replaced in one chained transaction, so the header and the content
        // appear together.
        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("实名认证", true)).replace(R.id.content, DDRealNameAuthFrg.build()).commit();
    }

}
