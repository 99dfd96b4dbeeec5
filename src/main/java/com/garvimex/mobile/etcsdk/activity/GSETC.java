/*
 * Acts as the SDK entry point and keeps its state in public static fields shared across the SDK:
 * auth parameters, token, recharge request, tip HTML and device/order details. iniGSETC must run
 * first to set authParam and read URL settings, and setDebug picks the test or production hosts.
 * checkApp authenticates once and caches the token, so later calls return at once. After a
 * successful auth it initialises the card SDK on a background thread, uploads stored ETC records
 * and fetches tip HTML per business code. The other public methods post JSON to HOST endpoints and
 * relay the outcome through callback interfaces.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.db.DbUtils;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.AuthParam;
import com.garvimex.mobile.etcsdk.entity.ObjEtcRecord;
import com.garvimex.mobile.etcsdk.entity.ObjShip;
import com.garvimex.mobile.etcsdk.entity.RechargeEtcReq;
import com.garvimex.mobile.etcsdk.interfaces.MYRequestCallBack;
import com.garvimex.mobile.etcsdk.utils.GarvimexUtils;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.NetWorkUtils;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.soldavan.cardsdk.CardSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSETC {

    public static final String SDK_CODE = "1019";

    /**
     * Set by iniGSETC. checkApp, iniEtcSdk and noPageRecharge dereference it, so iniGSETC has to
     * run before them.
     */
    public static AuthParam authParam;

    /**
     * Replaced only by setRechargeInfo, and only when both the request and its ETC order are
     * non-null.
     */
    public static RechargeEtcReq recharge;

    public static Activity mContext = null;

    /**
     * Created on the first getInstance call. The Activity argument is not used.
     */
    private static GSETC instance = null;

    /**
     * Filled by initData, where width is the display width minus 20 px. ScreenHeight 0 means
     * initData has not run yet.
     */
    public static int ScreenWidth, ScreenHeight;

    public static int cardNum = 0;

    public static boolean is_Login = false;

    public static final boolean HASETC = false;

    public static String sharePhone = "";

    public static int TIMEOUT = 30 * 1000;

    public static int newVersionCode = 0;

    public static String newVersionName = "";

    public static String APP_TYPE = "3";

    /**
     * An empty value means not authenticated. checkApp fills it from the auth response and skips
     * the request while it is non-empty. iniGSETC resets it to force a new auth.
     */
    public static String token = "";

    /**
     * Keyed by businessCode and filled by the tip request after auth. A repeated code overwrites
     * the earlier entry.
     */
    public static Map<String, ObjShip> mapShipList = new HashMap<String, ObjShip>();

    public static boolean hasToDoQC = false;

    public static final String updateAppKey = "";

    private final static int TIME_OUT_LIMIT = 1000 * 30;

    /**
     * orderNo, terminalType and blueThoothDeviceId go into the record written by postEtcResult. An
     * empty device id falls back to the device info.
     */
    public static String orderNo = "";
    public static String terminalType = "";
    public static String blueThoothDeviceId = "";

    /**
     * Replaced by iniGSETC from the AuthParam and again by the auth response in checkApp.
     */
    public static String orgids = "010174";

    public static GSETC getInstance(Activity context) {

        if (instance == null) {

            instance = new GSETC();
        }
        return instance;
    }


    /**
     * A failure of the card SDK init is only logged, so URL settings, token reset and parameter
     * copy still run. APP_TYPE takes the appKey value.
     */
    public void iniGSETC(Context mContext, AuthParam param) {
        try {
            CardSDK.instance().initContext(mContext);
        } catch (Exception e) {
            Log.i("garvimex", e.toString());
        }
        URLUtils.readSettings(mContext);
        token = "";
        authParam = param;
        APP_TYPE = param.getAppKey();
        orgids = param.getOrgids();
    }


    public void setRechargeInfo(RechargeEtcReq rechange) {

        // A null request, or one without an ETC order, only shows a toast and keeps the previous
        // recharge.
        if (rechange != null && rechange.getEtcOrder() != null) {
            recharge = rechange;
            authParam = authParam;
        } else {

            Common.showToast(mContext, "参数错误");
        }

    }

    /**
     * Debug调试模式，true调试模式，false发布模式
     */
    public void setDebug(boolean isDebug) {

        // The three static URLs are read when each request is built, so this must be called before
        // requests. Example: setDebug(true) sets HOST to testHost and ETCURL to testEtcUrl.
        URLUtils.product = !isDebug;
        URLUtils.HOST = isDebug ? URLUtils.testHost : URLUtils.productHost;

        URLUtils.ETCURL = isDebug ? URLUtils.testEtcUrl : URLUtils.productEtcUrl;

    }

    /**
     * The worker thread sets the server URL, runs the certificate check, re-inits the SDK context
     * and then uploads records. Any exception is only logged. initData runs on the calling thread
     * straight away, without waiting for the thread.
     */
    private void iniEtcSdk(final Activity context, final String userName) {


        new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    CardSDK.instance().setServerUrl(URLUtils.ETCURL);

                    String termId = authParam.getAppKey();

                    if (termId == null) {
                        // Uses the current time in milliseconds as the term id when the appKey is
                        // null.
                        termId = String.valueOf(System.currentTimeMillis());
                    }

                    CardSDK.instance().XLCheckCertSync(termId, userName, null);
                    CardSDK.instance().initContext(context);
                    postEtcResult(context);
                } catch (Exception ex) {
                    Common.printLog(ex.toString());
                }
            }
        }.start();

        initData(context);

    }

    public void checkApp(final Activity context, final LinearLayout myprogress,
                         final MYRequestCallBack state) {
        // Screen metrics are taken lazily, the first time a zero height is seen.
        if (ScreenHeight == 0) {
            initData(context);
        }
        // With a cached token, onSuccess is called with an empty body and no network request.
        if (!"".equals(token)) {
            state.onSuccess("");
            return;
        }

        String requstParam = "";
        try {

            // Package name and signature are read from the context. Any exception while building
            // the parameters reports "fail" without sending anything.
            requstParam = BusinessUtis.requestParams(new String[][]{
                    {"appKey", authParam.getAppKey()},
                    {"user", authParam.getUser()},
                    {"phone", authParam.getPhone()},
                    {"packageName", GarvimexUtils.getInstance().getPkgName(context)},
                    {"signInfo", GarvimexUtils.getInstance().getSignature(context)},

            }).toString();

        } catch (Exception e1) {
            state.onFailed("fail");
            return;
        }

        String url2 = URLUtils.HOST + "/app/usercenter/platform/auththirdplatform";
        try {
            HttpsUtils.sendHttpData(context, requstParam, url2,
                    new CallBackParent(context, myprogress) {
                        @Override
                        public void Get_Result(String result) {
                            try {

                                // Starts SDK init before the body is parsed, so it runs even when
                                // the parsing below fails and onFailed is reported.
                                iniEtcSdk(context, authParam.getUser());
                                JSONObject jo = new JSONObject(result)
                                        .getJSONObject("body");
                                GSETC.orgids = ParentFunction.myfunction.getString(jo,
                                        "orgids");
                                BaseApplication.userId = ParentFunction.myfunction.getString(jo,
                                        "userId");
                                BaseApplication.userName = ParentFunction.myfunction.getString(jo,
                                        "loginName");
                                GSETC.token = ParentFunction.myfunction.getString(jo,
                                        "token");
                                BaseApplication.is_Login = true;


                                SharePreferenceUtils.getInstance(context)
                                        .writeConfig("username", BaseApplication.userName);
                                SharePreferenceUtils.getInstance(context)
                                        .writeConfig("token", GSETC.token);

                                // Hands the new token and user name to HttpsUtils before the tip
                                // request below is sent.
                                HttpsUtils.iniHttp(context, myprogress, GSETC.token, BaseApplication.userName);

                                // The tip request runs on its own. state.onSuccess below does not
                                // wait for it, so mapShipList may still be empty when the caller
                                // continues, and its failures are only logged.
                                GSETC.this.getSdkShip(context, null, BusinessUtis.requestParams(new String[][]{
                                        {
                                                "businessCode", "ALL"
                                        }

                                }).toString(), new MYRequestCallBack() {

                                    @Override
                                    public void onSuccess(String body) {
                                        Common.printLog(body);

                                        try {
                                            JSONObject jo = new JSONObject(body);
                                            // Only a body whose state is "success" is read. Each
                                            // array element becomes an ObjShip of header, other
                                            // and footer HTML.
                                            if ("success".equals(ParentFunction.myfunction.getString(jo, "state"))) {
                                                JSONArray ja = jo.getJSONArray("body");

                                                for (int i = 0; i < ja.length(); i++) {

                                                    JSONObject temp = ja.getJSONObject(i);
                                                    Common.printLog(temp.toString());
                                                    mapShipList.put(ParentFunction.myfunction.getString(temp, "businessCode"), new ObjShip(
                                                            ParentFunction.myfunction.getString(temp, "headerHtmlCode"),
                                                            ParentFunction.myfunction.getString(temp, "otherHtmlCode"),
                                                            ParentFunction.myfunction.getString(temp, "footerHtmlCode")));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailed(String body) {
                                        Common.printLog(body);
                                    }
                                });


                                state.onSuccess("");
                            } catch (JSONException e) {
                                Log.e("garvimex", e.getMessage() + ", cause by " + e.getClass()
                                );
                                state.onFailed("fail");
                            }
                        }

                        @Override
                        public void Get_Result_faile(JSONObject response) {
                            // Passes the server's JSON text as the failure body, unlike the plain
                            // "fail" used on the other paths.
                            state.onFailed(response.toString());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            state.onFailed("fail");
                        }
                    });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
            state.onFailed("fail");
        } catch (IOException e) {
            Common.printLog(e.toString());
            state.onFailed("fail");
        }
    }

    /**
     * 在线查询ETC卡的信息
     *
     * @param context
     * @param etcNo
     * @param state
     */
    public void getEtcInfo(final Activity context, final String etcNo,
                           final MYRequestCallBack state) {

        // Authenticates first (or reuses the cached token) before querying the card online.
        checkApp(context, null, new MYRequestCallBack() {

            @Override
            public void onSuccess(String body) {

                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        // Spaces are stripped from the card number, e.g. "1234 5678" becomes
                        // "12345678". The query runs on a worker thread.
                        final String resultJson = CardSDK.instance().onLineQuery(
                                etcNo.replace(" ", ""));
                        // Callbacks are delivered on the UI thread.
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {

                                    JSONObject jo = new JSONObject(resultJson);
                                    String result = ParentFunction.myfunction
                                            .getString(jo, "result");

                                    // A result of 0 means success and returns the raw JSON. A
                                    // non-zero result returns the "desc" text. Bad JSON or a
                                    // non-numeric result reports "Invalid Data".
                                    int resultCode = Integer.valueOf(result);
                                    if (resultCode != 0) {
                                        state.onFailed(ParentFunction.myfunction
                                                .getString(jo, "desc"));
                                    } else {
                                        state.onSuccess(resultJson);
                                    }

                                } catch (JSONException e) {
                                    state.onFailed("Invalid Data");

                                } catch (NumberFormatException e) {
                                    state.onFailed("Invalid Data");
                                }
                            }
                        });
                    }

                }.start();
            }

            @Override
            public void onFailed(String body) {
                // The auth failure reason is replaced by "fail".
                state.onFailed("fail");

            }

        });

    }

    /**
     * Posts caller-built parameters to the open-card endpoint and returns the raw response. Unlike
     * getEtcInfo, it does not call checkApp itself.
     */
    public void submitOpenEtcCard(final Activity context,
                                  final LinearLayout myprogress, String requstParam,
                                  final MYRequestCallBack state) {

        String openCardUrl = URLUtils.HOST + "/etc3rd/openCard";
        try {
            HttpsUtils.sendHttpData(context, requstParam, openCardUrl,
                    new CallBackParent(context, myprogress) {

                        @Override
                        public void Get_Result(String result) {

                            state.onSuccess(result);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                            super.onFailure(error, msg);
                            state.onFailed(msg);
                        }

                        @Override
                        public void Get_Result_faile(JSONObject response) {

                            super.Get_Result_faile(response);
                            // errmsg is read from the CallBackParent base after its own failure
                            // handler has run.
                            state.onFailed(errmsg);
                        }

                    });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
            state.onFailed(e.toString());

        } catch (IOException e) {
            Common.printLog(e.toString());
            state.onFailed(e.toString());
        }

    }


    /**
     * Fetches tip content. checkApp calls it with businessCode "ALL" and null progress layout.
     */
    public void getSdkShip(final Activity context,
                           final LinearLayout myprogress, String requstParam,
                           final MYRequestCallBack state) {
        String url = URLUtils.HOST + "/app/tip/get";
        try {
            HttpsUtils.sendHttpData(context, requstParam, url,
                    new CallBackParent(context, myprogress) {
                        @Override
                        public void Get_Result(String result) {
                            state.onSuccess(result);
                        }

                        @Override
                        public void Get_Result_faile(JSONObject response) {
                            state.onFailed(response.toString());

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            state.onFailed(msg);
                        }
                    });
        } catch (ClientProtocolException e) {
            Common.printLog(e.toString());
            state.onFailed(e.toString());

        } catch (IOException e) {
            Common.printLog(e.toString());
            state.onFailed(e.toString());
        }
    }

    /**
     * 记录屏幕尺寸
     *
     * @param thisActivity
     */
    private void initData(Activity thisActivity) {
        DisplayMetrics metric = new DisplayMetrics();
        thisActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Example: a 1080 px wide display gives ScreenWidth 1060. BaseApplication gets the same
        // values.
        ScreenWidth = metric.widthPixels - 20;
        ScreenHeight = metric.heightPixels;

        BaseApplication.ScreenHeight = ScreenHeight;
        BaseApplication.ScreenWidth = ScreenWidth;
    }

    private List<Object> getEtcRecordList(Activity thisActivity) {

        return DbUtils.getInstance(thisActivity).query(ObjEtcRecord.class, null);
    }

    private void postEtcResult(final Activity thisActivity) {

        // An exception while adding the record does not stop the upload below.
        try {

            // Uses the stored Bluetooth device id, or the device info when that id is empty.
            ObjEtcRecord objEtc = new ObjEtcRecord(orderNo, "3701123443211234test", terminalType,
                    "".equals(blueThoothDeviceId) ? ParentFunction.myfunction.getDeviceInfo(thisActivity) : blueThoothDeviceId, "1", "1", "1", 2, System.currentTimeMillis() + "", APP_TYPE, BaseApplication.userId, "");
            DbUtils.getInstance(thisActivity).add(ObjEtcRecord.class, objEtc);
        } catch (Exception e1) {

        }
        List<Object> dataList = getEtcRecordList(thisActivity);
        // Uploads whatever records the query returns. On success the ObjEtcRecord rows are
        // deleted. On failure they stay for the next upload.
        if (dataList != null && dataList.size() > 0) {
            GetData.getInstance().postEtcRecordHis(thisActivity,
                    dataList, null, new HttpData() {
                        @Override
                        public void onSuccess(Object object) {
                            DbUtils.getInstance(thisActivity).delete(ObjEtcRecord.class, null);
                        }

                        @Override
                        public void onFailed(String reason) {
                        }
                    });
        }

    }


    /**
     * Builds one item for the card and an optional invoice item, warns on a slow network, then
     * submits the order. The raw response or failure text is relayed to callBackState.
     */
    public void noPageRecharge(final Activity thisActivity, final RechargeEtcReq rechargeEtcReq, final com.garvimex.mobile.interf.State callBackState) {

        List<Map<String, String>> selectedList = new ArrayList<Map<String, String>>();
        Map<String, String> mapEtcInfo = new HashMap<String, String>();
        mapEtcInfo.put("ETCCode", rechargeEtcReq.getEtcOrder().getEtcCardNo());
        mapEtcInfo.put("plateNum", rechargeEtcReq.getEtcOrder().getPlateNum());
        mapEtcInfo.put("payableAmount", rechargeEtcReq.getEtcOrder().getAmount());
        selectedList.add(mapEtcInfo);
        // If reading any invoice field throws, the exception happens before the add, so only the
        // invoice item is left out.
        if (rechargeEtcReq.getInvoice() != null) {

            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("invoiceHeader", rechargeEtcReq.getInvoice().getInvoiceHeader());
                map.put("amount", rechargeEtcReq.getInvoice().getAmount());
                map.put("postAddress", rechargeEtcReq.getInvoice().getPostAddress());
                map.put("phone", rechargeEtcReq.getInvoice().getPhone());
                map.put("payableAmount", rechargeEtcReq.getInvoice().getAmount());
                map.put("addressee", rechargeEtcReq.getInvoice().getAddressee());
                map.put("type", "etcInvoice");
                selectedList.add(map);

            } catch (Exception e) {

            }
        }
        // The network warning is shown before submitting and does not stop the order.
        NetWorkUtils.getInstance().showNetInfoShip(thisActivity, "您正在使用2G网络，存在充值/写卡失败的风险。请更换3G/4G/WIFI网络环境进行充值/写卡");
        try {

            String totalMoney = rechargeEtcReq.getEtcOrder().getAmount();
            // The order amount is passed as both total values. The item count is the list size: 1
            // without an invoice, 2 with one.
            String jsonStr = BusinessUtis.requestSubmitOrder(rechargeEtcReq.getInvoice() != null ? true : false, BaseApplication.userId, rechargeEtcReq.getEtcOrder().getEtcCardNo(), totalMoney, totalMoney, "0", 10, selectedList.size(), selectedList, rechargeEtcReq.getEtcOrder().getSerialNo(), authParam.getAppKey(), rechargeEtcReq.getEtcOrder().getNotifyUrl(), rechargeEtcReq.getEtcOrder().getSign());

            String createOrderUrl = URLUtils.HOST + "/api/sdk/createorder";

            HttpsUtils.sendHttpData(thisActivity, jsonStr,
                    createOrderUrl,
                    new CallBackParent(thisActivity, null) {

                        @Override
                        public void Get_Result(String result) {

                            callBackState.onSuccess(result);

                        }

                        @Override
                        public void Get_Result_faile(JSONObject response) {
                            super.Get_Result_faile(response);
                            callBackState.onFailed(response.toString());

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                            super.onFailure(error, msg);
                            callBackState.onFailed(msg);

                        }


                    });
        } catch (Exception e) {
            // Any exception, including one from building the request, is reported as its toString
            // text.
            callBackState.onFailed(e.toString());
        }

    }

}
