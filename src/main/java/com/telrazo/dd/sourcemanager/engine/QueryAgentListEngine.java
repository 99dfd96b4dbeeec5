/*
 * Queries the agent list and posts the result as this class's own QueryAgencyListEvent on the bus.
 * That event is a separate type from the same-named event in QueryAgencyListEngine. Unlike that
 * engine, any successful reply carries its list regardless of count, and isExist is worked out
 * from the list itself.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.Agent;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查询中介
 */
public class QueryAgentListEngine extends BaseEngine {

	private Req mReq = new Req();

	public QueryAgentListEngine(Context context) {
		super(context);
	}

	final class AgencyList extends RopResult {
		public int count;
		public ArrayList<Agent> list;

		public AgencyList() {
		}
	}

	public static class QueryAgencyListEvent {
		public boolean isExist;
		public ArrayList<Agent> mAgencyList;

		public QueryAgencyListEvent(boolean isExist) {
			this.isExist = isExist;
		}

		public QueryAgencyListEvent(ArrayList<Agent> mAgencyList) {
			// For example, a list of two agents gives isExist true, while a null list gives false
			// and leaves the list null.
			this.isExist = mAgencyList != null && mAgencyList.size() > 0;
			this.mAgencyList = mAgencyList;
		}
	}

	private class Req extends BaseRequestCondition {
	}

	@Override
	protected void initNetConfig() {
		setUrl(HttpTool.STOCK_URL);
		setMethodName("stock.agent.query");
		setMethodVersion("1.0");
	}

	@Override
	protected void initNetParams(Map<String, String> map) {
		// The session is set when Volley builds the body, so the current one is sent each time.
		mReq.session = getUserInfo().getSessionID();
		map.putAll(mReq.getValueMap(mReq));
	}

	@Override
	protected void handleSuccessEvent(String response, Request<String> request) {
		try {
			AgencyList mList = new Gson().fromJson(response, AgencyList.class);
			if (mList == null) {
				BusProvider.getInstance().post(new QueryAgencyListEvent(false));
				return;
			}
			// There is no count check here: a successful reply with an empty or null list posts an
			// event whose isExist is false.
			if (mList.isSuccess()) {
				BusProvider.getInstance().post(new QueryAgencyListEvent(mList.list));
			} else if (mList.isValidateSession()) {
				// An invalid session goes to SessionHelper with the original request and posts no
				// event.
				SessionHelper.init(mContext).updateSession(request);
			} else if (mList.needToast()) {
				Toast.makeText(mContext, mList.getErrorMsg(), Toast.LENGTH_SHORT).show();
				BusProvider.getInstance().post(new QueryAgencyListEvent(false));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			BusProvider.getInstance().post(new QueryAgencyListEvent(false));
		}
	}

	@Override
	protected void handleFailureEvent() {
		BusProvider.getInstance().post(new QueryAgencyListEvent(false));
	}

	@Override
	protected String getMethodName() {
		return super.getMethodName();
	}
}
