/*
 * Last guide page: tapping begin_btn picks the next screen, marks the guide as seen and closes the
 * host activity. The user counts as logged in when stored user info exists and the host activity's
 * intent carries isLogin=true. A logged-in non-driver goes to DDMainActivity, and anyone not
 * logged in goes to LoginActivity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telrazo.dd.main.activity.DDMainActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LoginActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_guide4)
public class GuideFrg4 extends BaseFragment{
    public static GuideFrg4 build(){
        return new GuideFrg4_();
    }

    @AfterViews
    public void afterView(){

    }

    @Click(R.id.begin_btn)
    public void goToLogin(){

        UserInfo userInfo = getUserInfo();
        boolean isLogin = getActivity().getIntent().getBooleanExtra("isLogin", false);
        if(userInfo != null && isLogin){
            // A logged-in driver gets no new activity here; only the preference write and finish
            // below run for that case.
            if(userInfo.userType != UserInfo.USERTYPE_DRIVER){
                Intent intent = DDMainActivity.intentBuilder(getActivity());
                startActivity(intent);
            }
        }else{
            Intent intent = LoginActivity.intentBuilder(getActivity());
            startActivity(intent);

        }
        // On every path, isGuide=false is written to the isGuide preferences file with a
        // synchronous commit before the activity finishes with a left-push transition.
        SharedPreferences sp = getActivity().getSharedPreferences("isGuide", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isGuide", false);
        edit.commit();
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

}
