/*
 * Sends a batch pass request for one or more order numbers to the stock endpoint and reports the
 * outcome through an ICallBack of TipResult. Callers chain setListener and setParam before the
 * request is sent, because initNetParams and addNotSignParam read the stored fields. The response
 * is parsed with Gson and routed to onSuccess, to a session refresh, or to a toast followed by
 * onFail.
 */
package com.telrazo.dd.main.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.main.entity.TipResult;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

public class BatchFuheEngine extends BaseEngine {

	/**
	 * May stay null; every callback site checks it first, so the request still runs without a
	 * listener and its result is simply dropped.
	 */
	private ICallBack<TipResult> mCallBack;

	/**
	 * Both stay null until setParam runs, and are then put into the param maps as they are.
	 */
	private String orderNum, pwd;

	public BatchFuheEngine(Context context) {
		super(context);
	}

	public BatchFuheEngine setListener(ICallBack<TipResult> callBack) {
		mCallBack = callBack;
		return this;
	}

	public BatchFuheEngine setParam(String orderNum, String pwd) {
		this.orderNum = orderNum;
		this.pwd = pwd;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.ordercheck.batch.pass");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> params) {
		params.put("orderNumbers", orderNum);
		params.put("session", getUserInfo().getSessionID());
	}

	@Override
	protected void addNotSignParam(Map<String, String> params) {
		// The pay password goes through this hook rather than initNetParams, so it travels
		// separately from the order numbers and session.
		params.put("payPassword", pwd);
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			TipResult rsp = new Gson().fromJson(response, TipResult.class);
			if (rsp == null) {
				if (mCallBack != null) {
					mCallBack.onFail();
				}
			} else if (rsp.isSuccess()) {
				if (mCallBack != null) {
					mCallBack.onSuccess(rsp);
				}
			} else if (rsp.isValidateSession()) {
				SessionHelper.init(mContext).updateSession(request);
			} else if (rsp.needToast()) {
				Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
				if (mCallBack != null) {
					mCallBack.onFail();
				}
			}
		} catch (JsonSyntaxException e) {
			Toast.makeText(mContext, "Json解析失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			if (mCallBack != null) {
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
}
