/*
 * Shows the payment security screen: with the window title bar off, it fills the base layout's
 * title slot with a back-enabled title fragment and its content slot with SecurityFrg in one
 * transaction after view injection.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.SecurityFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class SecurityActivity extends BaseActivity {

    // Returns an Intent for the generated SecurityActivity_ class with no extras; the generated
    // class is the one that sets the layout and calls afterView.
    public static Intent intentBuilder(Context context) {
        return SecurityActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.title, TitleFragment.build("支付安全", true));

        fragmentTransaction.replace(R.id.content, SecurityFrg.build());

        fragmentTransaction.commit();
    }
}
