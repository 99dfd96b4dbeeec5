/*
 * Hosts SMS verification, with CheckPhoneFrg as content and a BtnGreenTitleFrg title whose button
 * is labeled "取消" (cancel), built with the LEFTSHOW flag. Title button presses arrive as
 * TitleButton events on an Otto bus, and clickButton treats the cancel label as a back press.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.wallet.frg.BtnGreenTitleFrg;
import com.telrazo.dd.wallet.frg.CheckPhoneFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CheckPhoneActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new CheckPhoneActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, BtnGreenTitleFrg.build("短信验证","取消",BtnGreenTitleFrg.LEFTSHOW));
        ft.replace(R.id.content, CheckPhoneFrg.build());
        ft.commit();
    }

    @Subscribe
    public void clickButton(TitleFragment.TitleButton button) {
        // Matching is by label text, so the label passed to BtnGreenTitleFrg.build must stay
        // identical to this string; buttons with any other label are ignored.
        if (button.name.equals("取消")) {
            onBackPressed();
        }
    }

}
