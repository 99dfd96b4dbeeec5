/*
 * Shows the payment screen for one AssureOrder and submits its payment. Startup is a chain:
 * afterView queries the handling charge, its reply stores a Charge and starts GetWalletService,
 * and the wallet arrives on the bus in reciceWallet, which lays out the balance and credit rows.
 * The user's choice lives only in view state (the balance switch and the selected flags of four
 * method rows); getpayType turns it into a pay-type constant, and updatepayTip recomputes the
 * amount and tip from it. Paying goes to payAssureOrder directly or through a six-digit password
 * popup and CheckPayTokenService, then hands off by pay type.
 */
package com.telrazo.dd.wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.sevice.DealApprovalPaymentService;
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.dd.wallet.activity.IdentityActivity;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.PaySuccessActivity;
import com.telrazo.dd.wallet.activity.PayWebActivity;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.dd.wallet.bean.Charge;
import com.telrazo.dd.wallet.bean.Loan;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.BottomListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.LoanDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.pop.PayDetailPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.util.Zhifubao;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;
import com.telrazo.ixlebex.bean.UserInfo;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.frg_pay_order)
public class PayOrderFrg extends BaseFragment {

	/**
	 * The order being paid. afterView reads it from the "assureorder" argument, and every amount
	 * calculation needs it, so the screen closes when it is absent.
	 */
	AssureOrder assureOrder;
	@ViewById(R.id.pay)TextView payView;
	@ViewById(R.id.currentAVLLimits)TextView currentAVLLimitsText;
	@ViewById(R.id.zhifubao)View zhifubao;
	@ViewById(R.id.unionpay)View unionpay;
	@ViewById(R.id.weipay)View weipayView;
	@ViewById(R.id.creditRow)View creditRow;
	@ViewById(R.id.yueRow)
	View yueRow;

	@ViewById(R.id.arrow)
	ImageView arrow;

	@ViewById(R.id.stockRow)
	View stockRow;

	@ViewById(R.id.xieyiView)
	View xieyiView;



	@ViewById(R.id.checkb1)
	ImageView checkb1;
	@ViewById(R.id.checkb2)
	ImageView checkb2;
	@ViewById(R.id.checkb3)
	ImageView checkb3;
	@ViewById(R.id.checkb4)
	ImageView checkb4;
	/**
	 * checkbs, nameViews and payViews are parallel arrays filled in afterView. Index 0 is the
	 * credit row and indices 1 to 3 are zhifubao, weipay and unionpay. ableAll and unableAll rely
	 * on credit being at index 0 so that they can skip it.
	 */
	ImageView[] checkbs;

	@ViewById(R.id.jine)TextView jineText;
	@ViewById(R.id.tvUnionpay)TextView unionpayText;

	@ViewById(R.id.blance)
	TextView blanceText;


	@ViewById(R.id.xieyiText)
	TextView xieyiText;


	
	@ViewById(R.id.paytip)TextView paytipText;
	@ViewById(R.id.credit_name)TextView creditNameText;

	@ViewById(R.id.stockName)TextView stockNameText;
	@ViewById(R.id.stockGroup)TextView stockGroupText;
	@ViewById(R.id.stockDate)TextView stockDateText;
	@ViewById(R.id.yue_name)TextView yueNameText;
	@ViewById(R.id.credit_tip)
	TextView creditTipText;



	@ViewById(R.id.zhifubao_name)TextView zhifubaoNameText;
	@ViewById(R.id.weixipay_name)TextView weixipayNameText;
	@ViewById(R.id.switch1)
	SwitchButton switch1;

	@ViewById(com.telrazo.push.R.id.root_layout)
	ViewGroup rootlayout;
	
	
	
	/**
	 * False while the balance switch is on and the balance alone exceeds the amount; the
	 * method-row click handlers then ignore taps.
	 */
	boolean isAble = true;
	/**
	 * Cleared by unableCredit when the order passes the credit single-payment limit or has an
	 * empty margin that credit cannot pay. It blocks creditRow clicks and makes ableAll and
	 * unableAll leave the grey credit styling alone.
	 */
	boolean isAbleUseCredit = true;
	
	TextView[] nameViews;
	View[] payViews;
	/**
	 * One shared loading dialog: each request or service call replaces it, and each response
	 * handler dismisses whatever it holds at that moment.
	 */
	LoadingDialog dialog;
	
	/**
	 * Stores the order as a Parcelable under "assureorder". afterView reads that same key, so the
	 * two must stay in step.
	 */
	public static PayOrderFrg build(AssureOrder assure) {
		PayOrderFrg frg = new PayOrderFrg_();
			Bundle bundle = new Bundle();
			bundle.putParcelable("assureorder", assure);
			frg.setArguments(bundle);
		return frg;
	}
	/**
	 * Opens a loan-agreement preview for the part that credit would cover. For CREDITPAY that is
	 * the whole amount. For BALANCE_CREDIT_PAY the balance is first rounded down to a multiple of
	 * 10000, the same rounding updatepayTip shows: balance 123456 and jine 200000 give a preview
	 * for 80000. Other pay types do nothing.
	 */
	@Click
	public void xieyiText(){//协议
		int payType = getpayType();
		if (payType == PayActivity.CREDITPAY ){
			createLoan(jine);
		}else if(payType == PayActivity.BALANCE_CREDIT_PAY){
			//组合支付
			long blance = (wallet.account.blance / 10000L) * 10000L;//舍去不足10000的部分
			long money = jine - blance;
			createLoan(money);
		}
	}

	/**
	 * Runs after the views are injected. It starts the load chain with queryCharge on the order's
	 * freightRates and fills the parallel arrays. The stock name, group and date come from the
	 * host activity's intent extras, not from the fragment arguments.
	 */
	@AfterViews
	public void afterView(){
		if (getArguments() != null) {
			assureOrder = getArguments().getParcelable("assureorder");
		}
		// Without an order no amount can be computed, so the host activity is closed instead.
		if(assureOrder == null){
			getActivity().finish();
		}
		else{
			queryCharge(assureOrder.freightRates);
			
			body = "司机宝支付";
			subject = "支付";
			payViews = new View[4];
			payViews[0] = creditRow;
			payViews[1] = zhifubao;
			payViews[2] = weipayView;
			payViews[3] = unionpay;
			nameViews = new TextView[4];
			nameViews[0] = creditNameText;
			nameViews[1] = zhifubaoNameText;
			nameViews[2] = weixipayNameText;
			nameViews[3] = unionpayText;
			
			checkbs = new ImageView[4];
			checkbs[0]= checkb1;
			checkbs[1]= checkb2;
			checkbs[2]= checkb3;
			checkbs[3]= checkb4;
			
			
			String nameString = getBaseActivity().getIntent().getStringExtra("stockname");
			String groupName = getBaseActivity().getIntent().getStringExtra("stockGroup");
			String stockDate = getBaseActivity().getIntent().getStringExtra("stockdate");
			stockNameText.setText(nameString);
			stockGroupText.setText(groupName);
			stockDateText.setText(stockDate);
		}

	}
	
	public String body;
	public String subject;
	

	/**
	 * Null until reciceWallet stores a successful result; the click handlers check for this before
	 * using it.
	 */
	Wallet wallet;
	/**
	 * The amount to pay, compared directly with the wallet balance and the credit limit.
	 * updateJine rewrites it on every tip refresh.
	 */
	long jine;

	/**
	 * Drivers get getSijiPay. Other user types get getGroupPay, which also takes whether a credit
	 * type is chosen, so switching between credit and non-credit methods can change the total. The
	 * agreement link is shown only for the two credit types.
	 */
	private void updateJine(Wallet wallet, int payType){
		boolean isCredit = payType == PayActivity.CREDITPAY||payType == PayActivity.BALANCE_CREDIT_PAY;
		if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {//司机
			jine = assureOrder.getSijiPay(charge);
		}else{//集团公司
			jine = assureOrder.getGroupPay(charge, isCredit);
		}
		if (payType == PayActivity.CREDITPAY||payType == PayActivity.BALANCE_CREDIT_PAY) {
			xieyiView.setVisibility(View.VISIBLE);
		}else{
			xieyiView.setVisibility(View.GONE);
		}
		jineText.setText(Wallet.format(jine)+"元");
	}

	/**
	 * Picks up results that other screens leave in the host activity's intent. A returned bank
	 * card is appended to the wallet's cards, and resultcode 2 reruns updateWallet. Both extras
	 * are removed so that a later resume does not apply them again.
	 */
	@Override
	public void onResume(){
		super.onResume();
		BankCard temp = getBaseActivity().getIntent().getParcelableExtra("bankcard");
		if (temp!= null) {
			wallet.bankcards.add(temp);
			getBaseActivity().getIntent().removeExtra("bankcard");
		}
		
		int resultcode = getBaseActivity().getIntent().getIntExtra("resultcode", 0);
		getBaseActivity().getIntent().removeExtra("resultcode");
		 if (resultcode == 2) {
			updateWallet();
		}
	}

	TwoBtnDialog twoBtnDialog;
	/**
	 * Builds the dialog shown when the wallet has no payment password yet. The positive button
	 * stores PayActivity's class name in MyApp.pwdCallbackClassName and opens the identity step of
	 * password setup (INIT_MODE, step 1). The negative button closes the screen, so payment cannot
	 * go on without a password.
	 */
	public void initPwdDialog(){
		twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), false, false);	
        twoBtnDialog.setMessage("你还未设置支付密码，不能进行下一步操作，现在去设置吧！");
        twoBtnDialog.setCanceledOnTouchOutside(false);
        twoBtnDialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {

				Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
				MyApp.pwdCallbackClassName = PayActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
				intent.putExtra("mode", SetPwdActivity.INIT_MODE);
				intent.putExtra("step", 1);
				startActivity(intent);
			}
		});
        twoBtnDialog.setNegativeBtn("放弃", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Creates the dialog once, lazily, and skips show() when it is already visible, so repeated
	 * wallet events do not stack dialogs.
	 */
	public void showInitPwdDialog(){
		if (twoBtnDialog == null) {
			initPwdDialog();
		}
		if (!twoBtnDialog.isShowing()) {
			twoBtnDialog.show();
		}
	}

	/**
	 * Sets the alpha of the whole host window; showPwdPop sets 0.5 while its popup is open, and
	 * the popup's dismiss listener restores 1.
	 */
	@Override
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; 
		getActivity().getWindow().setAttributes(lp);
	}

	NewPayPwdPop pop;
	/**
	 * Collects the payment password in a popup. Verification starts only when the popup is
	 * dismissed with exactly six characters entered; with fewer, dismissing only restores the
	 * window. The check runs in CheckPayTokenService, and its answer comes back through the bus to
	 * recevieCheckToken.
	 */
	void showPwdPop(View v, final int paytype, final  String carNum){
		pop = new NewPayPwdPop(getActivity());
		ColorDrawable dw = new ColorDrawable(0x00000000);
		backgroundAlpha(0.5f);
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				String pwd = pop.getPwd();
				if (pwd.length() == 6) {
					dialog = new LoadingDialog(getActivity());
					dialog.setMessage2("正在验证身份...");
					dialog.show();
					Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
					intent.putExtra("payPassword", pwd);
					getActivity().startService(intent);
				}
			}
		});
		pop.setAnimationStyle(R.style.pop_translate_top_buttom);
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * Continues a password-protected payment, re-reading the pay type from the current selection.
	 * On success the token is in passwordAlias. Credit types pass the credit account id as
	 * cardNum; balance alone and balance plus zhifubao or weipay pass none; balance plus unionpay
	 * first asks for a card. On failure, passwordAlias holds the message to show. Nothing further
	 * happens on success when jine is not above 0.
	 */
	@Subscribe
	public void recevieCheckToken(CheckPayTokenService.CheckTokenEvent event){
		if (event.isSuccess) {
			if (jine > 0) {
				int paytype = getpayType();
				if (paytype == PayActivity.CREDITPAY || paytype == PayActivity.BALANCE_CREDIT_PAY) {
					payAssureOrder(paytype, event.passwordAlias, wallet.accountCredit.creditaccountid);
				}
				if (paytype == PayActivity.BALANCEPAY||paytype == PayActivity.BALANCE_ALI_PAY||paytype == PayActivity.BALANCE_WX_PAY) {
					payAssureOrder(paytype, event.passwordAlias, null);
				}

				// Here the card list carries the chosen card and this alias back through
				// BottomListDialog.ItemEvent to receiveBankCard, which places the order. It needs
				// a passed identity check first.
				if (paytype == PayActivity.BALANCE_UNION_PAY) {
					// 银联快捷支付
					if (dialog != null) {
						dialog.dismiss();
					}
					if (getUserInfo().idCardIsPass) {
						BottomListDialog listDialog = new BottomListDialog(getActivity(), wallet.bankcards, event.passwordAlias);
						listDialog.getWindow().setWindowAnimations(R.style.bottom_dialog);
						listDialog.setIntent(PayActivity.intentBuilder(getBaseActivity()));
						listDialog.show();
					} else {
						toastInfo("请去个人中心进行身份认证");
					}
				}
			}
		}else{
			if (dialog != null) {
				dialog.dismiss();
			}
			toastInfo(event.passwordAlias);
		}
	}
	
	/**
	 * Receives the wallet that updateCharge requested. A wallet whose isFirst() is true gets the
	 * set-password dialog and a disabled balance row; any other wallet goes through updateWallet.
	 * A failed load only shows a network error.
	 */
	@Subscribe
	public void reciceWallet(GetWalletService.WalletEvent event){
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if(event.isSuccess){
			wallet = event.wallet;
			if (dialog != null) {
				dialog.dismiss();
			}
			if (wallet.isFirst()) {
				showInitPwdDialog();
				// Removing and re-adding the row moves it to the end of rootlayout, since addView
				// appends it as the last child.
				rootlayout.removeView(yueRow);
				rootlayout.addView(yueRow);
				switch1.setVisibility(View.GONE);
				blanceText.setText(wallet.formatBlance()+"元");
				blanceText.setTextColor(0xffa3a3a3);
				yueNameText.setTextColor(0xffa3a3a3);
			}else {
				updateWallet();
			}
		}else{
			if (dialog != null) {
				dialog.dismiss();
			}
			toastInfo("网络异常");
		}
	}

	/**
	 * Shows tip in place of the available limit and deselects the credit row, so getpayType stops
	 * returning a credit type. Does nothing when the wallet has no credit account.
	 */
	private void unableCredit(String tip){
		if(wallet.accountCredit != null){
			isAbleUseCredit = false;
			currentAVLLimitsText.setText(tip);
			creditNameText.setTextColor(0xffa3a3a3);
			currentAVLLimitsText.setTextColor(0xffa3a3a3);
			creditTipText.setVisibility(View.GONE);
			creditRow.setSelected(false);
		}
	}

	/**
	 * Restores the limit text and its colours but does not reselect the row.
	 */
	private void ableCredit(){
		if(wallet.accountCredit != null){
			isAbleUseCredit = true;
			currentAVLLimitsText.setText(Wallet.format(wallet.accountCredit.currentAVLLimits));
			creditNameText.setTextColor(0xff2f2f2f);
			currentAVLLimitsText.setTextColor(0xff11ab19);
			creditTipText.setVisibility(View.VISIBLE);
		}
	}

	LoadingDialog loadingDialog;
	
	/**
	 * The handling-charge reply. It supplies the per-method fees and the credit rules
	 * (canUseCredit, canUseBZJForCredit, accDeptAmt) used below.
	 */
	Charge charge;
	
	
	/**
	 * Second link of the startup chain: keeps the charge, then asks GetWalletService for the
	 * wallet, whose event ends in reciceWallet. The charge must be set first because updateWallet
	 * reads it.
	 */
	void updateCharge(Charge c) {
		this.charge = c;
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("正在加载");
		dialog.show();
		Intent intent = new Intent(getActivity(), GetWalletService.class);
		getActivity().startService(intent);
	}
	
	
	/**
	 * 更新界面（银联卡、信用、）
	 */
	void updateWallet(){
		// On first layout jine is still 0 and is computed without the credit flag; updateJine at
		// the end recomputes it for the actual selection.
		if (jine == 0) {
			if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {//司机
				jine = assureOrder.getSijiPay(charge);
			}else{//集团公司
				jine = assureOrder.getGroupPay(charge, false);
			}
		}
		// The row stays visible even if the checks below later disable credit; only its text and
		// colours change.
		if (wallet.accountCredit != null && assureOrder.orderKind != 1) {//orderKind为1时不能用信用
			creditRow.setVisibility(View.VISIBLE);
			currentAVLLimitsText.setText(Wallet.format(wallet.accountCredit.currentAVLLimits));
		}else{
			creditRow.setVisibility(View.GONE);
		}
		//更新信用
		if(!charge.canUseCredit(assureOrder.freightRates)){//大额而用不起信用
			unableCredit("抱歉，信用单笔限额"+Wallet.format1(charge.accDeptAmt));
		}
		if(!charge.canUseBZJForCredit()){///是否可以通过保证金
			if (assureOrder.emptyMargin > 0) {//放空保证金大于0
				unableCredit("抱歉，信用不能支付放空保证金");
			}
		}
		
		
		if (wallet.account.blance > 0) {//有余额
			blanceText.setText(wallet.formatBlance()+"元");
			// Re-derives which methods are usable each time the switch changes. If the balance
			// exceeds jine, switching on greys every method because the balance alone pays.
			// Otherwise, switching on lets credit cover only freightRates minus balance: freight
			// 50000 with balance 20000 makes canUseCredit check 30000. Both branches end in
			// updatepayTip.
			switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (wallet.account.blance > jine) {//余额足够
						if (isChecked) {
							unableAll();
						}else{
							ableAll();
						}
					}else{//余额不足
						if (isChecked) {
							// ableCredit runs first so that a limit which failed against the full
							// freight rate can pass again against the smaller remainder.
							ableCredit();
							if (isAbleUseCredit) {
								if(!charge.canUseCredit(assureOrder.freightRates-wallet.account.blance)){//大额而用不起信用
									unableCredit("抱歉，信用单笔限额"+Wallet.format1(charge.accDeptAmt));
								}
								if(!charge.canUseBZJForCredit()){
									if (assureOrder.emptyMargin > 0) {//放空保证金大于0
										unableCredit("抱歉，信用不能支付放空保证金");
									}
								}
							}
							ableAll();
						}else{
							// With the switch off, credit must cover the whole freight rate again,
							// so both rules are rechecked before credit is re-enabled.
							if(!charge.canUseCredit(assureOrder.freightRates)){//大额而用不起信用
								unableCredit("抱歉，信用单笔限额"+Wallet.format1(charge.accDeptAmt));
							}else if (!charge.canUseBZJForCredit()){
								if (assureOrder.emptyMargin > 0) {//放空保证金大于0
									unableCredit("抱歉，信用不能支付放空保证金");
								}else{
									ableCredit();
								}
								
							}else{
								ableCredit();
							}
							ableAll();
						}
					}
					updatepayTip();
				}
			});
			// The balance alone covers the total, so the switch starts on, and getpayType then
			// returns BALANCEPAY.
			if(wallet.account.blance > jine){
				switch1.setChecked(true);
			}
		}else{
			// With no positive balance the row is moved to the end, its switch is hidden and it is
			// greyed, so no balance type can be chosen.
			rootlayout.removeView(yueRow);
			rootlayout.addView(yueRow);
			switch1.setVisibility(View.GONE);
			blanceText.setText(wallet.formatBlance()+"元");
			blanceText.setTextColor(0xffa3a3a3);
			yueNameText.setTextColor(0xffa3a3a3);
		}
		updateJine(wallet,getpayType());
	}
	
	/**
	 * Starts at index 1 when credit is disabled so that credit stays grey. Only styling and isAble
	 * change; the selections are kept.
	 */
	void ableAll(){
		isAble = true;
		int start = 0;
		if (!isAbleUseCredit) {
			start = 1;
		}else {
			currentAVLLimitsText.setTextColor(0xff11ab19);
		}
		for (int i = start; i < nameViews.length; i++) {
			nameViews[i].setTextColor(0xff2f2f2f);
		}
		for (int i = start; i < checkbs.length; i++) {
			checkbs[i].setImageResource(R.drawable.check_img_selector);
		}
	}
	
	/**
	 * The grey counterpart of ableAll; setting isAble false makes the method click handlers return
	 * early.
	 */
	void unableAll(){
		isAble = false;
		int start = 0;
		if (!isAbleUseCredit) {
			start = 1;
		}else {
			currentAVLLimitsText.setTextColor(0xffa3a3a3);
		}
		for (int i = start; i < nameViews.length; i++) {
			nameViews[i].setTextColor(0xffa3a3a3);
		}
		for (int i = start; i < checkbs.length; i++) {
			checkbs[i].setImageResource(R.drawable.check_img_hui_selector);
		}
	}
	
	/**
	 * Deselects every method row but the given one, so at most one stays selected and getpayType
	 * sees a single choice.
	 */
	void unSelectAll(View view){
		for (int i = 0; i < payViews.length; i++) {
			if (view != payViews[i]) {
				payViews[i].setSelected(false);
			}
		}
	}

	/**
	 * Recomputes jine for the current type, builds the tip with each amount in green, and enables
	 * the button only when the chosen sources cover jine. Span offsets count fixed characters: the
	 * balance label is four characters followed by the currency sign, so for the amount "12.00"
	 * the first span runs from 4 to 10, covering the sign and the amount.
	 */
	void updatepayTip(){
		String tipString="请选择支付方式";
		SpannableString spannableString = null;
		int greenColor = 0xff11ab19;
		int paytype = getpayType();
		updateJine(wallet,paytype);
		boolean isAbleButton = false;

		//余额支付
		if (paytype == PayActivity.BALANCEPAY) {
			if (wallet.account.blance >= jine) {
				String jineString = Wallet.format(jine);
				tipString = "余额支付￥"+jineString;
				spannableString = new SpannableString(tipString);
				spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				isAbleButton = true;
			}else{
				String jineString = Wallet.format(wallet.account.blance);
				String jineString2 = Wallet.format(jine-wallet.account.blance);
				tipString = "余额支付￥"+jineString+",还差￥"+jineString2;
				spannableString = new SpannableString(tipString);
				spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				try {//避免越界
					spannableString.setSpan(new ForegroundColorSpan(greenColor), 5+jineString.length()+3, 5+jineString.length()+4+jineString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		//支付宝支付
		if (paytype == PayActivity.ALIPAY) {
			// The labels for zhifubao and bank card are one character longer than the balance
			// label, so their spans start at 5 and end at 6 plus the amount length.
			String jineString = Wallet.format(jine);
			tipString = "支付宝支付￥"+jineString;
			spannableString = new SpannableString(tipString);
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 5, 6+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			isAbleButton = true;
		}

        //微信支付
		if (paytype == PayActivity.WXPAY) {
			String jineString = Wallet.format(jine);
			tipString = "微信支付￥"+jineString;
			spannableString = new SpannableString(tipString);
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			isAbleButton = true;
		}

		//银联支付
		if (paytype == PayActivity.UNIONCARD) {
			String jineString = Wallet.format(jine);
			tipString = "银行卡支付￥"+jineString;
			spannableString = new SpannableString(tipString);
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 5, 6+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			isAbleButton = true;
		}

		//信用支付
		if (paytype == PayActivity.CREDITPAY) {
			if (wallet.accountCredit.currentAVLLimits >= jine) {
				String jineString = Wallet.format(jine);
				tipString = "信用支付￥"+jineString;
				spannableString = new SpannableString(tipString);
				spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				isAbleButton = true;
			}else{
				String jineString = Wallet.format(wallet.accountCredit.currentAVLLimits);
				String jineString2 = Wallet.format(jine-wallet.accountCredit.currentAVLLimits);
				tipString = "信用支付￥"+jineString+",还差￥"+jineString2;
				spannableString = new SpannableString(tipString);
				spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				try {
					spannableString.setSpan(new ForegroundColorSpan(greenColor), 5+jineString.length()+3, 5+jineString.length()+4+jineString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		//组合支付
		if (paytype == PayActivity.BALANCE_CREDIT_PAY){
			// Only whole multiples of 10000 come from the balance, matching the loan that
			// xieyiText previews. For example, balance 123456, jine 200000 and limit 100000 give
			// 120000, and 120000 plus 100000 covers 200000, so the tip shows 120000 from balance
			// and 80000 from credit.
			long blance = (wallet.account.blance / 10000L) * 10000L;//舍去不足10000的部分
			if (wallet.accountCredit.currentAVLLimits+blance >= jine) {
				String jineString = Wallet.format(blance);
				String jineString2 = Wallet.format(jine-blance);
				tipString = "余额支付￥"+jineString+",信用支付￥"+jineString2;
				spannableString = new SpannableString(tipString);
				spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"余额支付"
				spannableString.setSpan(new ForegroundColorSpan(greenColor), 5+jineString.length()+5,5+jineString.length()+6+jineString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"信用支付":
				isAbleButton = true;
			}else{
				String jineString = Wallet.format(blance);
				String jineString2 = Wallet.format(wallet.accountCredit.currentAVLLimits);
				String jineString3 = Wallet.format(jine-wallet.accountCredit.currentAVLLimits-blance);
				tipString = "余额支付￥"+jineString+",信用支付￥"+jineString2+",还差￥"+jineString3;
				spannableString = new SpannableString(tipString);
				spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5 + jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(greenColor), 5 + jineString.length() + 5, 5 + jineString.length() + 6 + jineString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				try {
					spannableString.setSpan(new ForegroundColorSpan(greenColor), 5 + jineString.length() + 5 + jineString2.length() + 4, 5 + jineString.length() + 5 + jineString2.length() + 5 + jineString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

        //余额+支付宝
		if(paytype == PayActivity.BALANCE_ALI_PAY){
			// The mixed balance types use the full, unrounded balance. getpayType yields them only
			// when the balance is below jine, so the second amount is positive.
			long blance = wallet.account.blance ;
			String jineString = Wallet.format(blance);
			String jineString2 = Wallet.format(jine-blance);
			tipString = "余额支付￥"+jineString+",支付宝支付￥"+jineString2;
			spannableString = new SpannableString(tipString);
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"余额支付"
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 5+jineString.length()+6,5+jineString.length()+7+jineString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"支付宝支付":
			isAbleButton = true;
		}

        //余额+微信
		if(paytype == PayActivity.BALANCE_WX_PAY){
			long blance = wallet.account.blance ;
			String jineString = Wallet.format(blance);
			String jineString2 = Wallet.format(jine - blance);
			tipString = "余额支付￥"+jineString+",微信支付￥"+jineString2;
			spannableString = new SpannableString(tipString);
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5+jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"余额支付"
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 5+jineString.length()+5,5+jineString.length()+6+jineString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"微信支付":
			isAbleButton = true;
		}

        //余额+银联
		if(paytype == PayActivity.BALANCE_UNION_PAY){
			long blance = wallet.account.blance ;
			String jineString = Wallet.format(blance);
			String jineString2 = Wallet.format(jine - blance);
			tipString = "余额支付￥" + jineString + ",银联支付￥" + jineString2;
			spannableString = new SpannableString(tipString);
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, 5 + jineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"余额支付"
			spannableString.setSpan(new ForegroundColorSpan(greenColor), 5 + jineString.length() + 5, 5 + jineString.length() + 6 + jineString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//"银联支付":
			isAbleButton = true;
		}

		if (paytype == -10) {
			tipString = "暂不支持";
		}
		// A null span means no branch matched, so the plain prompt text is shown.
		if (spannableString != null) {
			paytipText.setText(spannableString);
		}else{
			paytipText.setText(tipString);
		}

		if (isAbleButton) {
			payView.setEnabled(true);
			payView.setBackgroundResource(R.drawable.login_btn_selector);
			payView.setTextColor(0xffffffff);
		}else{
			payView.setEnabled(false);
			payView.setBackgroundResource(R.drawable.login_btn_nocolor_selector);
			payView.setTextColor(0xffa3a3a3);
		}
	}
	
	PayDetailPop detailPop;
	
	/**
	 * Drops the fee breakdown below the stock row; credit types pass true. The arrow points up
	 * while the popup is open and back down when it closes.
	 */
	@Click
	void stockRow(){
		boolean isCredit = false;//用来判断是否写有协议
		int payType = getpayType();
		if (payType == PayActivity.CREDITPAY||payType == PayActivity.BALANCE_CREDIT_PAY) {
			isCredit = true;
		}
		detailPop = new PayDetailPop(getActivity(), assureOrder,getUserInfo().userType,charge,isCredit);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		detailPop.setBackgroundDrawable(dw);
		detailPop.setFocusable(true);
		detailPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrow.setImageResource(R.drawable.arrow_down_green);
			}
		});
		detailPop.showAsDropDown(stockRow, 0, 2);
		arrow.setImageResource(R.drawable.arrow_up_green);
	}

	/**
	 * Returns 0 when nothing is chosen. Later checks override earlier ones, though unSelectAll
	 * leaves at most one row selected. With the switch on, a selected row becomes its balance-plus
	 * type, and a balance of at least jine overrides everything with BALANCEPAY: balance 300 and
	 * jine 200 give BALANCEPAY even with zhifubao selected. The switch branch reads wallet.
	 */
	int getpayType(){
		int paytype = 0;
		if (switch1.isChecked()) {
			paytype = PayActivity.BALANCEPAY;



			if (creditRow.isSelected()) {
				paytype = PayActivity.BALANCE_CREDIT_PAY;//组合支付（余额加信用）
			}

			if (zhifubao.isSelected())//余额支付宝
			{
				paytype = PayActivity.BALANCE_ALI_PAY;
			}

			if (weipayView.isSelected())//余额微信
			{
				paytype = PayActivity.BALANCE_WX_PAY;
			}

			if (unionpay.isSelected())//余额银联
			{
				paytype = PayActivity.BALANCE_UNION_PAY;
			}

			if (wallet.account.blance >= jine) {
				paytype = PayActivity.BALANCEPAY;
			}
		}else{
			if (creditRow.isSelected()) {
				paytype = PayActivity.CREDITPAY;
			}

			if (zhifubao.isSelected()) {
				paytype = PayActivity.ALIPAY;//支付宝快捷
			}

			if (weipayView.isSelected()) {
				paytype = PayActivity.WXPAY;//微信快捷
			}

			if (unionpay.isSelected()) {
				paytype = PayActivity.UNIONCARD;//银联快捷
			}
		}
		return paytype;
	}
	
	/**
	 * Credit types and every balance type go through the password popup first; BALANCEPAY reaches
	 * it through the final else. zhifubao or weipay alone places the order at once. A bank card
	 * alone opens the card list with no alias, and the card chosen there comes back to
	 * receiveBankCard.
	 */
	@Click
	void pay(){
		if (wallet == null) {
			toastInfo("正在获取账户信息，请稍后");
			return;
		}

		int  paytype = getpayType();

		if (paytype == 0) {//未选择支付方式
			toastInfo("请选择支付方式");
		}else if(paytype == -10){
			toastInfo("不支持的支付方式");
		}else {
			if (paytype == PayActivity.CREDITPAY||paytype == PayActivity.BALANCE_CREDIT_PAY) {
				showPwdPop(getView(),paytype,wallet.accountCredit.creditaccountid);
			}else if(paytype == PayActivity.BALANCE_WX_PAY||paytype == PayActivity.BALANCE_ALI_PAY){
				showPwdPop(getView(), paytype, null);
			}else if(paytype == PayActivity.BALANCE_UNION_PAY){
				showPwdPop(getView(),paytype,null);
			}else if(paytype == PayActivity.ALIPAY||paytype == PayActivity.WXPAY){//支付宝与微信
				payAssureOrder(paytype);
			}else if(paytype == PayActivity.UNIONCARD){//银联
				BottomListDialog listDialog = new BottomListDialog(getActivity(),wallet.bankcards, null);
				listDialog.getWindow().setWindowAnimations(R.style.bottom_dialog);
				listDialog.setIntent(PayActivity.intentBuilder(getBaseActivity()));
				listDialog.show();
			}else{
				showPwdPop(getView(),paytype,null);
			}
		}
	}

	/**
	 * Places the order for the card chosen in BottomListDialog. The alias is null when the list
	 * was opened from pay() for a bank card alone, and the pay type is re-read from the screen.
	 */
	@Subscribe
	public void receiveBankCard(BottomListDialog.ItemEvent itemEvent){
		BankCard bankCard =  itemEvent.bankCard;
		if (bankCard != null) {
			payAssureOrder(getpayType(), itemEvent.alias, bankCard.bankcardNum);
		}
	}

	
	@Click
	void yueRow(){
		if (wallet == null) {
			toastInfo("正在获取账户信息，请稍后");
		}
	}
	
	
	/**
	 * Ignored while credit is disabled or the balance alone pays. Selecting clears the other rows
	 * first; tapping the selected row deselects it and leaves no method chosen.
	 */
	@Click
	void creditRow(){
		if (!isAbleUseCredit) {//单笔限额,没法用信用;//保证金问题单独聚焦处理
			return;
		}
		if (!isAble) {
			return;
		}
		if (wallet == null) {
			toastInfo("正在获取账户信息，请稍后");
		}else {
			if (!creditRow.isSelected()) {
				unSelectAll(creditRow);
			}
			creditRow.setSelected(!creditRow.isSelected());
			updatepayTip();
		}
	}
	
	/**
	 * The same toggle as creditRow but without the credit guard; weipay and unionpay below follow
	 * it exactly.
	 */
	@Click
	void zhifubao(){
		if (!isAble) {
			return;
		}
		if (wallet == null) {
			toastInfo("正在获取账户信息，请稍后");
		}else {
			if (!zhifubao.isSelected()) {
				unSelectAll(zhifubao);
			}
			zhifubao.setSelected(!zhifubao.isSelected());
			updatepayTip();
		}	
	}
	
	@Click
	void weipay(){
		if (!isAble) {
			return;
		}
		if (wallet == null) {
			toastInfo("正在获取账户信息，请稍后");
		}else {
			if (!weipayView.isSelected()) {
				unSelectAll(weipayView);
			}
			weipayView.setSelected(!weipayView.isSelected());
			updatepayTip();
		}
	}
	
	@Click
	void unionpay(){
		if (!isAble) {
			return;
		}
		if (wallet == null) {
			toastInfo("正在获取账户信息，请稍后");
		}else {
			if (!unionpay.isSelected()) {
				unSelectAll(unionpay);
			}
			unionpay.setSelected(!unionpay.isSelected());
			updatepayTip();
		}
	}
	
	@Click
	void ixlebex(){
		if (wallet == null) {
			toastInfo("正在获取账户信息，请稍后");
		}
	}
	

	public void payAssureOrder(int payType){
		payAssureOrder(payType,null,null);
	}
	
	
	/**
	 * Creates the payment order (trade.order.create, version 1.0) and routes the reply to
	 * RequestOkListener2 with the pay type. Volley calls getParams when it builds the body, so
	 * jine, wallet and charge are read at send time. Credit types send the credit charge and
	 * reduction; other types send the common ones.
	 */
	public void payAssureOrder(final int payType, final String payPwd, final String cardNum){
		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("正在创建支付运单中...");
		dialog.show();
		
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.FINANCE_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(jine,payType), RequestErrorListener2(),ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = getSysParams("trade.order.create", "1.0", HttpTool.APP_CODE);
				map.put("session", getUserInfo().sessionID);
				map.put("money",""+jine);
				map.put("cardNum", cardNum);
				if (payType == PayActivity.CREDITPAY || payType == PayActivity.BALANCE_CREDIT_PAY) {
					map.put("charge",""+charge.creditCharge);
					map.put("reduce", ""+charge.creditReduce);
				}else{
					map.put("charge",""+charge.commonCharge);
					map.put("reduce", ""+charge.commonReduce);
				}
				map.put("orderNum", assureOrder.orderNumber);
				map.put("payType",""+payType);// 1：余额，2：信用，3：支付宝，4：微信，5：银联，12：余额+信用，13：余额+支付宝，14：余额+微信，15：余额+银联
				map.put("accountId",wallet.account.accountId);
				// Concatenating a null alias gives the text "null", which is what the zhifubao and
				// weipay types send.
				map.put("passwordalias"  ,payPwd+"");
				map.put("balance", ""+wallet.account.blance);
				map.put("paytypereturnurl","http://www.baidu.com");
				// sign runs after every parameter is in the map; new parameters belong above this
				// call.
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		// Tagging with the fragment lets these requests be cancelled as a group through the
		// queue's cancelAll.
		request.setTag(this);
		queue.add(request);
	}
	
	 
	public class PayCondition extends BaseRequestCondition{
		public String orderNumber;
		public String accountId;
		public String payPassword;
		public int payType;
		public long money;
	}
	
	/**
	 * Gson fills these fields by name from the order-creation reply. orderdata goes to the
	 * zhifubao or weipay helper, or is loaded as the page for the bank-card types.
	 */
	public class Data extends RopResult{
		public String tradeId;
		public boolean payState;
		public String  orderdata;
		public String callbackUrl;
	}
	
	
	/**
	 * On success it first posts a DealApprovalPaymentEvent. Then BALANCEPAY and credit types open
	 * PaySuccessActivity with request code 100, the zhifubao and weipay types pass orderdata to
	 * their helpers, and the bank-card types open PayWebActivity on orderdata. On failure it shows
	 * the server message when needToast is set, passes an invalid session to SessionHelper, and
	 * otherwise toasts only in develop builds.
	 */
	public StringRequest.MyListener<String> RequestOkListener2(final long price,final int payType) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request request) {
				dialog.dismiss();
				try {
					Data result = new Gson().fromJson(response, Data.class);
					if (result.isSuccess()) {
						getBus().post(new DealApprovalPaymentService.DealApprovalPaymentEvent(1, null, false));
						if (payType == PayActivity.BALANCEPAY) {//余额
							getActivity().startActivityForResult(PaySuccessActivity.intentBuilder(getActivity()),
								100);
						}else{//回调处理
							if (payType == PayActivity.ALIPAY||payType == PayActivity.BALANCE_ALI_PAY) {
								Zhifubao pay = new Zhifubao(getActivity(),true);
								pay.pay(result.orderdata);
							}
							if (payType == PayActivity.CREDITPAY||payType == PayActivity.BALANCE_CREDIT_PAY) {//信用支付直接视为支付成功
								getActivity().startActivityForResult(PaySuccessActivity.intentBuilder(getActivity()),
										100);
							}
							if (payType == PayActivity.WXPAY||payType == PayActivity.BALANCE_WX_PAY) {
								WeixinPay pay = new WeixinPay(getActivity());
				                pay.pay(result.orderdata);
							}
							if (payType == PayActivity.UNIONCARD||payType == PayActivity.BALANCE_UNION_PAY) {
								Intent mIntent = PayWebActivity.intentBuilder(getBaseActivity());
								mIntent.putExtra("title", "银联快捷支付");
								mIntent.putExtra("orderurl", result.orderdata);
								mIntent.putExtra("isPayOrder", true);
								getActivity().startActivityForResult(mIntent, 100);
							}
						}
					}else if (result.needToast()) {
						toastInfo(result.getErrorMsg());
					}else if (result.isValidateSession()) {
						SessionHelper.init(getBaseActivity()).updateSession(request);
					}else{
						if (MyApp.isDevelop) {
							toastInfo(result.getErrorMsg());
						}
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("json解析有误");
					}
					e.printStackTrace();
				}
			}
		};
	}



	/**
	 * Shared by all three requests: it dismisses the current loading dialog and shows the raw
	 * error text only in develop builds.
	 */
	public Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				}else{
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	
	/**
	 * Shows the previewed agreement in a LoanDialog whose confirm callback is empty; failures are
	 * handled the same way as in RequestOkListener2.
	 */
	public StringRequest.MyListener<String> RequestOkListener3() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request request) {
				dialog.dismiss();
				try {
					Loan result = new Gson().fromJson(response, Loan.class);
					if (result.isSuccess()) {
						LoanDialog dialog = new LoanDialog(getActivity());
						dialog.setLoan(result);
						dialog.setPositiveBtn("确定",new LoanDialog.OnBtnClickLisenner() {
							@Override
							public void OnBtnClick() {
							}
						});
						dialog.show();
						
					}else if (result.needToast()) {
						toastInfo(result.getErrorMsg());
					}else if (result.isValidateSession()) {
						SessionHelper.init(getBaseActivity()).updateSession(request);
					}else{
						if (MyApp.isDevelop) {
							toastInfo(result.getErrorMsg());
						}
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("json解析有误");
					}
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Requests the borrowing-agreement preview (credit.borrowingagreement.preview, version 1.1)
	 * for money; the reply goes to RequestOkListener3.
	 */
	public void createLoan(final long money){
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("加载中，请稍后...");
		dialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.FINANCE_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener3(), RequestErrorListener2(),ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = getSysParams("credit.borrowingagreement.preview", "1.1", HttpTool.APP_CODE);
				map.put("session", getUserInfo().sessionID);
				map.put("money",""+money);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		request.setTag(this);
		queue.add(request);
	}

	 
	
	/**
	 * First link of the startup chain: queries account.handlingcharge.query for the fee on money,
	 * with the reply going to RequestOkListener4.
	 */
	public void queryCharge(final long money){
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("正在加载运单信息，请稍后...");
		dialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.FINANCE_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener4(), RequestErrorListener2(),ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = getSysParams("account.handlingcharge.query", "1.0", HttpTool.APP_CODE);
				map.put("session", getUserInfo().sessionID);
				map.put("money",""+money);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		request.setTag(this);
		queue.add(request);
	}

	
	public StringRequest.MyListener<String> RequestOkListener4() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request request) {
				// Dismiss first: on success, updateCharge puts a new loading dialog in this same
				// field.
				dialog.dismiss();
				try {
					Charge result = new Gson().fromJson(response, Charge.class);
					// A successful charge continues the chain by loading the wallet; on any
					// failure the chain stops and wallet stays null.
					if (result.isSuccess()) {
						updateCharge(result);
					}else if(result.needToast())
					{
						toastInfo(result.getErrorMsg());
					}
					else if (result.isValidateSession())
					{
						SessionHelper.init(getBaseActivity()).updateSession(request);
					}else
					{
						if (MyApp.isDevelop) {
							toastInfo(result.getErrorMsg());
						}
					}
				}catch (JsonSyntaxException e)
				{
					if (MyApp.isDevelop) {
						toastInfo("查询手续费json解析有误");
					}
					e.printStackTrace();
				}
			}
		};
	}
}
