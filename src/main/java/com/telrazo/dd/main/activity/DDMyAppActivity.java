/*
 * Shows the publish (发布) screen. Once the views are bound, the title slot gets a title fragment
 * and the content slot gets DDMyAppManagerFrg.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.sourcemanager.frg.DDMyAppManagerFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDMyAppActivity extends BaseActivity{
	@AfterViews
	void afterView() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.title, TitleFragment.build("发布", true))
				.replace(R.id.content, DDMyAppManagerFrg.build()).commit();
	}

	/**
	 * Builds the launch Intent through the generated IntentBuilder_ for this activity, with no
	 * extras.
	 */
	public static Intent intentbuilder(Context ctx){
		return new DDMyAppActivity_.IntentBuilder_(ctx).get();
	}
}
