/*
 * Requests the list of frozen amounts for one query date from the finance endpoint and passes the
 * parsed items to a callback. The caller sets querydate and the callback before the request is
 * built, because initNetParams reads querydate along with the current session ID.
 * handleSuccessEvent parses the JSON into Rsp and picks one outcome. Success calls onSuccess, an
 * expired session refreshes the session through the original request, and a toast-worthy error
 * shows the message and then calls onFail. Any other error, a null parse or malformed JSON also
 * calls onFail. Each FrozenMoneyItem turns its own raw values into display strings for the detail
 * screen interface.
 */
package com.telrazo.dd.ddorder.engine;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.ddorder.activity.FrozenMoneyDetailActivity;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.List;
import java.util.Map;

public class QueryFrozenMoneyListEngine extends BaseEngine {

    /**
     * Read only when the params are built, so changing it after the request is built has no effect
     * on that request.
     */
    public String querydate;
    private ICallBack<Rsp> mCallBack;

    public QueryFrozenMoneyListEngine(Context context) {
        super(context);
    }

    public void setmCallBack(ICallBack<Rsp> mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.FINANCE_URL);
        setMethodName("laterpay.result.query.company.forze.list");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        map.put("session", getUserInfo().getSessionID());
        map.put("querydate", querydate);
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        // Without a callback the response is not parsed at all, so no toast or session refresh
        // happens either.
        if (mCallBack != null) {
            try {
                Rsp rsp = new Gson().fromJson(response, Rsp.class);
                if (rsp != null) {
                    if (rsp.isSuccess()) {
                        mCallBack.onSuccess(rsp);
                    } else if (rsp.isValidateSession()) {
                        // This branch calls neither onSuccess nor onFail, so the caller gets no
                        // result from this response.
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
        if (mCallBack != null)
            mCallBack.onFail();
    }

    public static class Rsp extends RopResult {
        public List<FrozenMoneyItem> list; // 冻结金额列表
    }

    public static class FrozenMoneyItem implements FrozenMoneyDetailActivity.IFrozneMoneyDetail{
        @SerializedName("tradeamt")
        public long money; // 冻结金额，单位为分
        @SerializedName("paydate")
        public long payDate; // 支付时间（毫秒）
        @SerializedName("ordernumber")
        public String orderNum;

        @Override
        public String getDate() {
            // payDate holds milliseconds, and TimeStamp is given whole seconds; integer division
            // drops the remainder, so 1500 ms becomes 1 s.
            return new TimeStamp(payDate / 1000).toStringByChineseNianYueRi();
        }

        @Override
        public String getMoney() {
            // The raw value is passed to Wallet.format unchanged, and only a currency sign is put
            // in front.
            return "¥" + Wallet.format(money);
        }

        @Override
        public String getOrderNum() {
            // A null or empty order number is replaced by a dash placeholder, so the label never
            // ends with a blank after the prefix.
            return "运单号：" + (TextUtils.isEmpty(orderNum) ? "——" : orderNum);
        }
    }
}
