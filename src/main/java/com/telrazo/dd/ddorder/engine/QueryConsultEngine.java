/*
 * Queries the proof records of an order through assureorder.proof.query, version 1.0, and delivers
 * a Rsp holding the loading, unloading and signing URLs, their times and a memo. The caller sets
 * the callback and order number through two void setters before starting the request. Parameters
 * are built by hand from the order number and the session ID.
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
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

public class QueryConsultEngine extends BaseEngine {
    private ICallBack<Rsp> mCallBack;
    private String orderNum;


    public QueryConsultEngine(Context context) {
        super(context);
    }

    /**
     * Returns void, so it cannot be chained with setOrderNum.
     */
    public void setCallBacks(ICallBack<Rsp> callBack) {
        mCallBack = callBack;
    }

    /**
     * Only stores the value until initNetParams reads it.
     */
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("assureorder.proof.query");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        // Parameter names are literal strings and must match what the server expects.
        map.put("orderNumber", orderNum);
        map.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        // Without a callback, the response is not parsed.
        if (mCallBack != null) {
            try {
                Rsp rsp = new Gson().fromJson(response, Rsp.class);
                // An empty body parses to null, which is reported as a failure.
                if (rsp != null) {
                    if (rsp.isSuccess()) {
                        mCallBack.onSuccess(rsp);
                    } else if (rsp.isValidateSession()){
                        // An invalid session goes to SessionHelper, and this branch calls no
                        // callback.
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

    /**
     * Gson fills these fields by their exact names. Each URL has a long time beside it: load,
     * unload and sign.
     */
    public static final class Rsp extends RopResult {
        public String loadurl;
        public long loadtime;
        public String unloadurl;
        public long unloadtime;
        public String signurl;
        public long signtime;
        public String signmemo;
    }
}
