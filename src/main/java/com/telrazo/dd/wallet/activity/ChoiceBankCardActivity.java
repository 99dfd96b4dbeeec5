/*
 * Hosts the withdrawal bank card picker: after the views are injected, one transaction fills the
 * title container with a TitleFragment titled "选择提现银行卡" (choose withdrawal bank card) and the
 * content container with ChoiceBankCardFrg.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.ChoiceBankCardFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChoiceBankCardActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new ChoiceBankCardActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("选择提现银行卡",true));
        ft.replace(R.id.content, ChoiceBankCardFrg.build());
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would keep returning the intent that first started this
        // activity when a new launch is delivered to the existing instance.
        setIntent(intent);
    }

}
