/*
 * Shows the electronic transport contract under a "电子运输合同" title with a back option. afterView
 * fills the base layout's title and content containers with the header and PayContractFrg and
 * commits them together.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.PayContractFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PayContractActivity extends BaseActivity {

    /**
     * Returns an intent for the AndroidAnnotations subclass PayContractActivity_, so the started
     * screen gets its layout injected before afterView.
     */
    public static Intent intentBuilder(Context context) {

        return new PayContractActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("电子运输合同", true));
        ft.replace(R.id.content, PayContractFrg.build());
        ft.commit();
    }
}
