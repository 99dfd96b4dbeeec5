/*
 * Sends a decision, dealIntent 1 or 2, for a string of order numbers to the stock endpoint
 * ("assureorder.deal.approve"). When the reply succeeds with state true, it posts a
 * DealApprovalPaymentEvent with the decision, reason and batch flag. onStartCommand copies the
 * intent extras into fields, checks them and calls dealWithApprovalPayment, which sets isDealing.
 * Both listeners clear isDealing, show a toast where needed and stop the service. getParams reads
 * the fields only when Volley builds the request body, so the fields must stay unchanged while a
 * request is pending, and isDealing keeps them unchanged.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

/**
 * 审批提货->处理审批提货请求
 */
public class DealApprovalPaymentService extends Service {
	
	/**
	 * Sent to the server unchanged as orderNumbers; an empty value stops the service before any
	 * request is sent.
	 */
	private String orderNums;
	/**
	 * Only 1 or 2 passes the check in onStartCommand, and 2 also needs a non-empty reason.
	 */
	private int dealIntent;
	private String reason;
	/**
	 * Set true just before the request is queued and set false in either listener.
	 */
	private boolean isDealing = false;
	private boolean isBatchReject = false;
	
	/**
	 * Intent extra keys that callers use to pass the order numbers, decision, reason and batch
	 * flag.
	 */
	public static final String ORDER_NUMBERS = "ORDER_NUMBERS";
	public static final String DEAL_INTENT = "DEAL_INTENT";
	public static final String REASON = "REASON";
	public static final String BATCH_REJECT = "BATCH_REJECT";
	
	public DealApprovalPaymentService() {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// While a request is outstanding, a new start sends no second request and leaves the
		// pending request's fields alone.
		if (intent == null || isDealing) {
			stopSelf();
			return START_STICKY;
		}
		orderNums = intent.getStringExtra(ORDER_NUMBERS);
		// A missing extra gives -1, which the check below rejects. For example, DEAL_INTENT 2 with
		// an empty REASON passes this check but stops at the reason check.
		dealIntent = intent.getIntExtra(DEAL_INTENT,-1);
		reason = intent.getStringExtra(REASON);
		isBatchReject = intent.getBooleanExtra(BATCH_REJECT,false);
		if(TextUtils.isEmpty(orderNums) || (dealIntent!=1 && dealIntent!=2)) {
			stopSelf();
			return START_STICKY;
		}
		if(dealIntent == 2 && TextUtils.isEmpty(reason)) {
			stopSelf();
			return START_STICKY;
		}
		dealWithApprovalPayment();
		return START_STICKY;
	}

	private void dealWithApprovalPayment() {
		isDealing = true;
		RopStringRequest dealRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.STOCK_URL, successListener(), errorListener(), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The condition is filled from the fields as they are when the body is built. The
				// session comes from UserDB at that same moment.
				DealApprovalPaymentCondition condition = new DealApprovalPaymentCondition();
				condition.orderNumbers = orderNums;
				condition.dealResult = dealIntent;
				condition.reason = reason;
				condition.session = UserDB.getUserInfo(getBaseContext()).sessionID;

				Map<String,String> params = getSysParams("assureorder.deal.approve","1.0", HttpTool.APP_CODE);
				// The condition's values are merged into the system parameters before signing, so
				// the signature covers them.
				params.putAll(condition.getValueMap(condition));
				sign(params,HttpTool.APP_SECRET);
				return params;
			}
		};
		dealRequest.setTag(this);
		BaseVolley.getRequestQueue(getBaseContext()).add(dealRequest);
	}

	private StringRequest.MyListener<String> successListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				isDealing = false;
				Gson gson = new Gson();
				StateResponse result = null;
				try {
					// On a parse failure the catch shows a toast and calls stopSelf, result stays
					// null, and the null check below returns.
					result = gson.fromJson(response, StateResponse.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					if (MyApp.isDevelop) {
						ToastUtl.showToast("json解析失败",getBaseContext(),R.drawable.toast_background);
					} else {
						ToastUtl.showToast("网络异常", getBaseContext(),R.drawable.toast_background);
					}
					stopSelf();
				}
				if (result == null) {
					stopSelf();
					return;
				}
				// The event is posted only when the reply is both a success and has state true. A
				// success with state false posts nothing.
				if(result.isSuccess()) {
					if (result != null && result.state) {
						BusProvider.getInstance().post(new DealApprovalPaymentEvent(dealIntent,reason,isBatchReject));
					}
				} else if (result.isValidateSession()) {
					SessionHelper.init(getBaseContext()).updateSession(request);
				} else if(result.needToast()){
					ToastUtl.showToast(result.getErrorMsg(),getBaseContext(),R.drawable.toast_background);
				}
				stopSelf();
			}
		};
	};

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isDealing = false;
				if (MyApp.isDevelop) {
					// Development builds show the raw Volley error, and other builds show a fixed
					// message.
					ToastUtl.showToast(error.toString(),getBaseContext(),R.drawable.toast_background);
				} else {
					ToastUtl.showToast("网络状态不佳，请稍后重试",getBaseContext(),R.drawable.toast_background);
				}
				stopSelf();
			}
		};
	}
	
	/**
	 * Holds the decision, reason and batch flag as they were when the reply arrived, so
	 * subscribers can tell which kind of decision finished.
	 */
	public static class DealApprovalPaymentEvent {
		public int dealIntent;
		public String reason;
		public boolean isBatchReject;
		
		public DealApprovalPaymentEvent(int dealIntent,String reason, boolean isBatchReject) {
			this.dealIntent = dealIntent;
			this.reason = reason;
			this.isBatchReject = isBatchReject;
		}
	}
	
	/**
	 * Request body fields for the decision call, with the session field inherited from
	 * BaseRequestCondition.
	 */
	public static class DealApprovalPaymentCondition extends BaseRequestCondition {
		public String orderNumbers;
		public int dealResult;
		public String reason;
		
	}
}
