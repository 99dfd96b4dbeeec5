/*
 * Shows the detail of one wallet log entry. Once the views exist, a TitleFragment and a
 * WalletLogDetailFrg fill the activity_base title and content containers in one transaction, and
 * the window has no title bar.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.bean.WalletLog;
import com.telrazo.dd.wallet.frg.WalletLogDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WalletLogDetailActivity extends BaseActivity {

    WalletLog walletLog;

    /**
     * Builds the launch Intent with the generated WalletLogDetailActivity_ builder and puts no
     * extras on it, so any entry to display has to reach the fragment some other way.
     */
    public static Intent intentBuilder( Context context) {
        return new WalletLogDetailActivity_.IntentBuilder_(context).get();
    }


    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("详细", true));


        // WalletLogDetailFrg.build() takes no arguments, so this activity passes nothing to it
        // here.
        ft.replace(R.id.content, WalletLogDetailFrg.build());
        ft.commit();
    }
}
