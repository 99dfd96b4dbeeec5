/*
 * Hosts the list of orders included in a tax bill. It uses the shared activity_base layout without
 * a window title bar, and after the views exist it fills the title container with a TitleFragment
 * and the content container with a TaxBillIncludedOrderFrg.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.TaxBillIncludedOrderFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TaxBillIncludedOrdersActivity extends BaseActivity {

    /**
     * Builds the launch Intent through the generated TaxBillIncludedOrdersActivity_ builder, not
     * this class directly.
     */
    public static Intent intentBuilder(Context context) {
        return new TaxBillIncludedOrdersActivity_.IntentBuilder_(context).get();
    }

    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("所含运单", true));


        // Both replacements belong to the same transaction, so they are applied together on
        // commit.
        ft.replace(R.id.content, TaxBillIncludedOrderFrg.build());
        ft.commit();

    }





}
