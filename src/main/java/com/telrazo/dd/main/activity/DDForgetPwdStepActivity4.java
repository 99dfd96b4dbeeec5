/*
 * Final step of the forgotten-password flow: it shows the success fragment, and on back it calls
 * finishAll and then opens the login screen with the same phone number it received.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDForgetPwdStepFrg4;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LoginActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDForgetPwdStepActivity4 extends BaseActivity {

    public static Intent intentBuilder(Context activity) {
        return DDForgetPwdStepActivity4_.intent(activity).get();
    }

    /**
     * Taken from the "phone" extra of the launching intent; if the extra is absent it stays null
     * and is forwarded as null.
     */
    String phone;

    @AfterViews
    void afterView() {
        phone = getActivity().getIntent().getStringExtra("phone");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("密码修改成功",true))
                .replace(R.id.content,DDForgetPwdStepFrg4.build())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // finishAll runs before the login intent is started, and super.onBackPressed is never
        // called, so back always leads down this path.
        finishAll();
        //直接跳到登陆并清空所有任务栈
        Intent intent= LoginActivity.intentBuilder(getActivity());
        // Forwards the number under the same "phone" key it was read from.
        intent.putExtra("phone",phone);
        startActivity(intent);
        //跳回登录
    }
}
