/*
 * A fragment whose whole screen comes from its layout. build returns an OrderBaoExplainFrg_
 * instance, and view binding fills aboutImage.
 */
package com.telrazo.ixlebex.source.frg;

import com.ixlebex.telrazo.view.ScaleImageView;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 保价保险说明
 */
@EFragment(R.layout.frg_order_guarantee_explain)
public class OrderBaoExplainFrg extends BaseFragment {

	/**
	 * No arguments are set, so the screen needs no input.
	 */
	public static OrderBaoExplainFrg build() {
		return new OrderBaoExplainFrg_();
	}
	
	@ViewById(R.id.aboutUs)
	ScaleImageView aboutImage;
	
	@AfterViews
	public void afterView() {
	}
}
