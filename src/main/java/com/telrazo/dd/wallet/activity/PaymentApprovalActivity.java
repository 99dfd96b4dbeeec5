/*
 * Shows the payment approval list under a title bar that carries an extra button, and opens the
 * approved-payments screen when that button is reported. The title fragment is created with the
 * button name "alreadyApproved", and a TitleButton event received through the Otto subscriber is
 * matched against that name before navigating.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.ddorder.activity.ApprovedPaymentActivity;
import com.telrazo.dd.sourcemanager.frg.SendSourceTitleFrg;
import com.telrazo.dd.wallet.frg.PaymentApprovalFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class PaymentApprovalActivity extends BaseActivity {

    public static Intent build(Context context) {
        return PaymentApprovalActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first argument is the button name that viewApprovedPayment compares against, so the
        // two strings must stay identical.
        fragmentTransaction.replace(R.id.title, SendSourceTitleFrg.build("alreadyApproved",  "付款审批","已审批"));
        fragmentTransaction.replace(R.id.content, PaymentApprovalFrg.build());
        fragmentTransaction.commit();
    }

    @Subscribe
    public void viewApprovedPayment(TitleFragment.TitleButton titleButton) {
        // The analytics event is recorded for every TitleButton event received, before the name
        // check, so presses of other title buttons are counted too.
        MobclickAgent.onEventValue(getActivity(), "060501", null, 1);
        if ("alreadyApproved".equals(titleButton.name)) {
            Intent intent = ApprovedPaymentActivity.build(this);
            startActivity(intent);
        }
    }

}
