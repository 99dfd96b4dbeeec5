package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.ExpressInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

/**
 * 查询运单回单的快递信息（/assureOrder/queryExpressInfo），结果以 ExpressEvent 发到 otto 总线。
 * 失败时也发一个 expressInfo 为 null 的事件，让等待的页面收起加载框、隐藏快递行。
 */
public class GetExpressInfoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            UserInfo userInfo = UserDB.getUserInfo(getBaseContext());
            String orderNumber = intent.getStringExtra("orderNumber");
            if (userInfo != null && orderNumber != null) {
                getExpressInfo(orderNumber);
            } else {
                postEvent(null);
                stopSelf();
            }
        }
        return Service.START_NOT_STICKY;
    }

    private void getExpressInfo(final String orderNumber) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.URL + "/assureOrder/queryExpressInfo";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                requestOkListener(), requestErrorListener(), ClientInfo.build(getBaseContext())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                ExpressCondition condition = new ExpressCondition();
                condition.orderNumber = orderNumber;
                // session 在发送时读取，刷新 session 后重发也能带上新值
                condition.session = UserDB.getUserInfo(getBaseContext()).sessionID;
                String body = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    b = body.getBytes("utf-8");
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
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> requestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                ExpressInfo info = null;
                try {
                    Result<ExpressInfo> result = new Gson().fromJson(s, new TypeToken<Result<ExpressInfo>>() {
                    }.getType());
                    if (result != null) {
                        if (result.resultStatus == Result.SUCCESS) {
                            info = result.data;
                        } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                            // session 失效：交给 SessionHelper 刷新后重发本请求
                            SessionHelper.init(getBaseContext()).updateSession(request);
                            return;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                postEvent(info);
                stopSelf();
            }
        };
    }

    private Response.ErrorListener requestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
                }
                postEvent(null);
                stopSelf();
            }
        };
    }

    private void postEvent(ExpressInfo info) {
        ExpressEvent event = new ExpressEvent();
        event.expressInfo = info;
        BusProvider.getInstance().post(event);
    }

    private class ExpressCondition extends BaseRequestCondition {
        String orderNumber;
    }

    public static class ExpressEvent {
        public ExpressInfo expressInfo;
    }
}
