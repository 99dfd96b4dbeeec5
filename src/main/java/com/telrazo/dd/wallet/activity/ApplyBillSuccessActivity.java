/*
 * Shows the invoice-submitted confirmation with ApplyBillSuccessFrg and reports result code 120 to
 * the launching activity when the user presses back.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.ApplyBillSuccessFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ApplyBillSuccessActivity extends BaseActivity {

    /**
     * Intent for the generated ApplyBillSuccessActivity_; launch it for a result to receive the
     * 120 code.
     */
    public static Intent intentBuilder(Context context) {
        return new ApplyBillSuccessActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("提交成功", true));
        ft.replace(R.id.content, ApplyBillSuccessFrg.build());
        ft.commit();
    }

    /**
     * Replaces the default back handling and does not call super. Because 120 is set before
     * finish, the caller sees 120 instead of RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        getActivity().setResult(120);
        getActivity().finish();
    }
}
