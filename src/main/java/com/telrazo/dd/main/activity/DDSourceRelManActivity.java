/*
 * Shows how many recipients have read a sent message. The screen places a title fragment and a
 * DDSourceRelManFrg, then keeps the title's total in step with count events from the bus.
 * sendAgain posts a reminder request as JSON through Volley, showing a loading dialog that both
 * response listeners dismiss. Server status codes decide whether the user sees success, a session
 * refresh or the server's message.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.sourcemanager.frg.DDSourceRelManFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfoSendCountBean;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDSourceRelManActivity extends BaseActivity {
    /**
     * These two strings come from intent extras. The two counts start at 0 and are overwritten by
     * changeCountEvent.
     */
    String cardMsgCodes, stockMsgCodes;
    int driverCount, cmyCount;
    LoadingDialog dialog;
    TitleFragment titleFragment;


    public static Intent intentBuild(Context context) {
        return new DDSourceRelManActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        int yuedu = getIntent().getIntExtra("yuedu", 0);
        int weiyuedu = getIntent().getIntExtra("weiyuedu", 0);
        int zong2 = getIntent().getIntExtra("zong2", 0);
        boolean isSource = getIntent().getBooleanExtra("isSource", false);
        cardMsgCodes = getIntent().getStringExtra("cardMsgCode");
        stockMsgCodes = getIntent().getStringExtra("stockcode");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("重发中...");

        // For a source, the total is read plus unread, so yuedu=3 and weiyuedu=5 give 8. Otherwise
        // the "zong2" extra is used as given.
        int zong = isSource ? yuedu + weiyuedu : zong2;
        TitleFragment.TitleButton button = new TitleFragment.TitleButton(R.drawable.nav_list, "切换");
        titleFragment = TitleFragment.build("查收情况", true, button);
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, titleFragment).replace(R.id.content, DDSourceRelManFrg.build(zong, yuedu)).commit();
        // commit() only schedules the transaction, so AttentionEvent is posted 20 ms later rather
        // than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getBus().post(new TitleFragment.AttentionEvent());
            }
        }, 20);
    }

    @Subscribe
    public void changeCountEvent(GoodsInfoSendCountBean yuedu) {
        // Type 1 updates the driver count, and every other type updates the company count. Each
        // event replaces the old value rather than adding to it.
        if(yuedu.type == 1){
            driverCount = yuedu.sentCount;
        }else {
            cmyCount = yuedu.sentCount;
        }
        // The title shows the sum. For example, drivers=4 and companies=2 gives a total of 6.
        titleFragment.setTitleContent("查收情况(共" + (driverCount + cmyCount) + "人)" );
    }

    /**
     * The dialog shown here is dismissed in both the success and error listeners, so every outcome
     * closes it.
     */
    public void sendAgain(SendAgainCondition condition) {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/message/msg_tipNoReadMsg";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Serializes the whole condition object with Gson to form the POST body.
                String json = new Gson().toJson(condition);// 打包
                // The body stays null only if UTF-8 is unsupported, which Java platforms always
                // support.
                byte[] b = null;
                try {
                    b = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        // Tagging with the activity lets requests be cancelled as a group via the queue's
        // cancelAll(this).
        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Development builds show the raw Volley error, while other builds show a generic
                // network message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }


    private StringRequest.MyListener<String> RequestOkListener() {
           return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, final Request<String> request) {
                dialog.dismiss();


                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    // Status 0 means success. Status 20 or 21 passes the original request to
                    // SessionHelper for a session update. Any other status shows the server's
                    // message.
                    if (result.resultStatus == 0) {
                        ToastUtl.showToast("一键提醒成功",getActivity(),0);
                    }else if(result.resultStatus == 20|| result.resultStatus == 21){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else{
                            toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed response is reported only in development builds and is otherwise
                    // logged silently.
                    if (MyApp.isDevelop) {
                        toastInfo("一键提醒json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * These lists are separate from the activity's String fields of the same names, and Gson
     * writes them into the request body.
     */
    public class SendAgainCondition extends BaseRequestCondition{
        List<String> cardMsgCodes;
        List<String> stockMsgCodes;
    }
}
