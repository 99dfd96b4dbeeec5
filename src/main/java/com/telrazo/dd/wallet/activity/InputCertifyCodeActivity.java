/*
 * Shows the screen for entering a verification code, titled "输入验证码" with a back option. afterView
 * places the header and InputCodeFrg into the base layout's title and content containers and
 * commits them in one transaction.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.InputCodeFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class InputCertifyCodeActivity extends BaseActivity {
    /**
     * Returns an intent aimed at the AndroidAnnotations subclass InputCertifyCodeActivity_, so
     * starting it triggers the layout setup and afterView.
     */
    public static Intent intentBuilder(Context context) {

        return new InputCertifyCodeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("输入验证码", true));
        ft.replace(R.id.content, InputCodeFrg.build());
        ft.commit();
    }

}
