/*
 * Searches drivers by keyword with paging through the other-service endpoint and delivers the
 * driver list to a listener with two entry points. setReq records whether the call is a first page
 * or a load-more, along with keyword, start, limit and the current session id. The isLoadMore flag
 * then decides which listener method each outcome reaches. Failures, including a null parse, a
 * malformed body or a transport failure, reach that method with result false and a null list.
 */
package com.telrazo.dd.main.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.Map;

public class KeywordsSearchDriverEngine extends BaseEngine {
	private OnKeywordsSearchDriverListener mListener;

	private Req mReq = new Req();
	/**
	 * Decides between onLoadMore and onKeywordsSearchDriver for every outcome of the current
	 * request.
	 */
	private boolean isLoadMore;

	public KeywordsSearchDriverEngine(Context context) {
		super(context);
	}

	public KeywordsSearchDriverEngine setmListener(
			OnKeywordsSearchDriverListener mListener) {
		this.mListener = mListener;
		return this;
	}

	public KeywordsSearchDriverEngine setReq(boolean isLoadMore, String keyWords,
			int start, int limit) {
		this.isLoadMore = isLoadMore;
		mReq.keyWord = keyWords;
		mReq.start = start;
		mReq.limit = limit;
		// The session id is captured when setReq runs, not when params are built, so a session
		// change between setReq and sending is not picked up.
		mReq.session = getUserInfo().getSessionID();
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.OTHER_URL);
		setMethodName("driver.query.bykeyword");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> params) {
		params.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			Rsp rsp = new Gson().fromJson(response, Rsp.class);
			if (rsp == null) {
				// A null parse is routed through handleFailureEvent, so it reports false the same
				// way a network failure does.
				handleFailureEvent();
				return;
			}
			if (rsp.isSuccess()) {
				if (mListener != null) {
					if (isLoadMore)
						mListener.onLoadMore(true, rsp.driverList);
					else
						mListener.onKeywordsSearchDriver(true, rsp.driverList,
								mReq.keyWord);
				}
			} else if (rsp.isValidateSession()) {
				SessionHelper.init(mContext).updateSession(request);
			} else if (rsp.needToast()) {
				Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
				if (mListener != null) {
					if (isLoadMore)
						mListener.onLoadMore(false, null);
					else
						mListener.onKeywordsSearchDriver(false, null,
								mReq.keyWord);
				}
			}
		} catch (JsonSyntaxException e) {
			// Unlike the error-result branch, a JSON error shows no toast; it only reports
			// failure.
			e.printStackTrace();
			if (mListener != null) {
				if (isLoadMore)
					mListener.onLoadMore(false, null);
				else
					mListener.onKeywordsSearchDriver(false, null, mReq.keyWord);
			}
		}
	}

	@Override
	protected void handleFailureEvent() {
		if (mListener != null) {
			if (isLoadMore)
				mListener.onLoadMore(false, null);
			else
				mListener.onKeywordsSearchDriver(false, null, mReq.keyWord);
		}
	}

	public interface OnKeywordsSearchDriverListener {
		void onKeywordsSearchDriver(boolean result,
				ArrayList<DDDriver> driverList, String keyword);

		void onLoadMore(boolean result, ArrayList<DDDriver> driverList);
	}

	/**
	 * Gson maps the JSON keys count and list onto these fields; driverList stays null if the list
	 * key is absent.
	 */
	final class Rsp extends RopResult {
		@SerializedName("count")
		public int count;
		@SerializedName("list")
		public ArrayList<DDDriver> driverList;
	}

	/**
	 * getValueMap turns these fields, together with the inherited session set in setReq, into
	 * request params.
	 */
	final class Req extends BaseRequestCondition {
		public String keyWord;
		public int start;
		public int limit;
	}

	@Override
	protected String getMethodName() {
		return "关键字搜索司机" + super.getMethodName();
	}
}
