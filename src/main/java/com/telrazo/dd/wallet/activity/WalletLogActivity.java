/*
 * Shows the account detail log. After the activity_base layout is inflated, a TitleFragment and a
 * WalletLogFrg are put into the title and content containers through one committed fragment
 * transaction.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.WalletLogFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WalletLogActivity extends BaseActivity {

    /**
     * Returns an Intent that targets the generated WalletLogActivity_ subclass and carries no
     * extras.
     */
    public static Intent intentBuilder(Context context) {
        return new WalletLogActivity_.IntentBuilder_(context).get();
    }

    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("账户明细", true));


        // The content fragment is built without arguments, so anything it shows comes from its own
        // loading.
        ft.replace(R.id.content, WalletLogFrg.build());
        ft.commit();
    }
}
