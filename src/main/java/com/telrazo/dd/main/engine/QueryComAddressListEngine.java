/*
 * Fetches the list of saved company addresses, optionally narrowed by a region code, from the
 * other-service endpoint and returns the parsed Rsp through an ICallBack. Both setParams overloads
 * write the region code into a shared Req, and initNetParams adds the session id before converting
 * that object to params. Results follow the same routing as the other engines: success, session
 * refresh, error toast with onFail, or a parse-failure toast with onFail.
 */
package com.telrazo.dd.main.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.List;
import java.util.Map;

public class QueryComAddressListEngine extends BaseEngine {
	private Req mReq = new Req();
	private ICallBack<Rsp> callBack;

	public QueryComAddressListEngine(Context context) {
		super(context);
	}

	/**
	 * Clears any region code left from an earlier call, so a reused engine stops filtering by the
	 * old region.
	 */
	public QueryComAddressListEngine setParams() {
		mReq.regionCode = null;
		return this;
	}

	/**
	 * Passing null behaves the same as the no-argument overload.
	 */
	public QueryComAddressListEngine setParams(String regionCode) {
		mReq.regionCode = regionCode;
		return this;
	}

	public QueryComAddressListEngine setListener(ICallBack<Rsp> callBack) {
		this.callBack = callBack;
		return this;
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.OTHER_URL);
		setMethodName("company.address.query.list");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> params) {
		// Session is written into the shared Req on each build, overwriting any earlier value.
		mReq.session = getUserInfo().getSessionID();
		params.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			Rsp rsp = new Gson().fromJson(response, Rsp.class);
			if (rsp == null) {
				if (callBack != null) {
					callBack.onFail();
				}
			} else if (rsp.isSuccess()) {
				if (callBack != null) {
					// zones stays null if the response lacks that key, so onSuccess receivers must
					// handle a null list.
					callBack.onSuccess(rsp);
				}
			} else if (rsp.isValidateSession()) {
				// No callback fires on this branch; the original request is passed to
				// SessionHelper instead.
				SessionHelper.init(mContext).updateSession(request);
			} else if (rsp.needToast()) {
				Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
				if (callBack != null) {
					callBack.onFail();
				}
			}
		} catch (JsonSyntaxException e) {
			Toast.makeText(mContext, "Json解析失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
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
	 * Successful payload: the zones list of DDZoneBean items, filled by Gson from the zones key.
	 */
	public static class Rsp extends RopResult {
		public List<DDZoneBean> zones;
	}

	public static class Req extends BaseRequestCondition {
		public String regionCode;
	}

	@Override
	protected String getMethodName() {
		// Prepends a fixed Chinese label to the name returned by the base implementation.
		return "查询常用地址列表".concat(super.getMethodName());
	}
}
