/*
 * Shows the new-contacts screen. It puts a header with an 添加 button and the NewFriendsFrg list
 * into the base layout, and when that button's event arrives on the Otto bus it opens
 * DDAddDriverActivity.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.addressbook.frg.NewFriendsFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDNewDriverActivity extends BaseActivity {

	public static Intent intentBuilder(Context context) {
		return DDNewDriverActivity_.intent(context).get();
	}

	@AfterViews
	void afterView() {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = fragManager.beginTransaction();
		// The header gets one right-hand button, and its name 添加 is the same string that
		// jumpToSearchPeople matches.
		fragTransaction.replace(R.id.title, TitleFragment.build("新的联系人", true, new TitleFragment.TitleButton("添加")));
		fragTransaction.replace(R.id.content, NewFriendsFrg.build());
		fragTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(302);
		finish();
	}

	/**
	 * Runs for every TitleButton event posted on the bus. Only the event named 添加 starts the
	 * add-driver screen.
	 */
	@Subscribe
	public void jumpToSearchPeople(TitleFragment.TitleButton btn) {
		if ("添加".equals(btn.name)) {
			Intent intent = DDAddDriverActivity.intentBuilder(getActivity());
			startActivity(intent);
		}
	}

}
