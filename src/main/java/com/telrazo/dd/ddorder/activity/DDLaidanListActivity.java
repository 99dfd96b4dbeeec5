/*
 * Screen that hosts DDLaidanListFrg under a TitleFragment with back enabled. intentBuilder returns
 * a plain intent with no extras, and afterView places both fragments in one transaction.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.ddorder.frg.DDLaidanListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@Deprecated
@EActivity(R.layout.activity_base)
@NoTitle
public class DDLaidanListActivity extends BaseActivity {

	public static Intent intentBuilder(Context startCtx) {
		return DDLaidanListActivity_.intent(startCtx).get();
	}

	@AfterViews
	public void afterView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("来单处理", true));
		ft.replace(R.id.content, DDLaidanListFrg.build());
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
