/*
 * Keeps the "phone" extra of the launching intent. When btnFinish is tapped, it calls
 * BaseActivity.finishAll and starts LoginActivity with that number under the same key.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LoginActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_forget_pwd_step4)
public class DDForgetPwdStepFrg4 extends BaseFragment {


    String phone;

    public static DDForgetPwdStepFrg4 build() {
        return new DDForgetPwdStepFrg4_();
    }

    @AfterViews
    public void afterView() {
        // If the launching intent has no "phone" extra this is null, and LoginActivity then
        // receives a null extra.
        phone = getActivity().getIntent().getStringExtra("phone");
    }

    @Click(R.id.btnFinish)
    public void back() {
        BaseActivity.finishAll();
        Intent intent = LoginActivity.intentBuilder(getActivity());
        intent.putExtra("phone", phone);
        startActivity(intent);
    }
}
