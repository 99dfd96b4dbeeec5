/*
 * Shows the express status screen. Once the activity_base layout is inflated, one fragment
 * transaction puts a TitleFragment into the title container and a TaxBIllExpressFrg into the
 * content container.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.TaxBIllExpressFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class TaxBillExpressActivity extends BaseActivity {


    /**
     * Returns an Intent that targets the generated TaxBillExpressActivity_ subclass, which is the
     * class that must be launched for the annotated setup to run.
     */
    public static Intent intentBuilder(Context context) {
        return new TaxBillExpressActivity_.IntentBuilder_(context).get();
    }


    /**
     * Runs after the layout is inflated, so R.id.title and R.id.content already exist when the
     * fragments are placed.
     */
    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("快递状态查询", true));


        ft.replace(R.id.content, TaxBIllExpressFrg.build());
        ft.commit();
    }

}
