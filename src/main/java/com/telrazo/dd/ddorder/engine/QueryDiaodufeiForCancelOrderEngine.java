/*
 * For an order being cancelled, sends the order number and a paymoney amount to
 * assureorder.serverschedulefee.query, version 1.0. The response returns the service fee, the
 * schedule fee and the amount to refund as longs. The caller chains setCallback and setReq before
 * starting the request. The response is parsed into Rsp and routed to the callback like the other
 * engines.
 */
package com.telrazo.dd.ddorder.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 查询运单取消调度费、服务费
 *
 * assureorder.serverschedulefee.query
 */

public class QueryDiaodufeiForCancelOrderEngine extends BaseEngine{
	private ICallBack<Rsp> mCallBack;
	private Req mReq = new Req();

	public QueryDiaodufeiForCancelOrderEngine(Context context) {
		super(context);
	}

	public QueryDiaodufeiForCancelOrderEngine setCallback(ICallBack<Rsp> CallBack) {
		this.mCallBack = CallBack;
		return this;
	}

	/**
	 * Both values go into mReq. The field here is spelled ordernumber in lower case, unlike
	 * orderNumber in the other engines' requests.
	 */
	public QueryDiaodufeiForCancelOrderEngine setReq(String orderNumber, long paymoney){
		mReq.ordernumber = orderNumber;
		mReq.paymoney = paymoney;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.serverschedulefee.query");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> map) {
		// The session ID is filled in when the parameters are built, and the whole of mReq is
		// converted to parameters.
		mReq.session = getUserInfo().getSessionID();
		map.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		if (mCallBack != null) {
			try {
				Rsp rsp = new Gson().fromJson(response, Rsp.class);
				// A null parse result is reported as a failure.
				if (rsp != null) {
					if (rsp.isSuccess()) {
						mCallBack.onSuccess(rsp);
					} else if (rsp.isValidateSession()){
						// An invalid session goes to SessionHelper, and the callback gets no
						// result from this branch.
						SessionHelper.init(mContext).updateSession(request);
					} else if (rsp.needToast()){
						Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
						mCallBack.onFail();
					} else {
						mCallBack.onFail();
					}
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

	@Override
	protected String getMethodName() {
		// Prepends a Chinese label to the base method name, and leaves the name set in
		// initNetConfig unchanged.
		return "取消运单查询调度费、服务费" + super.getMethodName();
	}

	/**
	 * This class is final and non-static. It is reachable only inside this engine, through mReq.
	 */
	final class Req extends BaseRequestCondition{
		public String ordernumber;
		public long paymoney;
	}

	public static final class Rsp extends RopResult{
		/** 服务费 */
		@SerializedName("servermoney")public long serverMoney;
		/** 调度费 */
		@SerializedName("schdeulemoney")public long schdeuleMoney;
		/** 应返还金额 */
		@SerializedName("refundmoney")public long refundMoney;
	}


}
