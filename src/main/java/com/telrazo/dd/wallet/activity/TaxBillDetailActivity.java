/*
 * Shows the invoice detail screen: with the window title bar off, it places a back-enabled title
 * fragment and TaxBillDetailFrg into the base layout's title and content slots in one transaction
 * once the views are injected.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.TaxBillDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class TaxBillDetailActivity extends BaseActivity {

    // Returns an Intent for the generated TaxBillDetailActivity_ class, which applies the layout
    // and calls afterView; no extras are added.
    public static Intent intentBuilder(Context context) {
        return TaxBillDetailActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.title, TitleFragment.build("开票详情", true));

        fragmentTransaction.replace(R.id.content, TaxBillDetailFrg.build());

        fragmentTransaction.commit();
    }
}
