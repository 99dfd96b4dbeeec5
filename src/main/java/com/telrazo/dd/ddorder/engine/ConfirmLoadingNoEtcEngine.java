/*
 * Confirms loading completion by sending the order number and payment password to the
 * assureorder.submit.loading.complete method, version 2.0. The caller chains setReq and
 * setCallBack and then starts the request through BaseEngine, which invokes initNetConfig and
 * initNetParams before sending. It then calls handleSuccessEvent or handleFailureEvent depending
 * on the outcome.
 */
package com.telrazo.dd.ddorder.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 未插卡装货
 *
 * 连同装货密码一起上传
 */

public class ConfirmLoadingNoEtcEngine extends BaseEngine{
	private Req mReq = new Req();

	public ConfirmLoadingNoEtcEngine(Context context) {
		super(context);
	}

	@Override
	protected RetryPolicy getRetryPolicy() {
		// 30000 ms timeout, 0 retries and a backoff multiplier of 0, so the submission is sent
		// only once.
		return new DefaultRetryPolicy(30000, 0, 0);
	}

	public ConfirmLoadingNoEtcEngine setReq(String orderNumber, String password) {
		this.mReq.orderNumber = orderNumber;
		this.mReq.payPassword = password;
		return this;
	}

	private ICallBack<RopStatusResult> mCallBack;

	public ConfirmLoadingNoEtcEngine setCallBack(ICallBack<RopStatusResult> CallBack) {
		this.mCallBack = CallBack;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.submit.loading.complete");
		setMethodVersion("2.0");
	}

	@Override
	protected void initNetParams(Map<String, String> map) {
		// The session ID is read when the parameters are built, not in setReq, so the current
		// session is used at send time.
		mReq.session = getUserInfo().getSessionID();
		map.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		// Without a callback, the response is not parsed at all.
		if (mCallBack != null) {
			try {
				RopStatusResult mRsp = new Gson().fromJson(response, RopStatusResult.class);
				// Gson returns null for an empty body, and that case is reported as a failure.
				if (mRsp == null) {
					mCallBack.onFail();
				} else if (mRsp.isSuccess()) {
					mCallBack.onSuccess(mRsp);
				} else if (mRsp.isValidateSession()) {
					// On an invalid session, the request is handed to SessionHelper, and neither
					// onSuccess nor onFail is called from this branch.
					SessionHelper.init(mContext).updateSession(request);
				} else if (mRsp.needToast()) {
					Toast.makeText(mContext, mRsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
					mCallBack.onFail();
				} else {
					mCallBack.onFail();
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				mCallBack.onFail();
			}
		}
	}

	@Override
	protected void handleFailureEvent() {
		if (mCallBack != null) {
			mCallBack.onFail();
		}
	}

	/**
	 * Its fields are turned into request parameters by getValueMap, together with the session set
	 * in initNetParams.
	 */
	public static class Req extends BaseRequestCondition {
		public String orderNumber;
		public String payPassword;
	}

}
