/*
 * Shows the credit-application screen; its one action, the service button, opens the phone dialer
 * prefilled with a fixed number, leaving the user to place the call.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.net.Uri;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_apply_credit)
public class ApplyCreditFrg extends BaseFragment {

	public static ApplyCreditFrg build() {
		return new ApplyCreditFrg_();
	}

	@AfterViews
	public void afterView() {

	}

	@Click(R.id.service)
	void dial() {
		Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "4000000000"));
		// Starts the dialer in a new task.
		phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(phoneIntent);
	}
}
