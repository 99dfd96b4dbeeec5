/*
 * Shows an invoicing detail screen: once the views are injected, one transaction puts a
 * TitleFragment titled "开票详情" (invoice details) with an extra title button into the title
 * container and BillHistoryDetailFrg into the content container.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.BillHistoryDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class BillHistoryDetailActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new BillHistoryDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The TitleButton labeled "所含运单" (included waybills) goes to the title fragment; this
        // class has no handler for its press.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("开票详情",true,new TitleFragment.TitleButton("所含运单")));
        ft.replace(R.id.content, BillHistoryDetailFrg.build());
        ft.commit();
    }

}
