/*
 * Receives callbacks from the WeChat SDK. A request to show a message opens SourceDetailActivity2
 * for the code carried in the shared message. A share result is turned into a toast, and after a
 * successful share whose stored share type is 1, the share is reported to the server with a JSON
 * POST through the shared Volley queue.
 */
package com.telrazo.ixlebex.wxapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.dd.source.frg.SourceDetailFrg;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WXEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI api;

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 3:
                // WeChat asks this app for a message

                getActivity().finish();
                break;
            case 4:
                // WeChat shows a message shared from this app
                try {
                    Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
                    ArrayList<String> codeList = new ArrayList<String>();
                    // The casts follow from the type-4 branch: the request is read as
                    // ShowMessageFromWX.Req, and its media object as an app-extend object.
                    ShowMessageFromWX.Req sendReq = (ShowMessageFromWX.Req) req;
                    WXAppExtendObject obkect = (WXAppExtendObject) sendReq.message.mediaObject;
                    // The extInfo string becomes the single entry of codeList for the detail
                    // screen, opened with moduletype WX_CHANNEL.
                    codeList.add(obkect.extInfo);
                    intent.putExtra("codeList", codeList);
                    intent.putExtra("moduletype", SourceDetailFrg.WX_CHANNEL);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } catch (ActivityNotFoundException e) {
                    getActivity().finish();
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onResp(BaseResp resp) {
        // Kept as the message for any error code not listed below.
        String result = "分享返回";

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";

                SharedPreferences preferences = getActivity().getSharedPreferences("wxShare", Context.MODE_PRIVATE);
                // Defaults to 0 when nothing was stored, so only shares marked with type 1 are
                // reported to the server.
                int type = preferences.getInt("wxShareType", 0);
                if (type == 1) {
                    String userCode = getUserInfo().userCode;
                    String devCode = ((MyApp) getActivity().getApplication()).getDeviceCode();
                    count(userCode, devCode);
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;


        }
        // Runs for every result code, after any report request has been queued.
        getActivity().finish();
        toastInfo(result);

    }

    public void count(String userCode, String devCode) {
        // Queues the report without waiting for it; the reply arrives later in RequestOkListener
        // or RequestErrorListener.
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());

        String url = HttpTool.URL + "user/info_reportUser2Sale";

        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            public String getBodyContentType() {
                // 在有body的时候设置
                return "application/json;charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Built when the queue asks for the body, so the session id is read from the user
                // info at send time, not when count was called.
                CountCondition condition = new CountCondition();
                condition.userCode = userCode;
                condition.devCode = devCode;
                condition.session = getUserInfo().sessionID;

                String json = new Gson().toJson(condition);
                byte[] result = null;
                try {
                    // If encoding fails, getBody returns null.
                    result = json.getBytes("utf-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return result;

            }
        };
        // Tagging with this activity lets the queue cancel these requests by tag.
        request.setTag(this);
        mRequestQueue.add(request);

    }


    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    int rc = result.resultStatus;
                } catch (JsonSyntaxException e) {
                    // A malformed reply shows a toast only in development builds; otherwise it is
                    // just logged.
                    if (MyApp.isDevelop) {
                        toastInfo("统计分享json解析失败");

                    }
                    e.printStackTrace();
                }


            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors stay silent except for a toast in development builds.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());

                }

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The API object must exist before the intent is handed over, because handleIntent
        // dispatches to onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    /**
     * Gson serializes this as the request body: userCode and devCode, plus the session field
     * inherited from BaseRequestCondition and set in getBody.
     */
    public class CountCondition extends BaseRequestCondition {
        String userCode;
        String devCode;
    }

}
