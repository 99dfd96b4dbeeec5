/*
 * Calls stock.trade.contain on the stock endpoint with the session as its only parameter, and
 * delivers the parsed Rsp to the callback from setCallBack. An empty reply, malformed JSON,
 * transport failure and toast-flagged errors all end in onFail.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 描述: 是否有在途运单
 */
public class WhetherHaveTradeOrderEngine extends BaseEngine {
    private ICallBack<Rsp> mCallBack;

    public WhetherHaveTradeOrderEngine(Context context) {
        super(context);
    }

    public void setCallBack(ICallBack<Rsp> mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.trade.contain");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        params.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String result, Request<String> request) {
        if (mCallBack != null) {
            try {
                // Empty input yields null and goes to onFail. An error reply that is neither
                // session-related nor toast-flagged triggers no callback.
                Rsp rsp = new Gson().fromJson(result, Rsp.class);
                if (rsp == null) {
                    mCallBack.onFail();
                } else if (rsp.isSuccess()) {
                    mCallBack.onSuccess(rsp);
                } else if (rsp.isValidateSession()) {
                    // When isValidateSession holds, the request is passed to
                    // SessionHelper.updateSession, and neither onSuccess nor onFail fires.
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

    /**
     * A status reply with an added tips text.
     */
    public static class Rsp extends RopStatusResult {
        public String tips;
    }
}
