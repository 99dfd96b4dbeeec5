/*
 * Hosts payment password verification: it removes the window title bar, then after the views are
 * injected one transaction puts a TitleFragment titled "验证支付密码" (verify payment password) into the
 * title container and CheckPayPwdFrg into the content container.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.CheckPayPwdFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CheckPayActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new CheckPayActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        // Both replace calls share one transaction, so the title and the content appear together
        // on commit.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("验证支付密码",true));
        ft.replace(R.id.content, CheckPayPwdFrg.build());
        ft.commit();
    }

}
