/*
 * Second step of the password-reset flow. It takes the phone number from the launching intent and
 * passes it to ForgetPwdStepFrg2, which is shown under a back-enabled title bar.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.ForgetPwdStepFrg2;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 忘记密码步骤2  输入验证码
 */
@EActivity(R.layout.activity_base)
public class ForgetPwdStepActivity2 extends BaseActivity {
    public static Intent intentBuilder(Context context){
        ForgetPwdStepActivity2_.IntentBuilder_ intentBuilder_=new ForgetPwdStepActivity2_.IntentBuilder_(context);
        return intentBuilder_.get();
    }


    @AfterViews
    public void afterView(){
        // A missing "phone" extra gives null, which is passed on unchanged. The screen that starts
        // this step must put the number under exactly that key.
        String phone=getActivity().getIntent().getStringExtra("phone");
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("忘记密码",true));
        ft.replace(R.id.content,ForgetPwdStepFrg2.build(phone));
        ft.commit();
    }
}
