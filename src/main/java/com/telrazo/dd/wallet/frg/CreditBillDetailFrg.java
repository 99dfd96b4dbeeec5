/*
 * Shows one credit bill entry that the host activity passes in as the "billdetail" intent extra.
 * initView reads and removes the extra, fills the amounts and dates, toggles the repayment and
 * late-fee rows, and starts an order-detail JSON POST whose answer fills tvOrder. Tapping the
 * receipt row sends a signed borrowing-agreement query for the entry's agreement code and shows
 * the returned Loan in a LoanDialog. Both requests share one lazily created loading dialog, so
 * whichever response arrives first closes it, and onDestroy dismisses it as well.
 */
package com.telrazo.dd.wallet.frg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.wallet.bean.Loan;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.LoanDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_credit_billdetail)
public class CreditBillDetailFrg extends BaseFragment {

	/**
	 * Set in initView. It is null when the extra is absent, and getReceipt then does nothing.
	 */
	private CreditBillListFrg.CreditListItem data;

	public static CreditBillDetailFrg build() {
		return new CreditBillDetailFrg_();
	}

	@ViewById(R.id.tvReceiptMoney)
	TextView tvReceiptMoney;
	@ViewById(R.id.tvAccrual)
	TextView tvAccrual;// 利息
	@ViewById(R.id.tvLateFee)
	TextView tvLateFee;// 罚息
	@ViewById(R.id.tvTradeDate)
	TextView tvTradeDate;// 交易日期
	@ViewById(R.id.tvOrderNo)
	TextView tvOrderNo;// 订单编号
	@ViewById(R.id.tvOrder)
	TextView tvOrder;// 订单
	@ViewById(R.id.tvBillMoney)
	TextView tvBillMoney;// 金额
	@ViewById(R.id.tvRemainMoney)
	TextView tvRemainMoney;// 剩余金额
	@ViewById(R.id.tvReturnMoney)
	TextView tvReturnMoney;// 还款金额

	@ViewById(R.id.llItem2)
	LinearLayout llItem2;
	@ViewById(R.id.rlItemReceipt)
	RelativeLayout rlItemReceipt;
	@ViewById(R.id.llFa)
	LinearLayout llFa;

	private LoadingDialog loadDialog;

	@AfterViews
	public void afterView() {
		initView();
	}

	private void initView() {
		data = (CreditBillListFrg.CreditListItem) getBaseActivity().getIntent().getParcelableExtra(
				"billdetail");
		// Once removed, a later initView on the same intent finds no extra and leaves the views
		// empty.
		getBaseActivity().getIntent().removeExtra("billdetail");
		if (data != null) {
			// Any non-zero returnamount shows the remaining and returned amounts, and zero hides
			// that row.
			if (data.returnamount != 0) {
				llItem2.setVisibility(View.VISIBLE);
				tvRemainMoney.setText(Wallet.format1(data.remainamount));
				tvReturnMoney.setText(Wallet.format1(data.returnamount));

			} else {
				llItem2.setVisibility(View.GONE);

			}
			// Only a positive late fee shows its row, so zero or negative values hide it.
			if (data.latefee > 0) {
				llFa.setVisibility(View.VISIBLE);
				tvLateFee.setText(Wallet.format1(data.latefee));
			} else {
				llFa.setVisibility(View.GONE);
			}
			tvBillMoney.setText(Wallet.format1(data.money));
			// The receipt amount is the bill minus its interest: money 10000 with accrual 300
			// passes 9700 to format1.
			tvReceiptMoney.setText(Wallet.format1(data.money-data.accrual));
			tvAccrual.setText(Wallet.format1(data.accrual));
			tvTradeDate.setText(TimeStamp.newInstanceHaomiao(data.bizdate)
					.toStringByChinese());
			// Starts the order lookup, which fills tvOrder asynchronously, while the order number
			// is shown straight away.
			getOrderDetailRequest(data.ordernumber);
			tvOrderNo.setText(data.ordernumber);
		}
	}

	@Click(R.id.rlItemReceipt)
	void getReceipt() {
		if (data == null) {
			return;
		}
		reuqestLoanProtocol(data.agreementcode);
	}

	private void reuqestLoanProtocol(final String loanNo) {
		showLoadingDialog();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.FINANCE_URL;

		RopStringRequest request = new RopStringRequest(Request.Method.POST,
				url, RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Form parameters for credit.borrowingagreement.query version 1.1. loanNo carries
				// the agreement code, and signing comes after the session is added.
				Map<String, String> params = getSysParams(
						"credit.borrowingagreement.query", "1.1",
						HttpTool.APP_CODE);
				params.put("loanNo", loanNo);
				params.put("session", getUserInfo().sessionID);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};

		request.setTag(this);
		queue.add(request);
	}

	public StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				dismissLoadingDialog();
				// Unlike the order request, this response is not wrapped in a JsonSyntaxException
				// catch.
				final Loan result = new Gson().fromJson(response, Loan.class);

				if (result.isSuccess()) {
					// On success, a LoanDialog shows the loan with a single confirm button that
					// only dismisses it.
					final LoanDialog dialog = new LoanDialog(getActivity());
					dialog.setLoan(result);
					dialog.setPositiveBtn("确定",
							new LoanDialog.OnBtnClickLisenner() {
								@Override
								public void OnBtnClick() {
									dialog.dismiss();
								}
							});
					dialog.show();
				} else if (result.needToast()) {
					toastInfo(result.getErrorMsg());
				} else if (result.isValidateSession()) {
					SessionHelper.init(getBaseActivity()).updateSession(request);
				} else if (MyApp.isDevelop) {
					toastInfo(result.getErrorMsg());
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
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}

	private void showLoadingDialog() {
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(getBaseActivity());
			loadDialog.setMessage("加载中...");
		}
		loadDialog.show();
	}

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
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	public void getOrderDetailRequest(final String orderNumber) {
		showLoadingDialog();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		// Plain StringRequest with method 1, Volley's POST value. It sends a JSON body built from
		// DetailCondition instead of signed form parameters.
		String url = HttpTool.URL + "/assureOrder/assureOrderDetail";
		StringRequest request = new StringRequest(1, url,
				RequestOkListener2(), RequestErrorListener2(),
				ClientInfo.build(getActivity())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				DetailCondition c = new DetailCondition();
				c.session = getUserInfo().sessionID;
				c.orderNumber = orderNumber;
				String json = new Gson().toJson(c);

				// Java always supports UTF-8, so the catch path does not occur in practice. If it
				// did, the body would be null.
				byte[] b = null;
				try {
					b = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return b;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}
		};
		request.setTag(this);
		queue.add(request);
	}

	public Response.Listener RequestOkListener2() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				// When the base class's isNull() returns true, the response is dropped and the
				// dialog is left as it is.
				if (!isNull()) {
					dismissLoadingDialog();

					try {

						Result<AssureOrders> r = new Gson().fromJson(response,
								new TypeToken<Result<AssureOrders>>() {
								}.getType());

						// Status 0 with data builds text like "sourcename-targetname
						// stockkindunit". Status 20 or 21 hands the request to SessionHelper, and
						// any other status toasts the server message.
						if (r.resultStatus == 0 && r.data != null) {
							tvOrder.setText(r.data.stockRspDTO.sourcename + "-"
									+ r.data.stockRspDTO.targetname + " "
									+ r.data.stockRspDTO.stockkind
									+ r.data.stockRspDTO.unit);
						} else if (r.resultStatus == 20 || r.resultStatus == 21) {
							SessionHelper.init(getActivity()).updateSession(request);
						} else {
							toastInfo(r.message);
						}

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Follows the same isNull() guard as the success path before touching the dialog
				// or showing a toast.
				if (!isNull()) {
					dismissLoadingDialog();
					if (MyApp.isDevelop) {
						toastInfo(error.toString());
					} else {
						toastInfo("网络状态不佳，请稍后重试！");
					}
				}
			}
		};
	}

	/**
	 * Serialized by Gson as the request body: the session inherited from BaseRequestCondition plus
	 * orderNumber.
	 */
	public class DetailCondition extends BaseRequestCondition {

		String orderNumber;

	}
}
