/*
 * Shows the credit repayment history. Once the shared base layout is inflated, a single
 * transaction fills the title container with a "还款记录" header that has a back option and the
 * content container with the history fragment. This is the screen opened from the bill list's
 * title button.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.CreditHistoryRepayFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreditHistoryRepayActivity extends BaseActivity {
    /**
     * Callers get the intent from here so that it targets the AndroidAnnotations subclass.
     */
    public static Intent intentBuilder(Context context) {

        return new CreditHistoryRepayActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("还款记录", true));
        ft.replace(R.id.content, CreditHistoryRepayFrg.build());
        ft.commit();
    }
}
