/*
 * Calls stock.trade.contract.sign with the trade number, trade version and session, and hands the
 * parsed Rsp to the ICallBack given in setCallBack. setParams fills the reusable Req.
 * initNetParams then stamps the current session on it and flattens it into the request map through
 * getValueMap. A null reply, malformed JSON, transport failure and toast-flagged errors all end in
 * onFail.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 描述： 签收合同
 */
public class SignTradeContactEngine extends BaseEngine {
    private ICallBack<Rsp> mCallBack;
    /**
     * There is one Req per engine, so repeated setParams calls overwrite its fields instead of
     * queueing separate requests.
     */
    private Req mReq = new Req();

    public SignTradeContactEngine(Context context) {
        super(context);
    }

    public void setCallBack(ICallBack<Rsp> mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Returns this so the call can be chained with other calls on the engine.
     */
    public SignTradeContactEngine setParams(String tradeNum, int tradeVersion) {
        mReq.tradeId = tradeNum;
        mReq.tradeVersion = tradeVersion;
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.trade.contract.sign");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        // The session is read while the parameters are built, so the ID current at that moment is
        // sent.
        mReq.session = getUserInfo().getSessionID();
        params.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String result, Request<String> request) {
        if (mCallBack != null) {
            try {
                Rsp rsp = new Gson().fromJson(result, Rsp.class);
                if (rsp == null) {
                    mCallBack.onFail();
                } else if (rsp.isSuccess()) {
                    mCallBack.onSuccess(rsp);
                } else if (rsp.isValidateSession()) {
                    // The original request goes to SessionHelper.updateSession, and the callback
                    // gets neither onSuccess nor onFail on this path.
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
        public String tradeId;
        public int tradeVersion;
    }

    /**
     * A status reply that carries a tips text alongside the inherited status fields.
     */
    public static class Rsp extends RopStatusResult {
        public String tips;
    }
}
