/*
 * First step of changing the phone number: it shows the identity check fragment under a green
 * title bar with a cancel label. It listens on the event bus for title buttons, and only the one
 * named "取消" closes the screen.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.me.frg.DDChangeMobileIdentityFrg;
import com.telrazo.dd.wallet.frg.BtnGreenTitleFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class DDChangeMobileIdentityActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new DDChangeMobileIdentityActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The cancel label passed here is the same string buttonClick compares against, so the two
        // must stay identical.
        ft.replace(com.telrazo.push.R.id.title, BtnGreenTitleFrg.build("身份验证", "取消", BtnGreenTitleFrg.LEFTSHOW));

        ft.replace(R.id.content, DDChangeMobileIdentityFrg.build());
        ft.commit();
    }

    /**
     * Every TitleButton event reaches this method, and any name other than "取消" is ignored. The
     * equals call reads button.name directly.
     */
    @Subscribe
    public void buttonClick(TitleFragment.TitleButton button) {
        if (button.name.equals("取消")) {
            finish();
        }
    }
}
