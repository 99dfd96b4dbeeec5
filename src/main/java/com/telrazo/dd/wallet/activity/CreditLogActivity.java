/*
 * Shows the detail log of the credit limit under a "信用额度明细" title with a back option. afterView
 * swaps the header and the log fragment into the base layout's title and content containers in one
 * committed transaction.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.CreditLogFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreditLogActivity extends BaseActivity {
    /**
     * Returns an intent for the AndroidAnnotations subclass CreditLogActivity_, which must be the
     * class actually started for afterView to be called.
     */
    public static Intent intentBuilder(Context context) {

        return new CreditLogActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("信用额度明细", true));
        ft.replace(R.id.content, CreditLogFrg.build());
        ft.commit();
    }
}
