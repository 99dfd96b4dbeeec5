/*
 * Updates the recorded amounts for a cancelled order through assureorder.cancel.update, version
 * 1.0. The caller fills the fields of the object returned by getReq and sets a listener before
 * starting the request. The listener receives a boolean state together with that same Req, so it
 * can tell which amounts were submitted.
 */
package com.telrazo.dd.ddorder.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 修改取消运单收款金记录
 */

public class ModifyCancelOrderEngine extends BaseEngine{
	private Req mReq = new Req();
	private OnModifyCancelOrderListener mListener;

	public ModifyCancelOrderEngine(Context context) {
		super(context);
	}

	public ModifyCancelOrderEngine setmListener(OnModifyCancelOrderListener mListener) {
		this.mListener = mListener;
		return this;
	}

	/**
	 * Returns the live request object. Whatever is set on it before sending is exactly what
	 * initNetParams turns into parameters.
	 */
	public Req getReq() {
		return mReq;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.cancel.update");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> map) {
		mReq.session = getUserInfo().getSessionID();
		map.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			StateResponse rsp = new Gson().fromJson(response, StateResponse.class);
			// Unlike the callback engines, a null parse result and a non-toast error notify the
			// listener of nothing. Only toast errors, parse errors and network failures report
			// false.
			if (rsp != null) {
				if (rsp.isSuccess()) {
					if (mListener != null){
						// Passes the server's state flag rather than true, so a successful call
						// whose state is false reaches the listener as false.
						mListener.onModifyCancelOrder(rsp.state, mReq);
					}
				} else if (rsp.isValidateSession()) {
					SessionHelper.init(mContext).updateSession(request);
				} else if (rsp.needToast()) {
					Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
					if (mListener != null){
						mListener.onModifyCancelOrder(false, mReq);
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			if (mListener != null){
				mListener.onModifyCancelOrder(false, mReq);
			}
		}
	}

	@Override
	protected void handleFailureEvent() {
		if (mListener != null){
			mListener.onModifyCancelOrder(false, mReq);
		}
	}

	public static class Req extends BaseRequestCondition {
		public String cancelAssureOrderCode;
		public long refundCash;
		public long refundDeposit;
		public long refundOilcard;
	}

	public interface OnModifyCancelOrderListener{
		void onModifyCancelOrder(boolean state, Req req);
	}

}
