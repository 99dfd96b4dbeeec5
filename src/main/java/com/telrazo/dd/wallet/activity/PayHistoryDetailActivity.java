/*
 * Shows the payment detail screen: after AndroidAnnotations injects the base layout, a
 * back-enabled title fragment fills the title slot and PayHistoryDetailFrg fills the content slot.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.PayHistoryDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class PayHistoryDetailActivity extends BaseActivity {

    /**
     * Returns an Intent for the generated PayHistoryDetailActivity_ class with no extras attached.
     */
    public static Intent intentBuilder(Context context) {
        return PayHistoryDetailActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("支付明细", true));
        fragmentTransaction.replace(R.id.content, PayHistoryDetailFrg.build());
        // Both replacements are committed as one transaction, so the title and content are
        // attached together; no arguments are passed to either fragment builder.
        fragmentTransaction.commit();
    }
}
