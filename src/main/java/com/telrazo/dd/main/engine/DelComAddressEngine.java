/*
 * Removes saved company addresses, identified by zone codes, through the other-service endpoint
 * and reports a bare success or failure through an ICallBack of Void. setReq stores the codes in a
 * Req whose fields, plus the session id filled in by initNetParams, become request params through
 * getValueMap. A response counts as success only when the result is successful and its state flag
 * is also true.
 */
package com.telrazo.dd.main.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

public class DelComAddressEngine
		extends BaseEngine {

	/**
	 * Reused across calls: a later setReq overwrites zoneCodes, and the session is written again
	 * each time params are built.
	 */
	private Req mReq = new Req();
	private ICallBack<Void> callBack;

	public DelComAddressEngine(Context context) {
		super(context);
	}

	public DelComAddressEngine setListener(ICallBack<Void> callBack) {
		this.callBack = callBack;
		return this;
	}

	public DelComAddressEngine setReq(String codes) {
		mReq.zoneCodes = codes;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.OTHER_URL);
		setMethodName("company.address.remove");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> params) {
		// The session is read at param-building time, so the value current when the request is
		// prepared is the one sent.
		mReq.session = getUserInfo().getSessionID();
		params.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			Rsp rsp = new Gson().fromJson(response, Rsp.class);
			if (rsp == null) {
				if (callBack != null)
					callBack.onFail();
			} else if (rsp.isSuccess()) {
				if (callBack != null) {
					// Example: isSuccess true with state false still ends in onFail; onSuccess
					// receives null because the type parameter is Void.
					if (rsp.state)
						callBack.onSuccess(null);
					else
						callBack.onFail();
				}
			} else if (rsp.isValidateSession()) {
				SessionHelper.init(mContext).updateSession(request);
			} else if (rsp.needToast()) {
				Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
				if (callBack != null) {
					callBack.onFail();
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Json解析失败", Toast.LENGTH_SHORT).show();
			if (callBack != null) {
				callBack.onFail();
			}
		}
	}

	@Override
	protected void handleFailureEvent() {
		if (callBack != null) {
			callBack.onFail();
		}
	}

	/**
	 * Only the state flag is added on top of the common result fields; it stays false when the
	 * JSON lacks it.
	 */
	public static class Rsp extends RopResult {
		public boolean state;
	}

	public static class Req extends BaseRequestCondition {
		public String zoneCodes;
	}

	@Override
	protected String getMethodName() {
		// Prepends a fixed Chinese label to the name returned by the base implementation.
		return "删除常用地址".concat(super.getMethodName());
	}
}
