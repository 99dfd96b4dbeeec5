/*
 * Shows the frg_guide1 layout as a static guide page; build returns the AndroidAnnotations
 * subclass, and afterView does nothing.
 */
package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_guide1)
public class GuideFrg1 extends BaseFragment {

	public static GuideFrg1 build(){
		return new GuideFrg1_();
	}
	
	@AfterViews
	public void afterView(){
		
	}
}
