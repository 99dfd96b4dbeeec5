/*
 * Shows the payment result screen without a window title bar, with a back-enabled title fragment
 * and PaySuccessFrg placed into the base layout after view injection. Pressing back closes it with
 * result code 100 rather than the default result.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.PaySuccessFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class PaySuccessActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return PaySuccessActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.title, TitleFragment.build("付款结果", true));

        fragmentTransaction.replace(R.id.content, PaySuccessFrg.build());

        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A caller that started this screen with startActivityForResult receives 100 in
        // onActivityResult; without this override, back would finish with RESULT_CANCELED.
        setResult(100);
        finish();
    }
}
