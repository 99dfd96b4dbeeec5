/*
 * Hosts the bank card screen: after the views are injected, one transaction fills the title
 * container with a TitleFragment titled "银行卡" (bank card) and the content container with
 * BankCardFrg. onNewIntent stores each new intent, so later getIntent() calls see the latest
 * launch data rather than the first one.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.BankCardFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BankCardActivity extends BaseActivity {

	public static Intent intentBuilder(Context context) {
		return new BankCardActivity_.IntentBuilder_(context).get();
	}

	@AfterViews
	public void afterView() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("银行卡", true));
		ft.replace(R.id.content, BankCardFrg.build());
		ft.commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
}
