/*
 * Shows a detail screen: once the views are injected, one committed transaction places a
 * TitleFragment titled "详情" (details) into the title container and BillDetailFrg into the content
 * container.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.BillDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class BillDetailActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new BillDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        // The title container id comes from the push module's R class, while the content id comes
        // from this app's R.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("详情",true));
        ft.replace(R.id.content, BillDetailFrg.build());
        ft.commit();
    }

}
