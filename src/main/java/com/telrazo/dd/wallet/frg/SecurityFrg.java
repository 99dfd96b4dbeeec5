/*
 * Shows a security screen with three rows: change the pay password, recover it, or set one for the
 * first time. Which rows are visible depends on the logged-in user's type and on whether a pay
 * password already exists. Each row's click starts the password flow with a mode extra. Before
 * that, it stores SecurityActivity's class name in MyApp.pwdCallbackClassName so the flow can come
 * back here when it succeeds. Visibility is recomputed on every resume, so changes made while away
 * are picked up.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.wallet.activity.IdentityActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_security)
public class SecurityFrg extends BaseFragment {

    @ViewById
    View findPwdRow, setPwdRow, initPwdRow;

    Wallet wallet;

    public static SecurityFrg build() {
        return new SecurityFrg_();
    }

    @AfterViews
    public void afterView() {
        UserInfo userInfo = getUserInfo();
        // A member user with a pay password sees the change and recover rows. Without one, only
        // the init row is shown.
        if (userInfo.userType == UserInfo.USERTYPE_DDMEM) {
            if (userInfo.memberPayPassword) {
                findPwdRow.setVisibility(View.VISIBLE);
                setPwdRow.setVisibility(View.VISIBLE);
                initPwdRow.setVisibility(View.GONE);
            } else {
                findPwdRow.setVisibility(View.GONE);
                setPwdRow.setVisibility(View.GONE);
                initPwdRow.setVisibility(View.VISIBLE);
            }
        } else if (userInfo.userType == UserInfo.USERTYPE_DDGROUP) {
            wallet = getActivity().getIntent().getParcelableExtra("wallet");

            if (wallet.isFirst()) {
                findPwdRow.setVisibility(View.GONE);
                setPwdRow.setVisibility(View.GONE);
                initPwdRow.setVisibility(View.VISIBLE);
            } else {
                findPwdRow.setVisibility(View.VISIBLE);
                setPwdRow.setVisibility(View.VISIBLE);
                initPwdRow.setVisibility(View.GONE);
            }
        }
    }

    @Click
    void setPwdRow() {
        MobclickAgent.onEventValue(getActivity(), "06020801", null, 1);

        Intent mIntent = new Intent(SetPwdActivity.intentBuilder(getActivity()));
        // Changing starts directly in SetPwdActivity at step 1, where the old password is verified
        // first.
        mIntent.putExtra("mode", SetPwdActivity.SET_MODE);
        mIntent.putExtra("step", 1);

        // SetPwdFrg's success handler restarts this class with CLEAR_TOP and SINGLE_TOP, so it
        // must be set before the flow starts.
        MyApp.pwdCallbackClassName = SecurityActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
        startActivity(mIntent);
    }

    @Click
    void findPwdRow() {
        MobclickAgent.onEventValue(getActivity(), "06020802", null, 1);

        // Recovery and first-time setup go through IdentityActivity with only the mode and no
        // step.
        Intent mIntent = new Intent(IdentityActivity.intentBuilder(getActivity()));
        mIntent.putExtra("mode", SetPwdActivity.FIND_MODE);

        MyApp.pwdCallbackClassName = SecurityActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
        startActivity(mIntent);
    }

    @Click
    void initPwdRow() {
        Intent mIntent = new Intent(IdentityActivity.intentBuilder(getActivity()));
        mIntent.putExtra("mode", SetPwdActivity.INIT_MODE);

        MyApp.pwdCallbackClassName = SecurityActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
        startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the visibility rules each time the screen returns to the foreground.
        afterView();
    }

}
