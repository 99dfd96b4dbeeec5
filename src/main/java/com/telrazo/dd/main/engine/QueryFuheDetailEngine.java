/*
 * Queries detail for one order from the stock endpoint and returns it as a FuheDetail through an
 * ICallBack. setParam stores the order number, which initNetParams sends under the key
 * somethingcode together with the session id. The class is marked deprecated. Response handling
 * matches the other engines, sending a parsed success to onSuccess and null, error or malformed
 * responses to onFail.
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
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

@Deprecated
public class QueryFuheDetailEngine extends BaseEngine {

	private ICallBack<FuheDetail> mCallBack;

	/**
	 * Stays null until setParam runs; initNetParams puts it into the map as it is.
	 */
	private String orderNum;

	public QueryFuheDetailEngine(Context context) {
		super(context);
	}

	public QueryFuheDetailEngine setListener(ICallBack<FuheDetail> callBack) {
		mCallBack = callBack;
		return this;
	}

	public QueryFuheDetailEngine setParam(String orderNum) {
		this.orderNum = orderNum;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.ordercheck.add.detail.query.app");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> params) {
		params.put("somethingcode", orderNum);
		params.put("session", getUserInfo().getSessionID());
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			FuheDetail rsp = new Gson().fromJson(response, FuheDetail.class);
			if (rsp == null) {
				if (mCallBack != null) {
					mCallBack.onFail();
				}
			} else if (rsp.isSuccess()) {
				if (mCallBack != null) {
					mCallBack.onSuccess(rsp);
				}
			} else if (rsp.isValidateSession()) {
				// Session-invalid results skip the callback and pass the request to SessionHelper.
				SessionHelper.init(mContext).updateSession(request);
			} else if (rsp.needToast()) {
				// Results that are not successful, not session-invalid and not flagged for a toast
				// never reach this line, and then the callback stays uncalled.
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

	/**
	 * Gson fills these from matching JSON keys; absent numeric keys stay zero and absent strings
	 * stay null, so a zero here does not prove the server sent zero.
	 */
	public static class FuheDetail extends RopResult {
		public double actualunit;
		public String checkmemo;
		public String clientname;
		public long intermediarypoundage;
		public long lastschedulingfee;
		public double originalunit;
		public long unitprice;
	}
}
