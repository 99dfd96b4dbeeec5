/*
 * Shows the signed-in user's credit account summary. Once the views are bound, afterView sends one
 * signed POST to the finance endpoint and shows a loading dialog while it runs. The success
 * listener parses the JSON into the inner CreditAccountDetail and, when the result succeeds,
 * initText copies its fields into the text views. Other outcomes lead to a toast, a session
 * refresh or a develop-only toast, and network errors close the dialog and toast. The loading
 * dialog is created lazily and shared by the show and dismiss helpers, and onDestroy dismisses it
 * again.
 */
package com.telrazo.dd.wallet.frg;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_credit_account_detail)
public class CreditAccountDetailFrg extends BaseFragment {

	public static CreditAccountDetailFrg build() {
		return new CreditAccountDetailFrg_();
	}

	@ViewById(R.id.tvTotalLimits)
	TextView tvTotalLimits;// 信用额度
	@ViewById(R.id.tvRate)
	TextView tvRate;// 优惠利率
	@ViewById(R.id.tvSDayLimitAmt)
	TextView tvSDayLimitAmt;// 单日限额
	@ViewById(R.id.tvSLimitAmt)
	TextView tvSLimitAmt;// 累计可用额度
	@ViewById(R.id.tvAccountName)
	TextView tvAccountName;
	@ViewById(R.id.tvCreditEffectDate)
	TextView tvCreditEffectDate;// 上次授信生效日
	@ViewById(R.id.tvCreditUnEffectDate)
	TextView tvCreditUnEffectDate;// 上次授信失效日
	@ViewById(R.id.tvRepayDay)
	TextView tvRepayDay;// 利息还款日
	@ViewById(R.id.tvSMonthLimitAmt)
	TextView tvSMonthLimitAmt;// 单月可用额度
	@ViewById(R.id.tvRepayAcc)
	TextView tvRepayAcc;// 还款银行账户

	private LoadingDialog loadDialog;
	/**
	 * Holds the last parsed response and stays null until the first response arrives, so initText
	 * does nothing before then.
	 */
	private CreditAccountDetail accountDetail;

	/**
	 * Runs after view injection, so the request it starts can write into the bound text views when
	 * it answers.
	 */
	@AfterViews
	public void afterView() {
		initView();
		initData();
		initlisteners();
	}

	private void initView() {

	}

	private void initData() {
		requestAccountDetail();
	}

	private void initlisteners() {
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing because a request is pending when the fragment is
		// destroyed.
		dismissLoadingDialog();
	}

	private void initText() {
		if (accountDetail != null) {
			tvAccountName.setText(accountDetail.accname);
			tvTotalLimits.setText(Wallet.format1(accountDetail.totallimits));
			Double temp = 0d;
			// A blank apr leaves tvRate untouched. Otherwise the value is parsed and shown with
			// two decimals and a percent sign, so "5.5" becomes "5.50%". A non-numeric value
			// throws NumberFormatException here.
			if (!TextUtils.isEmpty(accountDetail.apr)) {
				temp = Double.parseDouble(accountDetail.apr);
				tvRate.setText(String.format("%.2f%%", temp));
			}
			if(!TextUtils.isEmpty(accountDetail.repayday)){
				// For example, repayday "15" becomes "每月15日".
				tvRepayDay.setText("每月" + accountDetail.repayday + "日");
			}
			// Both dates arrive as long timestamps and are passed unchanged to TimeStamp for
			// Chinese year-month-day text.
			tvCreditEffectDate.setText(TimeStamp
					.newInstanceHaomiao(accountDetail.effectivedate)
					.toStringByChineseNianYueRi());
			tvCreditUnEffectDate.setText(TimeStamp
					.newInstanceHaomiao(accountDetail.expirydate)
					.toStringByChineseNianYueRi());
			tvSLimitAmt.setText(Wallet.format1(accountDetail.slimitamt));
			tvSDayLimitAmt.setText(Wallet.format1(accountDetail.dlimitamt));
			tvSMonthLimitAmt.setText(Wallet.format1(accountDetail.mlimitamt));
			tvRepayAcc.setText(accountDetail.repayacc);
		}
	}

	private void requestAccountDetail() {
		showLoadingDialog();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.FINANCE_URL;

		RopStringRequest request = new RopStringRequest(Request.Method.POST,
				url, RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the body, so the session is read at send time.
				// sign runs last so that its input includes the session entry.
				Map<String, String> params = getSysParams(
						"credit.query", "1.0", HttpTool.APP_CODE);
				params.put("session", getUserInfo().sessionID);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// Tagging with the fragment lets the queue cancel this request by that tag.
		request.setTag(this);
		queue.add(request);
	}

	public StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				// The dialog closes before parsing, so it is dismissed even if Gson throws on a
				// malformed body.
				dismissLoadingDialog();
				accountDetail = new Gson().fromJson(response,
						CreditAccountDetail.class);
				// The outcomes are checked in order: success fills the views, then a user-facing
				// error, then a session problem that hands the original request to SessionHelper,
				// and finally a raw error shown only in develop builds.
				if (accountDetail.isSuccess()) {
					initText();
				} else if (accountDetail.needToast()) {
					toastInfo(accountDetail.getErrorMsg());
				} else if (accountDetail.isValidateSession()) {
					SessionHelper.init(getBaseActivity()).updateSession(request);
				} else if (MyApp.isDevelop) {
					toastInfo(accountDetail.getErrorMsg());
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					// Production builds show a generic network message instead of the Volley error
					// text.
					toastInfo("网络状态不佳请稍后重试");

				}
			}
		};
	}

	
	private void showLoadingDialog() {
		// The message is set only when the dialog is first created, and later calls reuse the
		// existing dialog.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(getBaseActivity());
			loadDialog.setMessage("加载中...");
		}
		loadDialog.show();
	}

	/**
	 * Unlike the no-argument version, this replaces the message even when the dialog already
	 * exists.
	 */
	private void showLoadingDialog(String message) {

		if (loadDialog == null) {
			loadDialog = new LoadingDialog(getBaseActivity());
			loadDialog.setMessage(message);
		} else {
			loadDialog.setMessage(message);
		}
		loadDialog.show();
	}

	private void dismissLoadingDialog() {
		// The isShowing guard makes repeated calls harmless, whether they come from a listener or
		// from onDestroy.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	

	/**
	 * Gson target whose field names match the response keys. Only some fields are displayed, and
	 * holdercode, state, creditaccountid and currentavllimits are not read here.
	 */
	public class CreditAccountDetail extends RopResult {
		public long holdercode;// 授信客戶審計號 數值 20
		public String accname;// 开户名称
		public String repayacc;// 还款银行账户编号 字符 50
		public long slimitamt;// 累计限额 长数值20
		public long dlimitamt;// 日累计限额 长数值20
		public long mlimitamt;// 月累计限额 长数值20
		public long effectivedate;// 有效起始日期 日期
		public long expirydate;// 有效结束日期 日期
		public String apr;// 利率 字符 100
		public String repayday;// 还款日期 数值02
		public int state;// 状态 1：生效 0：失效数值10
		public String creditaccountid;// 授信的编号
		public long totallimits;// 总的共有额度
		public long currentavllimits;// 当前可用额度
	}
}
