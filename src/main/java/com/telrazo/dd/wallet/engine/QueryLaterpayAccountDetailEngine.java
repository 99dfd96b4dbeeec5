/*
 * Requests the deferred-payment account summary for the current session and delivers it to a
 * callback as an Rsp. Only the session is sent. Gson parses the reply into Rsp, whose fields are
 * bound to the server's lowercase keys through @SerializedName, so a Java field can be renamed
 * without harm but changing an annotation value breaks the mapping. A success goes to onSuccess,
 * an expired session refreshes the session without a callback, a displayable error is toasted and
 * then reported through onFail, and a JsonSyntaxException also ends in onFail.
 */
package com.telrazo.dd.wallet.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

public class QueryLaterpayAccountDetailEngine extends BaseEngine {

    private ICallBack<Rsp> mCallBack;

    public QueryLaterpayAccountDetailEngine(Context context) {
        super(context);
    }

    public QueryLaterpayAccountDetailEngine setCallBack(ICallBack<Rsp> callBack) {
        this.mCallBack = callBack;
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.FINANCE_URL);
        setMethodName("laterpay.account.detail");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        params.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String jsonStr, Request<String> request) {
        if (mCallBack != null) {
            try {
                Rsp rsp = new Gson().fromJson(jsonStr, Rsp.class);
                // A null result, as Gson returns for an empty body, is reported through onFail.
                if (rsp != null) {
                    // A failure result that needs neither a session refresh nor a toast falls
                    // through with no callback at all.
                    if (rsp.isSuccess()) {
                        mCallBack.onSuccess(rsp);
                    } else if (rsp.isValidateSession()) {
                        SessionHelper.init(mContext).updateSession(request);
                    } else if (rsp.needToast()) {
                        Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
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

    /**
     * Every amount, total and day count is a long and stays 0 when its key is absent from the
     * JSON; flag and isSupport stay false in that case.
     */
    public static class Rsp extends RopResult {
        @SerializedName("accountbal")
        public long accountBal;//账户余额

        @SerializedName("flag")
        public boolean flag;

        @SerializedName("issupport")
        public boolean isSupport;//是否支持

        @SerializedName("laterfrozetotal")
        public long laterFrozeTotal;//货主冻结统计

        @SerializedName("laterpaytotal")
        public long laterpayTotal;//货主已付统计

        @SerializedName("paymentbal")
        public long paymentBal;//余期余额

        @SerializedName("paymentdays")
        public long paymentDays;//延期天数

        @SerializedName("paymentlimit")
        public long paymentLimit;//余期额度

        @SerializedName("waitpaytotal")
        public long waitPayTotal;//货主待付统计
    }

}
