/*
 * Fetches the cancellation details of one order through assureorder.cancel.query.detail, version
 * 2.0, and hands an OrderCancelDetail to the callback. There is no request object: the order
 * number from setReq and the session ID are put into the parameter map by name. The caller chains
 * setCallBack and setReq and then starts the request. Errors branch the same way as in the other
 * engines.
 */
package com.telrazo.dd.ddorder.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.OrderCancelDetail;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 *
 * 查询运单取消详情
 */

public class QueryCancelOrderDetailEngine extends BaseEngine {

    private ICallBack<OrderCancelDetail> mCallBack;
    /**
     * 订单id，货源id
     */
    private String orderNum;

    public QueryCancelOrderDetailEngine setCallBack(ICallBack<OrderCancelDetail> callBack) {
        this.mCallBack = callBack;
        return this;
    }

    /**
     * Only stores the value; it is read later, when initNetParams builds the map.
     */
    public QueryCancelOrderDetailEngine setReq(String orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public QueryCancelOrderDetailEngine(Context context) {
        super(context);
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("assureorder.cancel.query.detail");
        setMethodVersion("2.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        // The parameter names are written as literals here, so they must match the server's names
        // exactly.
        map.put("orderNumber", orderNum);
        map.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        // Without a callback, the response is ignored.
        if (mCallBack != null) {
            try {
                OrderCancelDetail rsp = new Gson().fromJson(response, OrderCancelDetail.class);
                // A null parse result (empty body) is reported as a failure.
                if (rsp != null) {
                    if (rsp.isSuccess()) {
                        mCallBack.onSuccess(rsp);
                    } else if (rsp.isValidateSession()) {
                        // An invalid session goes to SessionHelper, and the callback receives
                        // neither success nor failure.
                        SessionHelper.init(mContext).updateSession(request);
                    } else if (rsp.needToast()) {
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

    @Override
    protected String getMethodName() {
        // Returns the Chinese label followed by the base method name, and leaves the name set in
        // initNetConfig unchanged.
        return "查询取消运单详情" + super.getMethodName();
    }
}
