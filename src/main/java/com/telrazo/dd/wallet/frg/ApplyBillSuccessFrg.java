/*
 * Confirming the success screen sets result 120 on its activity and finishes it, which the
 * submitting screen takes as its own signal to close.
 */
package com.telrazo.dd.wallet.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * 开票成功
 */
@EFragment(R.layout.frg_apply_bill_success)
public class ApplyBillSuccessFrg extends BaseFragment {

	public static ApplyBillSuccessFrg build() {
		return new ApplyBillSuccessFrg_();
	}

	@Click(R.id.sureText)
	public void sure() {
		getActivity().setResult(120);
		getActivity().finish();
	}
}
