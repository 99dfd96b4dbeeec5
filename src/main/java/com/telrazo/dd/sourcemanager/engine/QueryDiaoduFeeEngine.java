/*
 * Queries the diaodu fee on the finance endpoint in one of three modes held in type. Mode 0 asks
 * only for the rate description. Mode 1 sends the oil-card, ETC and total amounts and asks for the
 * fee. Mode 2 sends a scale and the total through the rate method. Callers pick a mode with
 * queryTip or setReq, can call isUsedForSendSource, set the listener, and then start the fetch.
 * The mode decides the method name, the parameters and which listener method reports the result,
 * and fetchDataByNetwork drops requests with out-of-range amounts before anything is sent.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 查询调度费，有两种：单独查询提示语（不需要设置参数），或按设置的参数查询调度费
 */
public class QueryDiaoduFeeEngine extends BaseEngine {

    private static final String TAG = "QueryDiaoduFeeEngine";

    private static final String OILCARD_RATE_QUERY = "oilcard.rate.query";
    private static final String OILCARD_MONEY_QUERY = "oilcard.money.query";

    /**
     * Initial value -1 means "not set"; fetchDataByNetwork refuses any value below zero.
     */
    private int percent = -1;
    private long loadPayFee = -1;
    private long etcPayFee = -1;

    /**
     * Must be positive for modes 1 and 2, so the initial -1 blocks a fee query until setReq
     * supplies a total.
     */
    private long totalPrice = -1;
    /**
     * Sent as the "rateType" parameter in every mode, not only in fee queries.
     */
    private int rateType = 1; // 是否用于发源，默认用于发源

    /**
     * An int field starts at 0, so an engine on which neither queryTip nor setReq was called runs
     * as a tip query.
     */
    private int type;///> 0：query tip; 1: query fee; 2: query rate

    private OnQueryDiaodufeiListener mListener;

    public QueryDiaoduFeeEngine(Context context) {
        super(context);
    }

    /**
     * 是否用于发源：是则rateType为1，否则为2
     * @return
     */
    public QueryDiaoduFeeEngine isUsedForSendSource(boolean isUsedForSendSource) {
        // Example: isUsedForSendSource(false) sets rateType to 2, and the request then carries
        // rateType=2.
        rateType = isUsedForSendSource ? 1 : 2;
        return this;
    }

    /**
     * 设置监听对象
     * @param listener
     * @return
     */
    public QueryDiaoduFeeEngine setmListener(OnQueryDiaodufeiListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 查询调度费提示语
     * @return
     */
    public QueryDiaoduFeeEngine queryTip() {
        // Tip mode needs no amounts; initNetParams sends oilScale and transAmount as "0".
        this.type = 0;
        return this;
    }

    /**
     * 查询调度费
     * @param loadPayFee 油卡金额
     * @param etcPayFee etc金额
     * @param totalPrice 货款总金额
     * @return
     */
    public QueryDiaoduFeeEngine setReq(long loadPayFee, long etcPayFee, long totalPrice) {
        // Example: setReq(500, 0, 10000) sends oilMoney=500, etcMoney=0 and transAmount=10000, and
        // it passes the check because loadPayFee is at least 0 and totalPrice is above 0.
        this.type = 1;
        this.loadPayFee = loadPayFee;
        this.etcPayFee = etcPayFee;
        this.totalPrice = totalPrice;
        return this;
    }

    @Override
    protected void initNetConfig() {
        // This mapping from mode to method name is repeated in getMethodName; change both
        // together.
        if (type == 0 || type == 2) setMethodName(OILCARD_RATE_QUERY);
        else if (type == 1) setMethodName(OILCARD_MONEY_QUERY);

        setMethodVersion("1.0");
        setUrl(HttpTool.FINANCE_URL);
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        params.put("session", getUserInfo().getSessionID());
        params.put("rateType", String.valueOf(rateType));
        // The tip query still sends zero amounts along with the session and rateType.
        if (type == 0) {
            params.put("oilScale", "0");
            params.put("transAmount", "0");
        }
        else if (type == 2) {
            params.put("oilScale", String.valueOf(percent));
            params.put("transAmount", String.valueOf(totalPrice));
        }
        else if (type == 1) {
            // etcPayFee is sent as given; the pre-send check does not look at it.
            params.put("etcMoney", String.valueOf(this.etcPayFee));
            params.put("oilMoney", String.valueOf(this.loadPayFee));
            params.put("transAmount", String.valueOf(totalPrice));
        }
    }

    @Override
    public void fetchDataByNetwork() {
        // Validation runs only for modes 1 and 2. A rejected request returns silently: no listener
        // call is made and the log line appears only in develop builds.
        if (type == 2) {
            if (percent < 0 || totalPrice <= 0) {
                if (MyApp.isDevelop)
                    Log.i(TAG, "查询调度费参数错误/" + "percent:" + percent + ", totalPrice:" + totalPrice);
                return;
            }
        }
        else if (type == 1) {
            // Example: setReq(-1, 0, 10000) stops here because loadPayFee is negative, and
            // setReq(0, 0, 0) stops because totalPrice must be above 0.
            if (loadPayFee < 0 || totalPrice <= 0) {
                if (MyApp.isDevelop)
                    Log.i(TAG, "查询调度费参数错误/" + "loadPayFee:" + loadPayFee + ", totalPrice:" + totalPrice);
                return;
            }
        }
        super.fetchDataByNetwork();
    }

    @Override
    protected void handleSuccessEvent(String respStr, Request<String> request) {
        try {
            Gson gson = new Gson();
            DiaoduFeeInfo rsp = gson.fromJson(respStr, DiaoduFeeInfo.class);
            if (rsp == null) {
                // A null parse is routed through handleFailureEvent so the listener still hears
                // about a failure.
                handleFailureEvent();
                return;
            }

            if (rsp.isSuccess()) {
                // Without a listener a successful result is dropped.
                if (mListener == null) return;

                // 请求查询提示语成功
                if (type == 0) mListener.onQueryDiaodufeiTip(true, rsp.ratedesc);
                // 请求查询调度费成功
                else if (type == 1 || type == 2)
                    mListener.onQueryDiaodufei(true, rsp.rateamount, rsp.ratedesc);
            }
            else if (rsp.isValidateSession()) {
                // An invalid session produces no listener call; an unsuccessful reply that neither
                // asks for a session refresh nor a toast also falls through with no call.
                SessionHelper.init(mContext).updateSession(request);
            }
            else if (rsp.needToast()) {
                // Shows the server's error text, then reports failure with a fee of -1 and a null
                // description.
                Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();

                if (mListener != null) {
                    // 请求查询提示语失败
                    if (type == 0) mListener.onQueryDiaodufeiTip(false, null);
                    // 请求查询调度费失败
                    else if (type == 1 || type == 2)
                        mListener.onQueryDiaodufei(false, -1, null);
                }
            }
        }
        catch (JsonSyntaxException e) {
            // A parse error is reported the same way as a network failure.
            e.printStackTrace();
            // 解析异常
            if (mListener != null) {
                // 请求查询提示语失败
                if (type == 0) mListener.onQueryDiaodufeiTip(false, null);
                    // 请求查询调度费失败
                else if (type == 1 || type == 2) mListener.onQueryDiaodufei(false, -1, null);
            }
        }
    }

    @Override
    protected void handleFailureEvent() {
        // The listener method is chosen by mode; a type other than 0, 1 or 2 gets no call.
        if (mListener != null) {
            // 请求查询提示语失败
            if (type == 0) mListener.onQueryDiaodufeiTip(false, null);
                // 请求查询调度费失败
            else if (type == 1 || type == 2) mListener.onQueryDiaodufei(false, -1, null);
        }
    }

    @Override
    protected boolean needToast() {
        // Answers false to anything in the engine that consults needToast().
        return false;
    }

    @Override
    protected String getMethodName() {
        switch (type) {
            case 0:
            case 2:
                return OILCARD_RATE_QUERY;
            case 1:
                return OILCARD_MONEY_QUERY;
            // An unknown mode falls back to the fee method name.
            default: return OILCARD_MONEY_QUERY;
        }
    }

    @Override
    protected Object getTag() {
        // Every instance shares one tag, the class name, which goes with needCancelAllReq
        // returning true below.
        return getClass().getName();
    }

    @Override
    protected boolean needCancelAllReq() {
        return true;
    }

    /**
     * Reply fields: ratedesc is the description text and rateamount the fee; if the reply leaves
     * rateamount out, it stays 0.
     */
    final class DiaoduFeeInfo extends RopResult {
        public String ratedesc;// 比例描述
        public long rateamount;
    }

    public interface OnQueryDiaodufeiListener {
        void onQueryDiaodufeiTip(boolean success, String desc);
        void onQueryDiaodufei(boolean success, long diaodufei, String desc);
    }

    /**
     * Listener with empty methods, so a caller overrides only the method for the mode it uses.
     */
    public static class OnQueryDiaodufeiCallBack implements OnQueryDiaodufeiListener {
        @Override
        public void onQueryDiaodufeiTip(boolean success, String desc) {

        }

        @Override
        public void onQueryDiaodufei(boolean success, long diaodufei, String desc) {

        }
    }

}
