/*
 * Shows the bill issuing log. After the activity_base views exist, one transaction places a
 * TitleFragment in the title slot and a TaxBillLogFrg in the content slot. The activity is reached
 * from TaxBillOrdersListActivity's title button.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.TaxBillLogFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TaxBillLogActivity extends BaseActivity {


    /**
     * Targets the generated TaxBillLogActivity_ subclass, so the annotation-driven setup runs on
     * launch.
     */
    public static Intent intentBuilder(Context context) {
        return new TaxBillLogActivity_.IntentBuilder_(context).get();
    }


    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing rather than adding keeps a single fragment per container if this method runs
        // again.
        ft.replace(R.id.title, TitleFragment.build("开票记录", true));


        ft.replace(R.id.content, TaxBillLogFrg.build());
        ft.commit();
    }
}
