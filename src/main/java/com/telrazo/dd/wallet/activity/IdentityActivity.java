/*
 * Hosts identity verification. The header is a BtnGreenTitleFrg with a "取消" button, and the body
 * is IdentityFrg; both are placed in one transaction after the views are inflated. A press on the
 * title button comes back as an Otto TitleButton event, and a cancel press closes the activity.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.wallet.frg.BtnGreenTitleFrg;
import com.telrazo.dd.wallet.frg.IdentityFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class IdentityActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {

        return new IdentityActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, BtnGreenTitleFrg.build("身份验证","取消",BtnGreenTitleFrg.LEFTSHOW));
        ft.replace(R.id.content, IdentityFrg.build());
        ft.commit();
    }

    /**
     * Compares with equals against the literal passed to BtnGreenTitleFrg.build, so both strings
     * must change together. Any other button name is ignored and the screen stays open.
     */
    @Subscribe
    public void buttonClick(TitleFragment.TitleButton titleButton){
        if(titleButton.name.equals("取消")){
            finish();
        }
    }
}
