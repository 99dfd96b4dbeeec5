/*
 * Hosts the transport-route choosing screen. afterView puts a TitleFragment titled 选择运输路线 into the
 * title container and ChoiceRouteOprateFrg into the content container, both in one committed
 * transaction.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.source.frg.ChoiceRouteOprateFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_choice_route_search_source)
@NoTitle
public class ChoiceRouteSearchSourceActivity extends BaseActivity {

	public static Intent intentBuilder(Context context) {
		return new ChoiceRouteSearchSourceActivity_.IntentBuilder_(context)
				.get();
	}

	@AfterViews
	public void afterView() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(com.telrazo.push.R.id.title,
				TitleFragment.build("选择运输路线", true));

		ft.replace(R.id.content,
				ChoiceRouteOprateFrg.build());

		ft.commit();

	}
}
