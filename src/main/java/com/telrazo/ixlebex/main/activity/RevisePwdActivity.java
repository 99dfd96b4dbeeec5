/*
 * Shows the change-password screen: a title fragment with the text "修改密码" and RevisePwdFrg in the
 * content container.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.RevisePwdFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 修改密码
 */
@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_base)
@NoTitle
public class RevisePwdActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return RevisePwdActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("修改密码", true));
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, RevisePwdFrg.build());
        // Fills the standard base layout with a "修改密码" title fragment and RevisePwdFrg, which
        // holds the password-change form; nothing is read from the intent.
        ft.commit();
    }
}
