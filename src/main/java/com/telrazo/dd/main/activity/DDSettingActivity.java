/*
 * Shows the settings screen by placing a titled TitleFragment and DDSetFrg into the base layout in
 * a single transaction.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDSetFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDSettingActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new DDSettingActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Passing true as the second argument adds the title fragment's back option, and both
        // replacements take effect together on commit.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("设置", true));
        ft.replace(R.id.content, DDSetFrg.build());
        ft.commit();
    }
}
