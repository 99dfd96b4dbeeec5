/*
 * Turns automatic balance payment on or off for the current user. setReq records the choice as "Y"
 * or "N" in a Req object. initNetParams adds the session to that same Req and copies its value map
 * into the request parameters. The reply is parsed as a bare status result for the callback, and
 * getMethodName returns the configured name with a Chinese label placed in front of it.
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

public class SetAutoPayEngine extends BaseEngine {

    /**
     * Created once per engine and reused, so later requests resend the last isAuto value until
     * setReq changes it; if setReq is never called, isAuto stays null.
     */
    private Req mReq = new Req();
    private ICallBack<RopStatusResult> mCallBack;

    public SetAutoPayEngine(Context context) {
        super(context);
    }

    public SetAutoPayEngine setCallBack(ICallBack<RopStatusResult> callBack) {
        this.mCallBack = callBack;
        return this;
    }

    public SetAutoPayEngine setReq(boolean autoPay) {
        this.mReq.isAuto = autoPay ? "Y" : "N";
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.FINANCE_URL);
        setMethodName("update.aotu");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        // The session is written into mReq just before the value map is taken, so each request
        // carries the session ID current at send time rather than one captured at construction.
        mReq.session = getUserInfo().getSessionID();
        params.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String jsonStr, Request<String> request) {
        if (mCallBack != null) {
            try {
                RopStatusResult rsp = new Gson().fromJson(jsonStr, RopStatusResult.class);
                if (rsp == null) {
                    mCallBack.onFail();
                } else {
                    if (rsp.isSuccess()) {
                        mCallBack.onSuccess(rsp);
                    } else if (rsp.isValidateSession()) {
                        SessionHelper.init(mContext).updateSession(request);
                    } else if (rsp.needToast()) {
                        Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        mCallBack.onFail();
                    }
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

    @Override
    protected String getMethodName() {
        return "设置自动余额付款".concat(super.getMethodName());
    }

    public class Req extends BaseRequestCondition {
        public String isAuto;//是否设置自动余额付款，Y-开启N-关闭
    }
}
