/*
 * Opens the company members screen. A TitleFragment titled 公司成员 and AddMemberFrg fill the
 * activity_base containers, and the window has no title bar.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.me.frg.AddMemberFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AddMemberActivity extends BaseActivity
{
	/**
	 * Callers start this screen with the returned Intent, built by
	 * AddMemberActivity_.IntentBuilder_.
	 */
	public static Intent intentBuilder(Context context) {
		return new AddMemberActivity_.IntentBuilder_(context).get();
	}

	/**
	 * Both fragments are placed in one transaction, so the title and AddMemberFrg appear together.
	 * The title id comes from com.telrazo.push.R.
	 */
	@AfterViews
	public void afterView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("公司成员", true));
		ft.replace(R.id.content, AddMemberFrg.build());

		ft.commit();
	}
}
