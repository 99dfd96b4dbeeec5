/*
 * Shows the finished withdrawal, with the bank name, the last four card digits and the formatted
 * amount taken from string extras of the host activity's intent. The complete button goes back to
 * the activity named by MyApp.className, clearing the screens above it.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_tixian_complete)
public class TiXianCompletelFrg extends BaseFragment {

	@ViewById(R.id.tvWithDraw)
	TextView tvWithDraw;
	@ViewById(R.id.tvCard)
	TextView tvCard;
	@ViewById(R.id.tvComplete)
	TextView tvComplete;
	
	private String cardNum;
	private String bankName;
	private String money;

	public static TiXianCompletelFrg build() {
		return new TiXianCompletelFrg_();
	}

	@AfterViews
	public void afterView() {
		initView();
		initlisteners();
	}

	private void initView() {
		cardNum = getBaseActivity().getIntent().getStringExtra("cardNum");
		bankName = getBaseActivity().getIntent().getStringExtra("bankName");
		money = getBaseActivity().getIntent().getStringExtra("money");
		// Only the last four characters of the card number are shown, so "12345678" with bank name
		// X appears as "X(5678)"; the number needs at least four characters.
		tvCard.setText(bankName +"(" + cardNum.substring(cardNum.length()-4)+")");
		// The money extra must be a whole number in text form, since Long.parseLong throws
		// NumberFormatException on anything else.
		tvWithDraw.setText(Wallet.format1(Long.parseLong(money)));
	}

	private void initlisteners() {
	}
	
	/**
	 * 完成 
	 */
	@Click(R.id.tvComplete)
	void complete(){
		Intent mIntent = new Intent();   
		mIntent.setClassName(getBaseActivity(),    
		        MyApp.className);    
		// CLEAR_TOP with SINGLE_TOP finishes every activity above the target if it is already in
		// the task, and hands the intent to that instance instead of creating a new one.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);   
		startActivity(mIntent); 
	}
}
