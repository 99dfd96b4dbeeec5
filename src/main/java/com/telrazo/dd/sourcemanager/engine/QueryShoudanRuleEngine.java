/*
 * Queries the shoudan rules for one mobile number on the stock endpoint and passes the whole
 * parsed reply, rule list included, to an ICallBack. setParam supplies the number and setCallBacks
 * the receiver. Both need to be in place before the request is built and answered, because
 * initNetParams reads mobile at that moment.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.sourcemanager.entity.ShoudanRule;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查询收单规则
 */
public class QueryShoudanRuleEngine extends BaseEngine {

    private ICallBack<Rsp> mCallBacks;
    private String mobile;

    public QueryShoudanRuleEngine(Context context) {
        super(context);
    }

    /**
     * Returns void, unlike setParam, so it cannot be chained.
     */
    public void setCallBacks(ICallBack<Rsp> callBacks) {
        this.mCallBacks = callBacks;
    }

    public QueryShoudanRuleEngine setParam(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.coalrule.query");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        // The mobile value is read when the parameters are built, so a later setParam changes only
        // later requests.
        params.put("mobile", mobile);
        params.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String respStr, Request<String> request) {
        // With no callback set, the reply is ignored completely, including the session branch.
        if (mCallBacks != null) {
            try {
                Gson gson = new Gson();
                Rsp rsp = gson.fromJson(respStr, Rsp.class);
                if (rsp == null) {
                    // A null parse, as from an empty body, counts as a failure.
                    mCallBacks.onFail();
                } else if (rsp.isSuccess()) {
                    mCallBacks.onSuccess(rsp);
                } else if (rsp.isValidateSession()) {
                    // An invalid session calls neither onSuccess nor onFail.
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

    /**
     * rules is null if the reply leaves the field out, so callers need to check it before
     * iterating.
     */
    public static class Rsp extends RopResult {
        public ArrayList<ShoudanRule> rules;
    }

    @Override
    protected void handleFailureEvent() {
        if (mCallBacks != null) mCallBacks.onFail();
    }
}
