/*
 * Requests a list of ShoudanyuanBean records for the logged-in session and hands the parsed result
 * to an optional callback. BaseEngine drives the exchange: initNetConfig picks the endpoint,
 * method name and version, initNetParams adds the session, and the reply lands in
 * handleSuccessEvent or handleFailureEvent. The callback is read only when the reply arrives, so
 * setListener must be called before then or outcomes are dropped.
 */
package com.telrazo.dd.main.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.main.entity.ShoudanyuanBean;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.Map;

public class QueryShoudanyuanEngine extends BaseEngine {

    private ICallBack<QueryShoudanyuanEngine.Result> mCallBack;

    public QueryShoudanyuanEngine(Context context) {
        super(context);
    }

    /**
     * Returns this so the listener can be set in the same chain that builds the engine.
     */
    public QueryShoudanyuanEngine setListener(ICallBack<QueryShoudanyuanEngine.Result> mCallBack) {
        this.mCallBack = mCallBack;
        return this;
    }


    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.TOOL_URL);
        setMethodName("coal.query.recopient.list");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        // Takes the session from getUserInfo() on every request, so a refreshed session is picked
        // up on the next call.
        params.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        try {
            QueryShoudanyuanEngine.Result rsp = new Gson().fromJson(response, QueryShoudanyuanEngine.Result.class);
            // Gson yields null for an empty body, which is reported as a failure.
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
     * Adds the parsed list to the status fields that RopResult already carries.
     */
    public static class Result extends RopResult {
        public ArrayList<ShoudanyuanBean> list;
    }
}
