/*
 * Shows the business-city editing screen. Once the views are bound, the title slot gets a title
 * fragment reading 业务城市 (business city) and the content slot gets DDModifyYeWuCityFrg.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDModifyYeWuCityFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDModifyYeWuCityActivity extends BaseActivity {

	/**
	 * Builds the launch Intent through the generated IntentBuilder_ for this activity, with no
	 * extras.
	 */
	public static Intent intentBuilder(Context context) {
		return new DDModifyYeWuCityActivity_.IntentBuilder_(context).get();
	}

	@AfterViews
	public void afterView() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.title, TitleFragment.build("业务城市", true))
				.replace(R.id.content, DDModifyYeWuCityFrg.build())
				.commit();
	}

}
