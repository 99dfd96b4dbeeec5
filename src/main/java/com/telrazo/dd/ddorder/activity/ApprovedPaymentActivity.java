/*
 * Screen that shows ApprovedPaymentFrg under a MyOrderListTitleFrg, both placed by one chained
 * transaction in afterView; build returns the launching intent with no extras.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.ddorder.frg.ApprovedPaymentFrg;
import com.telrazo.dd.ddorder.frg.MyOrderListTitleFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ApprovedPaymentActivity extends BaseActivity {

	public static Intent build(Context context) {
		return ApprovedPaymentActivity_.intent(context).get();
	}

	@AfterViews
	public void afterView() {
		// The "titleFrg" tag lets other code look the title fragment up by tag.
		getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, MyOrderListTitleFrg.build("全部已审批", null, true), "titleFrg").replace(R.id.content, ApprovedPaymentFrg.build()).commit();
	}
}
