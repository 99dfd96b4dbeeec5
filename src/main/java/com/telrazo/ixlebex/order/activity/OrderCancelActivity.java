/*
 * Opens the cancel-waybill screen: OrderCancelFrg in the content area under a "取消运单" title. On
 * every window focus change it posts CalculateImageWidthEvent on the bus.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.order.frg.OrderCancelFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class OrderCancelActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new OrderCancelActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("取消运单", true));
        ft.replace(R.id.content, OrderCancelFrg.build());
        ft.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sent on both gaining and losing focus, after super has run; subscribers must allow for
        // repeated events.
        getBus().post(new CalculateImageWidthEvent());
    }
}
