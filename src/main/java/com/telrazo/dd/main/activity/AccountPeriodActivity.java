/*
 * Hosts the payables record screen. After the views are bound, it places a TitleFragment titled
 * 应付款记录 in the title container and AccountPeriodFrg in the content container.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.AccountPeriodFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class AccountPeriodActivity extends BaseActivity {
	/**
	 * Callers such as AccountPeriodMgrActivity.go start this screen through this Intent.
	 */
	public static Intent intentBuilder(Context context) {
		return new AccountPeriodActivity_.IntentBuilder_(context).get();
	}

	@AfterViews
	void afterView() {
		// replace leaves at most one fragment in each container. The title id comes from
		// com.telrazo.push.R.
		getSupportFragmentManager().beginTransaction()
				.replace(com.telrazo.push.R.id.title, TitleFragment.build("应付款记录", true))
				.replace(R.id.content, AccountPeriodFrg.build())
				.commit();
	}
}
