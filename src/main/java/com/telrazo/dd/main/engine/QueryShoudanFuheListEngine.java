/*
 * Loads a page of review list entries from the stock endpoint and returns them as a FuheResult
 * through an ICallBack. The caller supplies any BaseRequestCondition, such as the nested
 * SearchParam or FuheParam, whose public fields become the request params after initNetParams
 * writes the session id into it. Response routing matches the other engines here: success, session
 * refresh, error toast with onFail, or a parse-failure toast with onFail.
 */
package com.telrazo.dd.main.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.main.entity.ShoudanFuheListBean;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.Map;

public class QueryShoudanFuheListEngine extends BaseEngine {

	private ICallBack<FuheResult> mCallBack;

	/**
	 * Owned by the caller: initNetParams writes the session into this same object, so the caller's
	 * instance ends up carrying it. It must be non-null by the time params are built, since it is
	 * dereferenced without a check.
	 */
	private BaseRequestCondition mParam;

	public QueryShoudanFuheListEngine(Context context) {
		super(context);
	}

	public QueryShoudanFuheListEngine setListener(ICallBack<FuheResult> callBack) {
		mCallBack = callBack;
		return this;
	}

	public QueryShoudanFuheListEngine setParam(BaseRequestCondition param) {
		this.mParam = param;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("assureorder.ordercheck.list.query.app");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> params) {
		mParam.session = getUserInfo().getSessionID();
		// Passing the object to its own getValueMap serializes the concrete subclass's fields, so
		// FuheParam's extra filters are sent too.
		params.putAll(mParam.getValueMap(mParam));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			FuheResult rsp = new Gson().fromJson(response, FuheResult.class);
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

	/**
	 * 复核请求列表结果
	 */
	public static class FuheResult extends RopResult {
		/**
		 * count, list and sum come straight from the matching JSON keys; list stays null if the
		 * key is missing.
		 */
		public int count;
		public ArrayList<ShoudanFuheListBean> list;
		public long sum;
	}

	/**
	 * Paging and keyword filter; these fields become params through getValueMap.
	 */
	public static class SearchParam extends BaseRequestCondition {
		public String keyword;
		public int limit;
		public int start;
	}

	/**
	 * Adds date range, check state and signer mobile on top of the search fields, so one object
	 * carries both filtering and paging.
	 */
	public static class FuheParam extends SearchParam {
		public long beginDate;
		public int checkState;
		public long endDate;
		public String signPeopleMobile;
	}
}
