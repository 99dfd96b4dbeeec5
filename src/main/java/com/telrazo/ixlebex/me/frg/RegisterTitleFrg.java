/*
 * A registration title bar that shows two argument strings, a title and an extra index text. The
 * back button hands control to the activity's own back handling.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_register_title)
public class RegisterTitleFrg extends BaseFragment {

	@ViewById(com.telrazo.push.R.id.title)
	TextView titleView;

	@ViewById(R.id.index)
	TextView indexText;

	String title;
	String extra;

	public static RegisterTitleFrg build(String title, String extra) {
		// The instance is the generated RegisterTitleFrg_ subclass. Both strings are stored under
		// the keys that afterView reads.
		RegisterTitleFrg frg = new RegisterTitleFrg_();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("extra", extra);
		frg.setArguments(bundle);
		return frg;
	}

	@AfterViews
	public void afterView() {
		title = getArguments().getString("title", "");
		// A missing or null argument becomes "", so it clears the layout's text rather than
		// keeping it.
		extra = getArguments().getString("extra", "");
		titleView.setText(title);
		indexText.setText(extra);
	}

	@Click(R.id.back)
	public void back() {
		getActivity().onBackPressed();
	}
}
