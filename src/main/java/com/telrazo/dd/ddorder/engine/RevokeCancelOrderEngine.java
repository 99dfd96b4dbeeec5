/*
 * Sends a decision on an order's cancel or revoke flow to the stock endpoint, with the type codes
 * listed on Req. setReq stores the order code and type in a reused Req, and initNetParams adds the
 * current session and copies the fields into the parameters. handleSuccessEvent parses a
 * StateResponse. On success it calls the two-argument onSuccess with the request type, so one
 * callback can tell which action finished. Session expiry, toast-worthy errors, other errors, null
 * parses and malformed JSON are handled as in the other engines.
 */
package com.telrazo.dd.ddorder.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

public class RevokeCancelOrderEngine extends BaseEngine {

    private Req mReq = new Req();
    /**
     * Typed as AbstractCallBack, not plain ICallBack, so the engine can call the onSuccess variant
     * that also takes the request type.
     */
    private AbstractCallBack mCallback;

    public RevokeCancelOrderEngine(Context context) {
        super(context);
    }

    public RevokeCancelOrderEngine setCallback(AbstractCallBack callback) {
        mCallback = callback;
        return this;
    }

    public RevokeCancelOrderEngine setReq(String cancelAssureOrderCode, int type) {
        mReq.cancelAssureOrderCode = cancelAssureOrderCode;
        mReq.type = type;
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        //处理货单取消以及货单撤销的申请
        setMethodName("assureorder.cancel.deal");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        mReq.session = getUserInfo().getSessionID();
        map.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        if (mCallback != null) {
            try {
                StateResponse rsp = new Gson().fromJson(response, StateResponse.class);
                if (rsp != null) {
                    if (rsp.isSuccess()) {
                        // mReq.type is read when the response arrives, so if setReq is called
                        // again before then, the newer type is the one reported.
                        mCallback.onSuccess(rsp, mReq.type);
                    } else if (rsp.isValidateSession()) {
                        // No callback is invoked on this branch, so neither onSuccess nor onFail
                        // reaches the caller for this response.
                        SessionHelper.init(mContext).updateSession(request);
                    } else if (rsp.needToast()) {
                        Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        mCallback.onFail();
                    } else {
                        mCallback.onFail();
                    }
                } else {
                    mCallback.onFail();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                mCallback.onFail();
            }
        }
    }

    @Override
    protected void handleFailureEvent() {
        if (mCallback != null) {
            mCallback.onFail();
        }
    }

    /**
     * Supplies an empty one-argument onSuccess, so subclasses only implement the typed version,
     * which is the one this engine calls.
     */
    public static abstract class AbstractCallBack implements ICallBack<StateResponse> {
        @Override
        public void onSuccess(StateResponse rsp) {

        }

        public abstract void onSuccess(StateResponse rsp, int requestType);
    }

    public static class Req extends BaseRequestCondition {
        public String cancelAssureOrderCode; // 是 String 货单CODE
        public int type; //否 byte 1.申请撤销 2.撤销驳回 3.申请取消 4.取消驳回
    }
}
