/*
 * Shows the payment history screen by placing a title fragment with a back button in the title
 * slot and PayHistoryFrg in the content slot of the shared base layout, both in one transaction
 * after the views are injected.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.PayHistoryFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class PayHistoryActivity extends BaseActivity {

    /**
     * Points at the generated PayHistoryActivity_ class, which is the one that applies the layout
     * and calls afterView; no extras are added to the Intent.
     */
    public static Intent intentBuilder(Context context) {
        return PayHistoryActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("支付记录", true));

        fragmentTransaction.replace(R.id.content, PayHistoryFrg.build());

        fragmentTransaction.commit();
    }
}
