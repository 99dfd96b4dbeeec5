/*
 * Screen that hosts OrderCancelConsultNewFrg beneath a title bar. intentBuilder adds no extras, so
 * nothing reaches the fragment through this activity's intent.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.ddorder.frg.OrderCancelConsultNewFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class CreditOrderCancellConsultActivity extends BaseActivity {

	public static Intent intentBuilder(Context startCtx) {
		return CreditOrderCancellConsultActivity_.intent(startCtx).get();
	}

	@AfterViews
	public void afterView() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Title and content are replaced in the same transaction and appear together on commit.
		ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("运单协商", true));

		ft.replace(R.id.content, OrderCancelConsultNewFrg.build());
		ft.commit();
	}
}
