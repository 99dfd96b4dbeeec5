/*
 * Hosts the invoice memo screen. After injection, it swaps a back-enabled title and
 * ApplyBillMemoFrg into the base layout's title and content containers.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.ApplyBillMemoFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ApplyBillMemoActivity extends BaseActivity {

    /**
     * Callers must start the generated ApplyBillMemoActivity_; this helper builds that Intent with
     * no extras.
     */
    public static Intent intentBuilder(Context context) {
        return new ApplyBillMemoActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        // commit() only schedules the transaction, so the fragments are attached after afterView
        // returns.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("开票备注", true));
        ft.replace(R.id.content, ApplyBillMemoFrg.build());
        ft.commit();
    }
}
