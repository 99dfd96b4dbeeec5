/*
 * Shows the platform service agreement screen by placing a title fragment and the agreement
 * fragment into the title and content slots of the base layout once the views exist.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.IxleBexAgreementFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 司机宝服务协议
 */
@EActivity(R.layout.activity_base)
public class IxleBexAgreementActivity extends BaseActivity {

    /**
     * Builds the launch intent through the generated IxleBexAgreementActivity_ subclass, which is
     * the class that applies the annotated layout, so callers should start the screen with this
     * intent.
     */
    public static Intent intentBuilder(Context context) {
        return new IxleBexAgreementActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("司机宝平台服务协议", true));
        ft.replace(R.id.content, IxleBexAgreementFrg.build());
        ft.commit();
    }
}
