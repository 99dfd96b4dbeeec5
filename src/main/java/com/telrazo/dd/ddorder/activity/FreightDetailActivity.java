/*
 * Screen that shows FreightDetailFrg under a TitleFragment with back enabled, both placed in one
 * transaction from afterView; intentBuilder returns an intent with no extras.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.ddorder.frg.FreightDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class FreightDetailActivity extends BaseActivity {

	public static Intent intentBuilder(Context startCtx) {
		return FreightDetailActivity_.intent(startCtx).get();
	}
	
	@AfterViews
	public void afterView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The same title string is used by FreightDetailFuHeActivity; only the content fragment
		// differs.
		ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("运费详情", true));
		ft.replace(R.id.content, FreightDetailFrg.build());
		ft.commit();
	}

}
