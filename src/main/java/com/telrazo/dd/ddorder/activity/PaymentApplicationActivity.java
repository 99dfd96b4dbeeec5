/*
 * Opens the payment application screen: a TitleFragment titled 付款申请 plus PaymentApplicationFrg,
 * both added in one transaction after views are bound.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.ddorder.frg.PaymentApplicationFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class PaymentApplicationActivity extends BaseActivity {


    /**
     * Callers must use this method name, which differs from the intentBuilder used by sibling
     * activities.
     */
    public static Intent intentBuild(Context context) {
        return new PaymentApplicationActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The title and content replacements are chained into one commit, so both fragments appear
        // together.
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("付款申请", true))
                .replace(R.id.content, PaymentApplicationFrg.build())
                .commit();

    }
}
