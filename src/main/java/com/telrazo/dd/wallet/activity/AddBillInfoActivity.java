/*
 * Hosts the screen for supplying invoice details. After the views are injected, it fills
 * activity_base with a back-enabled title and AddBillInfoFrg in one fragment transaction.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.AddBillInfoFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class AddBillInfoActivity extends BaseActivity {
    
    public static Intent intentBuilder(Context context) {
        return new AddBillInfoActivity_.IntentBuilder_(context).get();
    }
    
    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("补充开票资料", true));
        ft.replace(R.id.content, AddBillInfoFrg.build());
        ft.commit();
    }
}
