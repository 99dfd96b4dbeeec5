/*
 * Lists the waybills included in an invoice: after the views are injected, a single transaction
 * puts a TitleFragment titled "所含运单" into the title container and BillOrderFrg into the content
 * container.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.BillOrderFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 开票所含运单
 * */
@EActivity(R.layout.activity_base)
public class BillOrderActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new BillOrderActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Using replace rather than add means each container holds one fragment even if afterView
        // runs again.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("所含运单",true));
        ft.replace(R.id.content, BillOrderFrg.build());
        ft.commit();
    }

}
