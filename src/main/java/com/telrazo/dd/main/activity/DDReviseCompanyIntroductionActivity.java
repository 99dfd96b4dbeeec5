/*
 * Hosts the company-introduction edit screen. It reads the current introduction from the launch
 * intent and passes it to DDReviseCompanyIntroductionFrg, under a header with a 保存 button.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDReviseCompanyIntroductionFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.activity_base)
public class DDReviseCompanyIntroductionActivity extends BaseActivity{
	TitleFragment.TitleButton rightBtn;
	String introduction;

	public static Intent intentBuilder(Context context) {
		return DDReviseCompanyIntroductionActivity_.intent(context).get();
	}

	@AfterViews
	public void afterView() {
		rightBtn = new TitleFragment.TitleButton("保存");
		DDReviseCompanyIntroductionFrg frg ;
		introduction = getIntent().getStringExtra("introduction");
		// When the extra is missing, the fragment is built with an empty string instead of null.
		// Otherwise it gets the text as passed in.
		if(introduction == null) {
			frg = DDReviseCompanyIntroductionFrg.build("");
		}else {
			frg = DDReviseCompanyIntroductionFrg.build(introduction);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.title, TitleFragment.build("修改公司介绍", true, rightBtn));
		fragmentTransaction.replace(R.id.content, frg);
		fragmentTransaction.commit();


	}


}
