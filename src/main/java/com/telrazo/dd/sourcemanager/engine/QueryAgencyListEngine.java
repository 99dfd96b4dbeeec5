/*
 * Fetches the agency list for the current session and posts the list, or a false result, as a
 * QueryAgencyListEvent on the bus. The session is read when Volley builds the request body, and
 * the reply is parsed into AgencyList. Only a successful reply with a positive count carries the
 * list. Every other outcome except an invalid session posts a false event.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.WXAgency;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查询中介列表
 */
public class QueryAgencyListEngine extends BaseEngine {

    private Req mReq = new Req();

    public QueryAgencyListEngine(Context context) {
        super(context);
    }

    public static class QueryAgencyListEvent {
        public boolean isExist;
        public ArrayList<WXAgency> mAgencyList;

        public QueryAgencyListEvent(boolean isExist) {
            this.isExist = isExist;
        }

        public QueryAgencyListEvent(ArrayList<WXAgency> mAgencyList) {
            // isExist is true only when the list is non-null and has at least one element, so a
            // reply with count above zero but an empty list still gives false.
            this.isExist = mAgencyList != null && mAgencyList.size() > 0;
            this.mAgencyList = mAgencyList;
        }
    }

    /**
     * Matches the reply body: a count and a list, on top of what RopResult provides.
     */
    final class AgencyList extends RopResult {
        public int count;
        public ArrayList<WXAgency> list;

        public AgencyList() {
        }
    }

    /**
     * Adds no fields of its own; the session is set on it before each send.
     */
    private class Req extends BaseRequestCondition {
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.WECHAT_URL);
        setMethodName("channel.querybycompanymember.filter");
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
            AgencyList mList = new Gson().fromJson(response, AgencyList.class);
            if (mList == null) {
                BusProvider.getInstance().post(new QueryAgencyListEvent(false));
                return;
            }
            if (mList.isSuccess() && mList.count > 0) {
                BusProvider.getInstance().post(new QueryAgencyListEvent(mList.list));
            } else if (mList.isValidateSession()) {
                SessionHelper.init(mContext).updateSession(request);
            } else if (mList.needToast()) {
                Toast.makeText(mContext, mList.getErrorMsg(), Toast.LENGTH_SHORT).show();
                BusProvider.getInstance().post(new QueryAgencyListEvent(false));
            } else {
                // Success with a zero count, or an error not flagged for a toast, also posts
                // false, so the caller still gets an answer.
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
