/*
 * Opens the waybill-negotiation screen: OrderCancelConsultFrg in the content area under a "运单协商"
 * title. It reads no extras, so every launch looks the same.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.order.frg.OrderCancelConsultFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@Deprecated
@EActivity(R.layout.activity_base)
public class OrderCancellConsultActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new OrderCancellConsultActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both fragments are replaced in one transaction and committed together.
        ft.replace(R.id.title, TitleFragment.build("运单协商", true));
        ft.replace(R.id.content, OrderCancelConsultFrg.build());
        ft.commit();
    }
}
