/*
 * Withdrawal screen. A TitleFragment carrying a "提现记录" button sits above a TixianFrg. When that
 * button's event arrives on the bus, TiXianListActivity is opened. The label string links
 * afterView and buttonClick.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.wallet.frg.TixianFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TiXianActivity extends BaseActivity {


    /**
     * Builds the launch Intent with the generated TiXianActivity_ builder.
     */
    public static Intent intentBuilder(Context context) {
        return new TiXianActivity_.IntentBuilder_(context).get();
    }


    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The label given here is the value that buttonClick compares against, so any change must
        // be made in both places.
        TitleFragment.TitleButton titleButton = new TitleFragment.TitleButton(0, "提现记录");
        ft.replace(R.id.title, TitleFragment.build("提现", true, titleButton));
        ft.replace(R.id.content, TixianFrg.build());
        ft.commit();
    }


    /**
     * Receives every TitleButton event posted on the bus and reacts only to the one labelled
     * "提现记录". Other labels are ignored.
     */
    @Subscribe
    public void buttonClick(TitleFragment.TitleButton titleButton) {
        if (titleButton.name.equals("提现记录")) {
            startActivity(TiXianListActivity.intentBuilder(getActivity()));
        }
    }
}
