/*
 * Shows the bill issuing status screen. After the activity_base views are inflated, one
 * transaction sets a TitleFragment in the title container and a TaxBillStateFrg in the content
 * container, and the window has no title bar.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.TaxBillStateFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TaxBillStateActivity extends BaseActivity {



    /**
     * Returns an Intent aimed at the generated TaxBillStateActivity_ subclass that performs the
     * annotated setup.
     */
    public static Intent intentBuilder(Context context) {
        return new TaxBillStateActivity_.IntentBuilder_(context).get();
    }


    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("开票状态查询", true));


        // The content fragment is placed in the same transaction as the title, so both show up
        // together.
        ft.replace(R.id.content, TaxBillStateFrg.build());
        ft.commit();

    }

}
