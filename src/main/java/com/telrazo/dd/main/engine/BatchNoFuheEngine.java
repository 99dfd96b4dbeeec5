/*
 * Sends a batch not-pass request carrying order numbers and a check memo to the stock endpoint,
 * reporting the TipResult through an ICallBack. setListener and setParam store state that
 * initNetParams and handleSuccessEvent read later, so both should be called before the request is
 * sent. Response parsing and routing mirror the pass variant: success, session refresh, toast with
 * failure, or a parse-failure toast.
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

public class BatchNoFuheEngine extends BaseEngine {

	private ICallBack<TipResult> mCallBack;

	private String orderNums, memo;

	public BatchNoFuheEngine(Context context) {
		super(context);
	}

	public BatchNoFuheEngine setListener(ICallBack<TipResult> callBack) {
		mCallBack = callBack;
		return this;
	}

	public BatchNoFuheEngine setParam(String orderNums, String memo) {
		this.orderNums = orderNums;
		this.memo = memo;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.ordercheck.batch.notpass");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> params) {
		params.put("orderNumbers", orderNums);
		// There is no password here; the memo goes into the same map as the order numbers and
		// session.
		params.put("checkMemo", memo);
		params.put("session", getUserInfo().getSessionID());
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
