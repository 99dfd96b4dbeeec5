/*
 * Opens the approval detail screen: a TitleFragment titled 审批详情 plus PaymentApprovalDetailFrg,
 * both added in one transaction after views are bound.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.ddorder.frg.PaymentApprovalDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class PaymentApprovalDetailActivity extends BaseActivity {

    /**
     * Despite its name, returns an Intent for the generated subclass rather than a fragment or
     * view.
     */
    public static Intent build(Context context){
        return new PaymentApprovalDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        // The title and content replacements are chained into one commit, so both fragments appear
        // together.
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("审批详情",true))
                .replace(R.id.content, PaymentApprovalDetailFrg.build())
                .commit();
    }
}
