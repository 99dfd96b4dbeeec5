/*
 * Hosts the invoice application screen, placing ApplyBillPreFrg under a title that has a back
 * control plus one TitleButton labelled 所含运单.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.ApplyBillPreFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ApplyBillPreActivity extends BaseActivity {


    /**
     * Builds a plain launch Intent for the generated ApplyBillPreActivity_ subclass.
     */
    public static Intent intentBuilder(Context context) {
        return new ApplyBillPreActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Unlike the sibling screens, the title here gets a TitleButton as its third argument,
        // shown beside the back control.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("申请开票", true, new TitleFragment.TitleButton("所含运单")));
        ft.replace(R.id.content, ApplyBillPreFrg.build());
        ft.commit();
    }
}
