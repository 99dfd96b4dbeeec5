/*
 * Full-screen host for ScanningFrg: it uses the no-title base layout and places only the scanning
 * fragment in the content container.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.ScanningFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 扫描界面
 */
@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_base_notitle)
public class ScanningActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return ScanningActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // No title fragment is added, because this layout has no title container.
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, ScanningFrg.build());
        ft.commit();
    }
}
