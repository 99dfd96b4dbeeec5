/*
 * Looks up the contract for a trade on the stock endpoint. setParams stores the trade id and order
 * demand id in a reused Req, and initNetParams adds the session and merges the Req values into the
 * parameters. The parsed Rsp, with contract URL, version and sign flag, goes to the ICallBack. A
 * null reply, an error reply that raises a toast, malformed JSON or a network failure all become
 * onFail. An invalid-session reply goes to SessionHelper with no callback.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

public class QueryTradeContactEngine extends BaseEngine {

    private ICallBack<Rsp> mCallBack;

    public QueryTradeContactEngine(Context context) {
        super(context);
    }

    /**
     * Returns void; it must be called before the reply arrives or the result is discarded.
     */
    public void setCallBack(ICallBack<Rsp> callBack) {
        this.mCallBack = callBack;
    }

    private Req mReq = new Req();

    /**
     * Returns this for chaining; the ids stay in mReq for later requests until setParams is called
     * again.
     */
    public QueryTradeContactEngine setParams(String tradeId, String orderDemandId) {
        mReq.tradeId = tradeId;
        mReq.orderDemandId = orderDemandId;
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.trade.contract.query");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        // The session is filled in when the parameters are built, not in setParams, so the current
        // one is used.
        mReq.session = getUserInfo().getSessionID();
        params.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String respStr, Request<String> request) {
        // With no callback the reply is ignored, including the session refresh.
        if (mCallBack != null) {
            try {
                Gson gson = new Gson();
                Rsp rsp = gson.fromJson(respStr, Rsp.class);
                if (rsp == null) {
                    mCallBack.onFail();
                } else if (rsp.isSuccess()) {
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
        if (mCallBack != null) mCallBack.onFail();
    }

    /**
     * The reply values are passed through unchanged; this class does not interpret contractVersion
     * or isSign.
     */
    public static class Rsp extends RopResult {
        public String contractUrl;
        public int contractVersion;
        public int isSign;
    }

    /**
     * Besides these two ids, initNetParams adds only the session, then merges the value map of
     * this object.
     */
    public static class Req extends BaseRequestCondition {
        public String tradeId;
        public String orderDemandId;
    }
}
