/*
 * Shows an ETC recharge page in a WebView and submits the matching recharge order. onCreate
 * configures the WebView, starts a loading animation and asks GSETC to check the app. Only when
 * that check succeeds is the RechargeEtcReq read from the intent; its order and optional invoice
 * become the page's query string, and gotoRecharge posts the order. When the check fails, the
 * activity returns RESULT_CANCELED with a result extra and closes.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.callback.CallBackSumbitOrder;
import com.garvimex.mobile.etcsdk.entity.RechargeEtcReq;
import com.garvimex.mobile.etcsdk.interfaces.MYRequestCallBack;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeEtcActivity extends ParentActivity {
    private WebView myWebView;
    private RechargeEtcReq rechargeEtcReq;
    private ImageView imageProgress;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_layout_recharge);
        super.onCreate(savedInstanceState);
        head_title.setText("ETC充值");
        imageProgress = (ImageView) findViewById(R.id.imageProgress);
        myWebView = (WebView) findViewById(R.id.mywebview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        // The cache limit is 1024 * 1024 * 8 = 8,388,608 bytes, kept under the app's cache
        // directory set on the next lines.
        myWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this_context.getCacheDir().getAbsolutePath();
        myWebView.getSettings().setAppCachePath(appCachePath);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAppCacheEnabled(true);
        animStart();
        // Everything after the identity check runs inside this callback, so both the page load and
        // the order request wait for it.
        GSETC.getInstance(this_context).checkApp(this_context, progress_layout, new MYRequestCallBack() {
            @Override
            public void onSuccess(String resp) {
                rechargeEtcReq = (RechargeEtcReq) getIntent().getSerializableExtra("rechargeEtcReq");
                // Without a rechargeEtcReq extra, nothing is loaded or submitted, and the activity
                // stays open with its animation running.
                if (rechargeEtcReq == null) {
                    return;
                }
                // The query string is whatever the order's toString returns; when an invoice is
                // present, the invoice's toString is appended after an ampersand.
                String lsUrl = URLUtils.RECHARGE_URL + "?" + rechargeEtcReq.getEtcOrder().toString();
                if (null != rechargeEtcReq.getInvoice()) {
                    lsUrl += "&" + rechargeEtcReq.getInvoice().toString();
                }
                Common.printLog(lsUrl);
                try {
                    myWebView.loadUrl(lsUrl);
                } catch (Exception e) {
                    Common.printLog(e.toString() + "");
                }
                if (rechargeEtcReq != null) {
                    gotoRecharge();
                }
            }

            @Override
            public void onFailed(String resp) {
                setResult(RESULT_CANCELED, new Intent().putExtra("result", "Invalid identity"));
                finish();
            }
        });
    }

    /**
     * Order lines sent with the request. Because this is a field, gotoRecharge clears it first so
     * entries from an earlier call are not carried over.
     */
    List<Map<String, String>> selectedList = new ArrayList<>();

    //订单结算
    private void gotoRecharge() {
        selectedList.clear();
        // The first entry is the card order, keyed by card number, plate number and payable
        // amount.
        Map<String, String> mapEtcInfo = new HashMap<>();
        mapEtcInfo.put("ETCCode", rechargeEtcReq.getEtcOrder().getEtcCardNo());// 充值的卡号
        mapEtcInfo.put("plateNum", rechargeEtcReq.getEtcOrder().getPlateNum());// 车牌号
        mapEtcInfo.put("payableAmount", rechargeEtcReq.getEtcOrder().getAmount());
        selectedList.add(mapEtcInfo);
        // The optional second entry describes the invoice and is tagged with type etcInvoice, so
        // selectedList.size() is 2 with an invoice and 1 without.
        if (rechargeEtcReq.getInvoice() != null) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("invoiceHeader", rechargeEtcReq.getInvoice().getInvoiceHeader());
                map.put("amount", rechargeEtcReq.getInvoice().getAmount());
                map.put("postAddress", rechargeEtcReq.getInvoice().getPostAddress());// 收件地址
                map.put("phone", rechargeEtcReq.getInvoice().getPhone());// 收件人电话
                map.put("payableAmount", rechargeEtcReq.getInvoice().getAmount());
                map.put("addressee", rechargeEtcReq.getInvoice().getAddressee());// 收件人
                map.put("type", "etcInvoice");// 发票充值
                selectedList.add(map);
            } catch (Exception e) {

            }
        }
        // Passes NetWorkUtils a warning that a 2G connection risks recharge or card-write failure
        // and that 3G, 4G or Wi-Fi should be used.
        NetWorkUtils.getInstance().showNetInfoShip(this_context, "您正在使用2G网络，存在充值/写卡失败的风险。请更换3G/4G/WIFI网络环境进行充值/写卡");
        try {
            // 充值金额和订单金额一样
            String totalMoney = rechargeEtcReq.getEtcOrder().getAmount();
            String jsonStr = BusinessUtis.requestSubmitOrder(rechargeEtcReq.getInvoice() != null, BaseApplication.userId,
                    rechargeEtcReq.getEtcOrder().getEtcCardNo(), totalMoney, totalMoney, "0", 10, selectedList.size(), selectedList, rechargeEtcReq.getEtcOrder().getSerialNo(), GSETC.authParam.getAppKey(), rechargeEtcReq.getEtcOrder().getNotifyUrl(), rechargeEtcReq.getEtcOrder().getSign());
            String createorder = URLUtils.HOST + "/api/sdk/createorder";
            // The JSON is posted to HOST plus /api/sdk/createorder, and CallBackSumbitOrder, given
            // the /app/order/subscribe path, handles the response.
            HttpsUtils.sendHttpData(this_context, encryptMessage(jsonStr), createorder, new CallBackSumbitOrder(this_context, progress_layout, "/app/order/subscribe"));
        } catch (Exception e) {
        }
    }

    public static String encryptMessage(String reqMessage) throws Exception {
        return reqMessage;
    }

    /**
     * Caches the drawable of imageProgress on first use and starts it only if it is not already
     * running.
     */
    private void animStart() {
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) imageProgress.getDrawable();
        }
        //播放动画（若未播放）
        if (!animationDrawable.isRunning())
            animationDrawable.start();
    }

    private void animStop() {
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) imageProgress.getDrawable();
        }
        //停止动画（若已播放）
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
            //停留在动画第1帧
            animationDrawable.selectDrawable(0);
        }
    }

}
