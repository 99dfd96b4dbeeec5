/*
 * Calls stock.companycoal.query on the stock endpoint, sending only the current session, and
 * parses the reply into Rsp, whose list holds UnitPrice entries. The BaseEngine hooks supply the
 * URL, method name and parameters. Reply text arrives in handleSuccessEvent and transport failure
 * in handleFailureEvent, and both report to the callback given through setCallBacks.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.sourcemanager.entity.UnitPrice;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述: 单一计价规则查询
 */
public class QueryUnitPriceEngine extends BaseEngine {
    /**
     * Receives the outcome. While it is null, every reply is dropped, including the session
     * branch.
     */
    private ICallBack<Rsp> mCallBacks;

    public QueryUnitPriceEngine(Context context) {
        super(context);
    }

    public void setCallBacks(ICallBack<Rsp> callBacks) {
        mCallBacks = callBacks;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.companycoal.query");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        params.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String result, Request<String> request) {
        if (mCallBacks != null) {
            try {
                // Text that is not valid JSON throws JsonSyntaxException, which is caught below as
                // a failure. Gson returns null for empty input, and the first branch handles that.
                Rsp rsp = new Gson().fromJson(result, Rsp.class);
                if (rsp == null) {
                    mCallBacks.onFail();
                } else if (rsp.isSuccess()) {
                    mCallBacks.onSuccess(rsp);
                } else if (rsp.isValidateSession()) {
                    SessionHelper.init(mContext).updateSession(request);
                } else if (rsp.needToast()) {
                    Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    mCallBacks.onFail();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                mCallBacks.onFail();
            }
        }
    }

    @Override
    protected void handleFailureEvent() {
        if (mCallBacks != null) {
            mCallBacks.onFail();
        }
    }

    public static class Rsp extends RopResult {
        public ArrayList<UnitPrice> list;
    }
}
