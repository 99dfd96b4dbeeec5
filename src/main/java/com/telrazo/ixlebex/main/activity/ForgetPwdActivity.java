/*
 * First screen of the password-reset flow. After layout inflation it installs a back-enabled title
 * bar and ForgetPwdStepFrg1 in one transaction. Unlike steps 2 and 3, it reads no intent extras.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.ForgetPwdStepFrg1;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 忘记密码步骤1 输入手机号
 */
@EActivity(R.layout.activity_base)
@NoTitle
public class ForgetPwdActivity extends BaseActivity {
    /**
     * Targets ForgetPwdActivity_, the subclass that inflates the layout and calls afterView.
     * Starting ForgetPwdActivity directly would skip that setup.
     */
    public static Intent intentBuilder(Context context){
        ForgetPwdActivity_.IntentBuilder_ intentBuilder_=new ForgetPwdActivity_.IntentBuilder_(context);
        return intentBuilder_.get();
    }

    @AfterViews
    public void afterView(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("忘记密码",true));
        ft.replace(R.id.content,ForgetPwdStepFrg1.build());
        ft.commit();
    }
}
