/*
 * Hosts the password-setting registration step. It reads the same "userType", "phone" and
 * "testNum" extras as RegisterActivity2 and passes them to RegisterStepFrg3 below a title
 * fragment.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.RegisterStepFrg3;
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
public class RegisterActivity3 extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return RegisterActivity3_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        userType = getIntent().getIntExtra("userType", 0);
        phone = getIntent().getStringExtra("phone");
        testNum = getIntent().getStringExtra("testNum");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, RegisterTitleFrg.build("设置密码", ""));
        // Argument order is phone, testNum, userType, which differs from RegisterStepFrg2.build.
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, RegisterStepFrg3.build(phone,testNum,userType));
        ft.commit();
    }

    int userType;
    String phone;
    String testNum;
}
