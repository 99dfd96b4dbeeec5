/*
 * Fetches the user's trade list from the stock endpoint, sending only the session, and hands the
 * parsed Rsp to an ICallBack set through setListener. A successful reply goes to onSuccess. An
 * invalid session goes to SessionHelper with no callback. A null reply, an error reply that raises
 * a toast, malformed JSON or a network failure lead to onFail.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.TradeOrder;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.Map;

public class QueryTradeListEngine extends BaseEngine {

    public QueryTradeListEngine(Context context) {
        super(context);
    }

    private ICallBack<Rsp> mCallBack;

    /**
     * Stores the ICallBack; it returns void, so it cannot be chained.
     */
    public void setListener(ICallBack<Rsp> callBack) {
        this.mCallBack = callBack;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.trade.query");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        params.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String respStr, Request<String> request) {
        // With no callback, the reply is not parsed and nothing happens, including the session
        // branch.
        if (mCallBack != null) {
            try {
                Gson gson = new Gson();
                Rsp rsp = gson.fromJson(respStr, Rsp.class);
                if (rsp == null) {
                    mCallBack.onFail();
                } else if (rsp.isSuccess()) {
                    mCallBack.onSuccess(rsp);
                } else if (rsp.isValidateSession()) {
                    // No callback fires here, so a caller waiting on onSuccess or onFail gets
                    // neither for this request.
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
        if (mCallBack != null) mCallBack.onFail();
    }

    /**
     * count and sum come from the server as sent; nothing here derives them from list, and list is
     * null if the reply leaves it out.
     */
    public static class Rsp extends RopResult {
        public ArrayList<TradeOrder> list;
        public int count;
        public long sum;
    }

}
