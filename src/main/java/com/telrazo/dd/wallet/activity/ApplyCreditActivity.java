/*
 * Hosts the credit account screen without a window title bar. After injection, it puts a
 * back-enabled title fragment and ApplyCreditFrg into activity_base.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.ApplyCreditFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ApplyCreditActivity extends BaseActivity {
    
    public static Intent intentBuilder(Context context) {
        return new ApplyCreditActivity_.IntentBuilder_(context).get();
    }
    
    
    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever each container already holds, so running afterView again does
        // not stack duplicate fragments.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("信用账户", true));
        ft.replace(R.id.content, ApplyCreditFrg.build());
        ft.commit();
    }
}
