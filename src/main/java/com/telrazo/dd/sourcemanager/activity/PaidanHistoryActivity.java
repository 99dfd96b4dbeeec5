/*
 * Host activity whose afterView fills the base layout's title and content containers with a
 * TitleFragment reading 派单货源详情 and a PaidanHistoryFrg, both in a single transaction.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.source.frg.PaidanHistoryFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class PaidanHistoryActivity extends BaseActivity {

	/**
	 * Returns an intent for the generated subclass, the class that carries the injected layout.
	 */
	public static Intent intentBuilder(Context context) {
		return PaidanHistoryActivity_.intent(context).get();
	}

	@AfterViews
	public void afterView() {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.title, TitleFragment.build("派单货源详情", true))
				.replace(R.id.content, PaidanHistoryFrg.build()).commit();
	}

}
