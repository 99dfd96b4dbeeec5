/*
 * Hosts the company-address edit screen. It places a header with a 保存 button and
 * DDReviseCompanyAddressFrg into the map layout, without reading anything from the launch intent.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDReviseCompanyAddressFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.dd_activity_revise_address_map)
public class DDReviseCompanyAddressActivity extends BaseActivity{
	TitleFragment.TitleButton rightBtn;
	String address;

	public static Intent intentBuilder(Context context) {
		return DDReviseCompanyAddressActivity_.intent(context).get();
	}

	@AfterViews
	public void afterView() {
		// The save button object is kept in a field and handed to the header as its right-hand
		// button.
		rightBtn = new TitleFragment.TitleButton("保存");
		// Unlike the business and introduction screens, this fragment is built with no starting
		// value.
		DDReviseCompanyAddressFrg frg = DDReviseCompanyAddressFrg.build();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.title, TitleFragment.build("修改公司地址", true, rightBtn));
		fragmentTransaction.replace(R.id.content, frg);
		fragmentTransaction.commit();


	}


}
