/*
 * Opens the credit-order cancel screen: CreditOrderCancelFrg in the content area, with the title
 * chosen from the "consultType" int extra. Each window focus change posts CalculateImageWidthEvent
 * on the bus.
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
import com.telrazo.ixlebex.order.frg.CreditOrderCancelFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@Deprecated
@EActivity(R.layout.activity_base)
public class CreditOrderCancelActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new CreditOrderCancelActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A missing extra reads as 0. Values 3 and 4 both give the "协商扣款" title; any other value
        // leaves the title container unchanged.
        int consultType = getIntent().getIntExtra("consultType", 0);
        if (consultType == 3) {
            ft.replace(R.id.title, TitleFragment.build("协商扣款", true));

        } else if (consultType == 4) {
            ft.replace(R.id.title, TitleFragment.build("协商扣款", true));
        }
        ft.replace(R.id.content, CreditOrderCancelFrg.build());
        ft.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted after super on every focus change, both gained and lost, so listeners can get the
        // event more than once.
        getBus().post(new CalculateImageWidthEvent());
    }
}
