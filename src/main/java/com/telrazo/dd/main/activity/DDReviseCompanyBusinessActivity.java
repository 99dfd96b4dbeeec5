/*
 * Hosts the company-business edit screen. It reads the current business text from the launch
 * intent and passes it to DDReviseCompanyBusinessFrg, under a header with a 保存 button.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDReviseCompanyBusinessFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.activity_base)
public class DDReviseCompanyBusinessActivity extends BaseActivity{
	TitleFragment.TitleButton rightBtn;
	String business;

	public static Intent intentBuilder(Context context) {
		return DDReviseCompanyBusinessActivity_.intent(context).get();
	}

	@AfterViews
	public void afterView() {
		rightBtn = new TitleFragment.TitleButton("保存");
		// A missing extra gives null, which is replaced with an empty string, so the fragment
		// always gets a non-null value.
		business = getIntent().getStringExtra("business");
		if(business == null) {
			business = "";
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.title, TitleFragment.build("修改公司业务", true, rightBtn));
		// The fragment starts from the value read above, or from an empty string when the extra
		// was missing.
		fragmentTransaction.replace(R.id.content, DDReviseCompanyBusinessFrg.build(business));
		fragmentTransaction.commit();


	}


}
