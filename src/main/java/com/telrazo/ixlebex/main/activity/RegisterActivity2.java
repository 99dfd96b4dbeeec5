/*
 * Hosts the verification-code registration step. afterView copies the "userType", "phone" and
 * "testNum" extras from the intent into fields and passes them to RegisterStepFrg2, shown under a
 * title fragment.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.RegisterStepFrg2;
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
public class RegisterActivity2 extends BaseActivity{
    public static Intent intentBuilder(Context context) {
        return RegisterActivity2_.intent(context).get();
    }

    @AfterViews
    public void afterView(){
        userType = getIntent().getIntExtra("userType",0);
        // phone and testNum are null when the extras are absent and are forwarded unchecked.
        phone = getIntent().getStringExtra("phone");
        testNum = getIntent().getStringExtra("testNum");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, RegisterTitleFrg.build("输入验证码", ""));
        // The argument order here is phone, userType, testNum; RegisterStepFrg3.build takes
        // testNum before userType.
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, RegisterStepFrg2.build(phone,userType,testNum));
        ft.commit();
    }

    int userType;
    String phone;
    String testNum;
}
