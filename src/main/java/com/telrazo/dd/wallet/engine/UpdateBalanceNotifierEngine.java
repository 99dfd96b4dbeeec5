/*
 * Creates or updates one balance alert rule for the user. The caller fills the fields of the Req
 * returned by getReq and sets a callback. The engine then sends the session plus Req's value map
 * under "balance.alert.upsert" and routes the status reply to the callback.
 */
package com.telrazo.dd.wallet.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

public class UpdateBalanceNotifierEngine extends BaseEngine {

    /**
     * A shared, mutable request object: values set through getReq persist across requests until
     * they are overwritten.
     */
    private Req mReq = new Req();
    private ICallBack<RopStatusResult> mCallBack;

    public UpdateBalanceNotifierEngine(Context context) {
        super(context);
    }

    public Req getReq() {
        return mReq;
    }

    public UpdateBalanceNotifierEngine setCallBack(ICallBack<RopStatusResult> callBack) {
        this.mCallBack = callBack;
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.FINANCE_URL);
        setMethodName("balance.alert.upsert");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        // The session is put first and Req's map is merged afterwards, so a "session" key in that
        // map replaces the one put here.
        params.put("session", getUserInfo().getSessionID());
        params.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String jsonStr, Request<String> request) {
        if (mCallBack != null) {
            try {
                RopStatusResult rsp = new Gson().fromJson(jsonStr, RopStatusResult.class);
                // Unlike the other engines here, a null parse result, as for an empty body, counts
                // as success and onSuccess receives null, so the callback must accept a null
                // argument.
                if (rsp == null || rsp.isSuccess()) {
                    mCallBack.onSuccess(rsp);
                } else if (rsp.isValidateSession()) {
                    SessionHelper.init(mContext).updateSession(request);
                } else if (rsp.needToast()) {
                    Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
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

    public static class Req extends BaseRequestCondition {
        public long money;
        public int alertRuleType;
        public int isOpen;
        public String people;
    }
}
