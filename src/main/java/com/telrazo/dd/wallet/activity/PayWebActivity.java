/*
 * Hosts PayWebFrg under a title fragment whose text comes from the launching intent, with the
 * window title bar turned off; both fragments are set in one transaction after view injection.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.PayWebFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class PayWebActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return PayWebActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // intentBuilder adds no "title" extra, so callers must put one on the returned Intent;
        // without it getStringExtra yields null as the title text.
        fragmentTransaction.replace(R.id.title, TitleFragment.build(getIntent().getStringExtra("title"), true));

        fragmentTransaction.replace(R.id.content, PayWebFrg.build());

        fragmentTransaction.commit();
    }
}
