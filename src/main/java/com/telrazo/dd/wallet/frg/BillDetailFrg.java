/*
 * Shows the detail of one waybill order for a bill request. afterView reads an order number, a
 * reason and a position value from the host activity's intent. It shows the reason if present,
 * shows the bottom apply layout only when position is 0, and then posts a signed
 * waybill.orders.detailquery request. A successful reply is stored in orderDetail, and setData
 * fills the driver and order text views, rebuilds the two address items and puts a BillInfoFrg for
 * the fee list into billInfoLayout. The apply button opens ApplyBillPreActivity, and a matching
 * result closes the host activity.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.item.AddressDetailItem;
import com.telrazo.dd.wallet.activity.ApplyBillPreActivity;
import com.telrazo.dd.wallet.bean.BillOrderDetail;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_bill_detail)
public class BillDetailFrg extends BaseFragment {
	@ViewById(R.id.addressLayout)
	LinearLayout addressLayout;
	@ViewById(R.id.buttomLayout)
	FrameLayout buttomLayout;
	@ViewById(R.id.reasonText)
	TextView reasonText;
	@ViewById(R.id.nameText)
	TextView nameText;
	@ViewById(com.telrazo.push.R.id.carNumber)
	TextView carNumberText;
	@ViewById(R.id.phoneText)
	TextView phoneText;
	@ViewById(R.id.tv_src_dest)
	TextView srcText;
	@ViewById(R.id.tv_target_dest)
	TextView destText;
	@ViewById(R.id.tv_dispatch_date)
	TextView dispateDateText;
	@ViewById(R.id.tv_pay_date)
	TextView payText;
	@ViewById(R.id.tv_stock_type)
	TextView stockTypeText;
	@ViewById(R.id.tv_weight_and_size)
	TextView weightText;
	@ViewById(R.id.tv_number)
	TextView stockOrderText;
	@ViewById(R.id.tv_beizhu)
	TextView memoText;
	LoadingDialog loadingDialog;
	/**
	 * The intent's position extra; -1 when absent, and only 0 shows the apply layout.
	 */
	int type;
	String orderNumber;
	String reason;
	BillOrderDetail orderDetail;

	public static BillDetailFrg build() {
		return new BillDetailFrg_();
	}

	@AfterViews
	public void afterView() {
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("加载中...");
		type = getActivity().getIntent().getIntExtra("position", -1);
		reason = getActivity().getIntent().getStringExtra("reason");
		orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
		if (!TextUtils.isEmpty(reason)) {
			reasonText.setVisibility(View.VISIBLE);
			reasonText.setText(reason);
		} else {
			reasonText.setVisibility(View.GONE);
		}
		if (type != 0) {
			buttomLayout.setVisibility(View.GONE);
		} else {
			buttomLayout.setVisibility(View.VISIBLE);
		}
		// Without an order number no request is sent, so the views keep their layout contents and
		// the loading dialog never shows.
		if (!TextUtils.isEmpty(orderNumber)) {
			getOrderDetail(orderNumber);
		}
	}

	/**
	 * Copies orderDetail into the views and does nothing while it is null. Empty or null text
	 * fields are written as empty strings so no earlier text stays; the driver or order block is
	 * skipped entirely when its object is null.
	 */
	public void setData() {
		// 订单信息
		if (orderDetail != null) {
			BillOrderDetail.BillDriverInfo driverInfo = orderDetail.driverinfo;
			if (driverInfo != null) {
				if (!TextUtils.isEmpty(driverInfo.drivername)) {
					nameText.setText(driverInfo.drivername);
				} else {
					nameText.setText("");
				}
				if (!TextUtils.isEmpty(driverInfo.platenumber)) {
					carNumberText.setText(driverInfo.platenumber);
				} else {
					carNumberText.setText("");
				}
				if (!TextUtils.isEmpty(driverInfo.driverphone)) {
					phoneText.setText(driverInfo.driverphone);
				} else {
					phoneText.setText("");
				}
			}
			BillOrderDetail.BillOrderInfo orderInfo = orderDetail.orderinfo;
			if (orderInfo != null) {
				if (!TextUtils.isEmpty(orderInfo.loadname)) {
					srcText.setText(orderInfo.loadname);
				} else {
					srcText.setText("");
				}
				if (!TextUtils.isEmpty(orderInfo.unloadname)) {
					destText.setText(orderInfo.unloadname);
				} else {
					destText.setText("");
				}
				// loadtime and paytime are integer-divided by 1000 before being wrapped in
				// TimeStamp; for example, 1500999 becomes 1500.
				TimeStamp stamp = new TimeStamp(orderInfo.loadtime / 1000);
				dispateDateText.setText(stamp.toStringMD());
				stamp = new TimeStamp(orderInfo.paytime / 1000);
				payText.setText(stamp.toStringMD());
				if (!TextUtils.isEmpty(orderInfo.stockkind)) {
					stockTypeText.setText(orderInfo.stockkind);
				} else {
					stockTypeText.setText("");
				}
				if (!TextUtils.isEmpty(orderInfo.actualunit)) {
					weightText.setText(orderInfo.actualunit);
				} else {
					weightText.setText("");
				}
				if (!TextUtils.isEmpty(orderInfo.stockorder)) {
					stockOrderText.setText(orderInfo.stockorder);
				} else {
					stockOrderText.setText("");
				}
				if (!TextUtils.isEmpty(orderInfo.stockmemo)) {
					memoText.setText(orderInfo.stockmemo);
				} else {
					memoText.setText("");
				}
			}

			// 运货地址
			AddressDetailItem item = AddressDetailItem.build(getActivity());
			item.updateItem(orderDetail.loadinfo, true);
			AddressDetailItem unloadItem = AddressDetailItem.build(getActivity());
			unloadItem.updateItem(orderDetail.unloadinfo, false);
			// Existing address views are cleared first, so calling setData again replaces the two
			// items instead of adding more.
			addressLayout.removeAllViews();
			addressLayout.addView(item);
			addressLayout.addView(unloadItem);

			// 收费清单
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// replace swaps out any fragment already in billInfoLayout, so repeated calls keep a
			// single fee list.
			ft.replace(R.id.billInfoLayout, BillInfoFrg.build(orderDetail.billlist));
			ft.commit();
		}
	}

	/**
	 * Shows the loading dialog and posts the detail query to the stock endpoint; both listeners
	 * dismiss the dialog.
	 */
	public void getOrderDetail(String ordernumber) {
		loadingDialog.show();
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		final String url = HttpTool.STOCK_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
				RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = getSysParams("waybill.orders.detailquery", "1.0", HttpTool.APP_CODE);
				map.put("ordernumber", ordernumber + "");
				map.put("session", getUserInfo().sessionID);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		request.setTag(this);
		// 3000 ms first timeout, up to 3 retries, each timeout growing by 1.5 times itself: 3000,
		// 7500, 18750 and 46875 ms over at most four attempts.
		request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5F));
		requestQueue.add(request);
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Returns before touching the dialog or views when isNull() reports true.
				if (isNull()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				if (isNull()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (MyApp.isDevelop)
					Log.i("waybill.detailquery", response);
				try {
					BillOrderDetail result = new Gson().fromJson(response, BillOrderDetail.class);
					// Gson returns null for an empty body, which is handled like a parse failure.
					if (result == null) {
						if (MyApp.isDevelop) {
							toastInfo("运单详情解析失败");
						}
						return;
					}
					if (result.isSuccess()) {
						orderDetail = result;
						setData();
					} else if (result.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(request);
						return;
					} else {
						toastInfo(result.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("运单详情解析失败");
					}
				}
			}
		};
	}

	@Click({ R.id.applyButton })
	public void apply() {
		Intent in = ApplyBillPreActivity.intentBuilder(getActivity());
		in.putExtra("orderNumbers", orderNumber);
		startActivityForResult(in, 120);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 120; any other result, including a
		// cancel, leaves this screen open.
		if (resultCode == 120 && requestCode == 120) {
			getActivity().finish();
		}
	}

}
