/*
 * Confirms loading after the card has been inserted, through the assureorder.etc.recharge method,
 * version 1.0. The request carries the order number, payment password, plate number and a paytime
 * stage. The caller chains setCallBack, setReq and setPayTime before starting the request. There
 * is no retry override here, so BaseEngine's default policy applies. Responses go through the same
 * four-way branch on RopStatusResult as the other engines.
 */
package com.telrazo.dd.ddorder.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 已插卡装货
 */

public class ConfirmLoadingWithEtcEngine extends BaseEngine{
	private Req mReq = new Req();

	public ConfirmLoadingWithEtcEngine(Context context) {
		super(context);
	}

	private ICallBack<RopStatusResult> mCallBack;

	public ConfirmLoadingWithEtcEngine setCallBack(ICallBack<RopStatusResult> CallBack) {
		this.mCallBack = CallBack;
		return this;
	}

	public ConfirmLoadingWithEtcEngine setReq(String orderNumber, String password, String rechargePlatenum) {
		this.mReq.orderNumber = orderNumber;
		this.mReq.payPassword = password;
		// The plate number argument is stored in the token field, so it is sent under that field's
		// name.
		this.mReq.token = rechargePlatenum;
		return this;
	}

	/**
	 * Expects one of the PayTime constants. If this method is never called, paytime stays 0, which
	 * matches none of them.
	 */
	public ConfirmLoadingWithEtcEngine setPayTime(int paytime){
		mReq.paytime = paytime;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.etc.recharge");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> map) {
		// The session ID is filled in when the parameters are built, so it reflects the session at
		// send time.
		mReq.session = getUserInfo().getSessionID();
		map.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		if (mCallBack != null) {
			try {
				RopStatusResult mRsp = new Gson().fromJson(response, RopStatusResult.class);
				if (mRsp == null) {
					mCallBack.onFail();
				} else if (mRsp.isSuccess()) {
					mCallBack.onSuccess(mRsp);
				} else if (mRsp.isValidateSession()) {
					// An invalid session is passed to SessionHelper, and the callback gets no
					// result from this branch.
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
	 * handleSuccessEvent parses RopStatusResult, not this type, so these fields are never filled
	 * by this engine.
	 */
	@Deprecated
	public static final class Rsp extends RopResult {
		public String addressee;
		public String amount;
		public String etccardno;// Etc设备号
		public String invoiceHeader;// 发票抬头
		public String notifyurl;
		public String order3rd;
		public String ordernumber;// 订单号
		public String phone;
		public String platenum;// 车牌号
		public String postaddress;
		public String sign;
		public String status;
	}

	public static final class Req extends BaseRequestCondition {
		public String orderNumber;
		public String payPassword;
		public String token;// 车牌号
		public int paytime;
	}

	/**
	 * Values for Req.paytime: 1 for loading, 2 for unloading, 3 for the deposit.
	 */
	public interface PayTime{
		/**
		 * 装货充值
		 */
		int LOAD_PAY = 1;
		/**
		 * 卸货充值
		 */
		int UNLOAD_PAY = 2;
		/**
		 * 货物金
		 */
		int DEPOSIT_PAY = 3;
	}

}
