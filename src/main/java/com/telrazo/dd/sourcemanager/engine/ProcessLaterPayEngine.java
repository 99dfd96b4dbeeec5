/*
 * Requests deferred payment for a batch of order numbers and reports a single boolean to an
 * optional listener. Callers chain setReq and setOnProcessLaterPayListener, then call
 * fetchDataByNetwork. Network errors, null or unparsable replies and server errors flagged for a
 * toast report false. A successful reply reports the server's state flag.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 处理账期支付的引擎类
 */
public class ProcessLaterPayEngine extends BaseEngine {

    private String orderNums;

    /**
     * Returns this so the setup calls can be chained.
     */
    public ProcessLaterPayEngine setReq(String orderNums) {
        this.orderNums = orderNums;
        return this;
    }

    public interface OnProcessLaterPayListener {
        void onProcessLaterPay(boolean state);
    }

    private OnProcessLaterPayListener mListener;

    public ProcessLaterPayEngine setOnProcessLaterPayListener(
            OnProcessLaterPayListener listener) {
        mListener = listener;
        return this;
    }

    public ProcessLaterPayEngine(Context context) {
        super(context);
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.FINANCE_URL);
        setMethodName("trade.order.batch.create.laterpay");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        // The session is read when Volley builds the body, so the one current at send time is
        // used.
        map.put("session", getUserInfo().getSessionID());
        // The contract type is fixed at 1 for every request.
        map.put("contractType", "1");
        // Order numbers are sent only when non-empty; otherwise the parameter is left out.
        if(!TextUtils.isEmpty(orderNums)){
            map.put("orderNums", orderNums);
        }
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        Log.i("create.laterpay", response);

        try {
            StateResponse mResponse = new Gson().fromJson(response,
                    StateResponse.class);
            if (mResponse == null) {
                // A null parse result is handled the same way as a network failure.
                handleFailureEvent();
                return;
            }
            if (mResponse.isSuccess()) {
                if (mListener != null) {
                    // A successful call forwards the server's state flag, so success with a false
                    // state still reports false.
                    mListener.onProcessLaterPay(mResponse.state);
                }
            } else if (mResponse.isValidateSession()) {
                SessionHelper.init(mContext).updateSession(request);
            } else if (mResponse.needToast()) {
                Toast.makeText(mContext, mResponse.getErrorMsg(),
                        Toast.LENGTH_SHORT).show();
                if (mListener != null) {
                    mListener.onProcessLaterPay(false);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onProcessLaterPay(false);
            }
        }
    }

    @Override
    protected void handleFailureEvent() {
        if (mListener != null) {
            mListener.onProcessLaterPay(false);
        }
    }

    @Override
    protected String getMethodName() {
        return "批量创建订单账期支付" + super.getMethodName();
    }
}
