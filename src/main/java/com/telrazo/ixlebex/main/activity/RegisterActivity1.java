/*
 * Shows the registration step marked "（2/5）" in its title. afterView takes the "userType" extra
 * from the launching intent and passes it to RegisterStepFrg1, which fills the content container.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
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
@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_base)
@NoTitle
public class RegisterActivity1 extends BaseActivity{
    public static Intent intentBuilder(Context context) {
        return RegisterActivity1_.intent(context).get();
    }

    @AfterViews
    public void afterView(){
        // Defaults to 0 when the launching intent has no "userType" extra.
        userType = getIntent().getIntExtra("userType",0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, RegisterTitleFrg.build("注册","（2/5）"));
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, RegisterStepFrg1.build(userType));
        ft.commit();
    }

    int userType;
}
