/*
 * Lists past withdrawals. It is opened from TiXianActivity's title button and shows a
 * TitleFragment above a TixianListFrg, placed together in one fragment transaction once the
 * activity_base views exist.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.TixianListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TiXianListActivity extends BaseActivity {

    /**
     * Returns an Intent for the generated TiXianListActivity_ subclass. TiXianActivity launches
     * the list through this method.
     */
    public static Intent intentBuilder(Context context) {
        return new TiXianListActivity_.IntentBuilder_(context).get();
    }


    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("提现记录", true));
        // Replace keeps only this fragment in the content container.
        ft.replace(R.id.content, TixianListFrg.build());
        ft.commit();
    }
}
