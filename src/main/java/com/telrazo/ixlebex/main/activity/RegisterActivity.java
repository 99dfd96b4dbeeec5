/*
 * Opens registration with a title fragment (empty subtitle) and a first-step RegisterStepFrg1.
 * Unlike RegisterActivity1, it reads no extras and always builds the step fragment with the fixed
 * value 2. The fragment manager and transaction are kept in fields but are only used inside
 * afterView.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.RegisterStepFrg1;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.RegisterTitleFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 注册界面
 */
@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_register)
@NoTitle
public class RegisterActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return RegisterActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // The fixed argument 2 takes the place of the userType that RegisterActivity1 reads from
        // its intent.
        Fragment content = RegisterStepFrg1.build(2);
        Fragment title = RegisterTitleFrg.build("注册", "");
        ft.replace(com.telrazo.push.R.id.title, title);
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, content);
        ft.commit();
    }

    FragmentTransaction ft;
    FragmentManager fm;
}
