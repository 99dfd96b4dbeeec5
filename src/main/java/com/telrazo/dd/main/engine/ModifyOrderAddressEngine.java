/*
 * Moves an order's address from one address code to another on the stock endpoint and hands the
 * server's response, parsed as a DDZoneBean, to a listener. setParams fills a private Req whose
 * fields, together with the session id set in initNetParams, become the request params through
 * getValueMap. The listener gets onSuccess with the parsed bean, or onFail on a null parse, an
 * error toast or a JSON failure.
 */
package com.telrazo.dd.main.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

public class ModifyOrderAddressEngine extends BaseEngine {
	/**
	 * Callback pair used here in place of ICallBack; onSuccess receives the whole parsed response
	 * bean.
	 */
	public interface OnModifyOrderAddressListener {
		public void onSuccess(DDZoneBean bean);

		public void onFail();
	}

	private OnModifyOrderAddressListener mListener;

	private Req mReq = new Req();

	public ModifyOrderAddressEngine(Context context) {
		super(context);
	}

	public ModifyOrderAddressEngine setListener(
			OnModifyOrderAddressListener mListener) {
		this.mListener = mListener;
		return this;
	}

	public ModifyOrderAddressEngine setParams(String orderNumber,
			String orignalAddressCode, String targetAddressCode,
			boolean isFromSource) {
		mReq.orderNumber = orderNumber;
		mReq.orignalAddressCode = orignalAddressCode;
		mReq.targetAddressCode = targetAddressCode;
		// Example: isFromSource true sends type 1, false sends type 2.
		mReq.type = isFromSource ? 1 : 2;
		// Written on each call as well as by the field default, so every request from this engine
		// sends clientType 2.
		mReq.clientType = 2;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.orderaddress.update");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> params) {
		// The session is read when params are built, so setParams can be called before the user
		// info holds the final session.
		mReq.session = getUserInfo().getSessionID();
		params.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			// The whole response body is parsed as a DDZoneBean, so that bean carries the success
			// and session checks used below.
			DDZoneBean rsp = new Gson().fromJson(response, DDZoneBean.class);
			if (rsp == null) {
				if (mListener != null)
					mListener.onFail();
			} else if (rsp.isSuccess()) {
				if (mListener != null) {
					mListener.onSuccess(rsp);
				}
			} else if (rsp.isValidateSession()) {
				SessionHelper.init(mContext).updateSession(request);
			} else if (rsp.needToast()) {
				Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
				if (mListener != null) {
					mListener.onFail();
				}
			}
		} catch (JsonSyntaxException e) {
			// A JSON error calls onFail without showing any toast.
			e.printStackTrace();
			if (mListener != null) {
				mListener.onFail();
			}
		}
	}

	@Override
	protected void handleFailureEvent() {
		if (mListener != null) {
			mListener.onFail();
		}
	}

	private class Req extends BaseRequestCondition {
		public String orderNumber;
		public String orignalAddressCode;
		public String targetAddressCode;
		public int type;
		public int clientType = 2;
	}
}
