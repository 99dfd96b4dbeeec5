/*
 * Third step of the password-reset flow. It passes the phone extra from the launching intent to
 * ForgetPwdStepFrg3, which is shown under a back-enabled title bar.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.ForgetPwdStepFrg3;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 忘记密码步骤3 设置密码
 */
@EActivity(R.layout.activity_base)
public class ForgetPwdStepActivity3 extends BaseActivity {
    public static Intent intentBuilder(Context context){
        ForgetPwdStepActivity3_.IntentBuilder_ intentBuilder_=new ForgetPwdStepActivity3_.IntentBuilder_(context);
        return intentBuilder_.get();
    }
    @AfterViews
    public void afterView(){
        // The number is read under the key "phone", as in step 2. A missing extra reaches the
        // fragment as null, and the title caption here differs from the earlier steps.
        String phone=getActivity().getIntent().getStringExtra("phone");
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("修改密码",true));
        ft.replace(R.id.content,ForgetPwdStepFrg3.build(phone));
        ft.commit();

    }
}
