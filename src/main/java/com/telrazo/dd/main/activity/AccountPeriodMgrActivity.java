/*
 * Shows the amounts of the payment-limit account and lets the user switch automatic payment on or
 * off. Each onResume sends a query through one lazily made QueryLaterpayAccountDetailEngine behind
 * a loading dialog; its callback fills the amounts, the balance label and the switch, then closes
 * the dialog. Toggling the switch disables it and sends the new value through SetAutoPayEngine,
 * whose callback keeps or reverts the change.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ble.R;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.ddorder.activity.FrozenMoneyDetailActivity;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.engine.QueryLaterpayAccountDetailEngine;
import com.telrazo.dd.wallet.engine.SetAutoPayEngine;
import com.telrazo.dd.widget.AutoPaySwitchLayout;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dialog.LoadingDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;

@EActivity(R.layout.main)
public class AccountPeriodMgrActivity extends BaseActivity {
	@ViewById(com.telrazo.ixlebex.dd.R.id.tv_total_money)
	TextView tvTotalMoney;

	@ViewById(com.telrazo.ixlebex.dd.R.id.tv_frozen_money)
	TextView tvFrozenMoney;

	@ViewById(com.telrazo.ixlebex.dd.R.id.tv_bsik)
	TextView tvBsik;

	@ViewById(com.telrazo.ixlebex.dd.R.id.tv_available_money)
	TextView tvAvailableMoney;

	@ViewById(com.telrazo.ixlebex.dd.R.id.tv_money_can_use)
	TextView tvMoneyCanUse;

	@ViewById(com.telrazo.ixlebex.dd.R.id.tv_money_need_pay)
	TextView tvMoneyNeedPay;

	@ViewById(com.telrazo.ixlebex.dd.R.id.tv_state)
	TextView tvState;

	@ViewById(com.telrazo.ixlebex.dd.R.id.ll_auto_pay_detail)
	LinearLayout llAutoPayDetail;

	@ViewById(com.telrazo.ixlebex.dd.R.id.layout_switch)
	AutoPaySwitchLayout switchAutoPay;

	@DrawableRes(com.telrazo.ixlebex.dd.R.drawable.ico_zhangqi_chongzu)
	Drawable iconChongzu;

	@DrawableRes(com.telrazo.ixlebex.dd.R.drawable.ico_zhangqi_buzu)
	Drawable iconBuzu;

	@ColorRes(com.telrazo.ixlebex.dd.R.color.theme_color)
	int colorGreen;

	@ColorRes(com.telrazo.ixlebex.dd.R.color.new_msg_tip_color)
	int colorRed;

	public static Intent intentBuilder(Context context) {
		return new AccountPeriodMgrActivity_.IntentBuilder_(context).get();
	}

	/**
	 * Created on first use and then reused. Back-key and outside-touch cancel are off, so only
	 * dismiss closes it.
	 */
	private LoadingDialog mLoadingDialog;

	private void showLoading() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.show();
	}

	private void dismiss() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private QueryLaterpayAccountDetailEngine mQueryEngine;

	/**
	 * Built on the first call and reused, so every resume sends its query through the same engine
	 * and callback.
	 */
	private QueryLaterpayAccountDetailEngine getQueryEngine() {
		if (mQueryEngine == null) {
			mQueryEngine = new QueryLaterpayAccountDetailEngine(this)
					.setCallBack(new ICallBack<QueryLaterpayAccountDetailEngine.Rsp>() {
						@Override
						public void onSuccess(QueryLaterpayAccountDetailEngine.Rsp data) {
							// The available amount is shown bare. Total, frozen and laterpay
							// totals get a 元 suffix, and the wallet and pending lines get text
							// labels.
							tvAvailableMoney.setText(Wallet.format(data.paymentBal));
							tvTotalMoney.setText(Wallet.format(data.paymentLimit).concat("元"));
							tvFrozenMoney.setText(Wallet.format(data.laterFrozeTotal).concat("元"));
							tvBsik.setText(Wallet.format(data.laterpayTotal).concat("元"));
							tvMoneyCanUse.setText("钱包余额: ".concat(Wallet.format(data.accountBal)));
							tvMoneyNeedPay.setText("待付金额: ".concat(Wallet.format(data.waitPayTotal)));
							// Equality counts as enough. accountBal 100 against waitPayTotal 100
							// gives the green 余额充足 label with iconChongzu, while 99 against 100
							// gives the red 余额不足 label with iconBuzu.
							if (data.accountBal>=data.waitPayTotal) {
								tvState.setCompoundDrawables(iconChongzu, null, null, null);
								tvState.setTextColor(colorGreen);
								tvState.setText("余额充足");
							} else {
								tvState.setCompoundDrawables(iconBuzu, null, null, null);
								tvState.setTextColor(colorRed);
								tvState.setText("余额不足");
							}


							// 支持账期还款时显示账期还款开关
							if (data.isSupport) {
								switchAutoPay.setVisibility(View.VISIBLE);
								switchAutoPay.setSwitchChecked(data.flag, false);

								// The detail panel follows the server flag, and hiding the switch
								// hides the panel too.
								llAutoPayDetail.setVisibility(data.flag ? View.VISIBLE : View.GONE);
							} else {
								switchAutoPay.setVisibility(View.GONE);
								llAutoPayDetail.setVisibility(View.GONE);
							}

							// onFail closes the dialog without touching the views, so the last
							// shown values stay.
							dismiss();
						}

						@Override
						public void onFail() {
							dismiss();
						}
					});
		}
		return mQueryEngine;
	}

	private SetAutoPayEngine mSetAutoPayEngine;

	/**
	 * Created once. Its callback reads the switch's checked state, which the user's toggle has
	 * already set to the requested value.
	 */
	private SetAutoPayEngine getSetAutoPayEngine() {
		if (mSetAutoPayEngine == null) {
			mSetAutoPayEngine = new SetAutoPayEngine(this)
					.setCallBack(new ICallBack<RopStatusResult>() {
						@Override
						public void onSuccess(RopStatusResult data) {
							boolean state2be = switchAutoPay.isSwitchChecked();

							// When data.state is false, the switch is flipped back and the detail
							// panel keeps its visibility. In both branches the switch is enabled
							// again.
							if (data.state) {
								displayAutoPayDetail(state2be);

								switchAutoPay.setSwitchEnabled(true);
							} else {
								switchAutoPay.setSwitchChecked(!state2be, false);
								switchAutoPay.setSwitchEnabled(true);
							}
						}

						@Override
						public void onFail() {
							boolean state2be = switchAutoPay.isSwitchChecked();
							switchAutoPay.setSwitchChecked(!state2be, false);

							switchAutoPay.setSwitchEnabled(true);
						}
					});
		}
		return mSetAutoPayEngine;
	}

	private void displayAutoPayDetail(boolean doDisplay) {
		llAutoPayDetail.setVisibility(doDisplay ? View.VISIBLE : View.GONE);
	}

	@AfterViews
	public void afterViews() {
		// setCompoundDrawables uses each drawable's own bounds. Both icons are sized here before
		// onSuccess can hand them to tvState.
		iconChongzu.setBounds(0, 0, iconChongzu.getMinimumWidth(), iconChongzu.getMinimumHeight());
		iconBuzu.setBounds(0, 0, iconBuzu.getMinimumWidth(), iconBuzu.getMinimumHeight());

		switchAutoPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch stays disabled until SetAutoPayEngine answers, and the request
				// carries the new checked value.
				switchAutoPay.setSwitchEnabled(false);
				getSetAutoPayEngine().setReq(isChecked).fetchDataByNetwork();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Queries again on every resume, so the amounts refresh after returning from the screens
		// that go and go2 open.
		getQueryEngine().fetchDataByNetwork();
		showLoading();
	}

	@Click(com.telrazo.ixlebex.dd.R.id.tv_frozen_money)
	public void go() {
		// Records an analytics event, then opens the payables record screen from the frozen
		// amount.
		MobclickAgent.onEventValue(getActivity(), "06020402", null, 1);
		Intent intent = AccountPeriodActivity.intentBuilder(this);
		startActivity(intent);
	}

	@Click(com.telrazo.ixlebex.dd.R.id.iv_back)
	public void back() {
		onBackPressed();
	}

	@Click(com.telrazo.ixlebex.dd.R.id.tv_available_money)
	public void go2() {
		MobclickAgent.onEventValue(getActivity(), "06020401", null, 1);
		startActivity(FrozenMoneyDetailActivity.intentBuilder(this));
	}
}
