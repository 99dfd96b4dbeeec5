/*
 * Submits a cancellation request for an order through assureorder.cancel.submit, version 2.0. The
 * request carries the reason, images, refundable and refund amounts, and optionally a
 * cancel-record string. The caller calls setReq, optionally addCancelCode, and setCallback before
 * starting the request. setCallback and addCancelCode return void, so they cannot be chained with
 * setReq. The response is parsed as a StateResponse and routed to onSuccess or onFail.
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

/**
 * 运单取消申请
 */

public class ProcessCancelOrderEngine extends BaseEngine {

    private Req mReq = new Req();

    public ProcessCancelOrderEngine(Context context) {
        super(context);
    }

    private ICallBack<StateResponse> mCallBack;

    /**
     * Returns nothing, unlike setReq, so it must be called as a separate statement.
     */
    public void setCallback(ICallBack<StateResponse> callBack) {
        mCallBack = callBack;
    }

    /**
     * @param orderNumber     运单ID
     * @param reason          取消原因
     * @param images          订单图片
     * @param refundableCash  应退金额
     * @param refundCash      退款金额
     */
    public ProcessCancelOrderEngine setReq(String orderNumber,  String reason, String images, long refundableCash, long refundCash) {
        // setReq does not touch orderCancleRecord, so a code passed to addCancelCode earlier stays
        // in place, and calling setReq again does not clear it.
        this.mReq.orderNumber = orderNumber;
        this.mReq.reason = reason;
        this.mReq.images = images;
        this.mReq.refundableCash = refundableCash;
        this.mReq.refundCash = refundCash;
        return this;
    }

    /**
     * Stores the string as given. A second call replaces the first; it does not append.
     */
    public void addCancelCode(String code){
        mReq.orderCancleRecord = code;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("assureorder.cancel.submit");
        setMethodVersion("2.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        // The session is taken at parameter-build time and goes out with every field of mReq,
        // including orderCancleRecord if it was set.
        mReq.session = getUserInfo().getSessionID();
        map.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        // With no callback registered, the response is dropped without parsing.
        if (mCallBack != null) {
            try {
                StateResponse rsp = new Gson().fromJson(response, StateResponse.class);
                // A null parse result is reported as a failure.
                if (rsp != null) {
                    if (rsp.isSuccess()) {
                        mCallBack.onSuccess(rsp);
                    } else if (rsp.isValidateSession()) {
                        // For an invalid session, SessionHelper receives the request, and this
                        // branch calls no callback.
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
        // Prepends a Chinese label to whatever the base method returns. initNetConfig is
        // unaffected, because it sets the name through setMethodName.
        return "取消运单" + super.getMethodName();
    }

    public static class Req extends BaseRequestCondition {
        public String orderNumber;
        public String reason;
        public String images;
        /**
         * Two separate amounts are sent: refundableCash is the amount due for refund, and
         * refundCash is the amount actually refunded.
         */
        public long refundableCash;
        public long refundCash;
        /**
         * 包含扣减的泊车金等的结构体对象
         */
        public String orderCancleRecord;
    }
}
