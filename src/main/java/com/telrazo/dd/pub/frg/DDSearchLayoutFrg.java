/*
 * Fragment showing a search bar whose tap opens the driver search activity. build() returns the
 * generated subclass, which is where the layout and click bindings are wired.
 */
package com.telrazo.dd.pub.frg;

import android.content.Intent;

import com.telrazo.dd.main.activity.DDSearchDriverActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.dd_frg_search_layout)
public class DDSearchLayoutFrg extends BaseFragment {

	@Click(R.id.search_layout)
	void searchRL(){
		Intent intent = DDSearchDriverActivity.intentBuilder(getActivity());
		startActivity(intent);
	}
	public static DDSearchLayoutFrg build(){
		return new DDSearchLayoutFrg_();
	}
	/**
	 * Left empty; nothing needs setting up after the views are bound.
	 */
	@AfterViews public void afterView(){
		
	}
}
