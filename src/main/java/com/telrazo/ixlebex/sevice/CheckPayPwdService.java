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
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

/**
 * 校验支付密码: 用 "payPassword" 查询支付密码的别名 (account.passwordalias.query),
 * 查到即密码正确, 结果以 CheckEvent 发到总线上.
 */
public class CheckPayPwdService extends Service {
    private UserInfo userInfo;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userInfo = UserDB.getUserInfo(getBaseContext());
        if (userInfo == null) {
            stopSelf();
        } else {
            String payPassword = intent.getStringExtra("payPassword");
            if (payPassword != null) {
                verifyPayPwd(payPassword);
            } else {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    private void verifyPayPwd(final String pwd) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 密码不参与签名, 同 CheckPayTokenService
                Map<String, String> map = getSysParams("account.passwordalias.query", "1.0", HttpTool.APP_CODE);
                map.put("session", updateUserSession());
                sign(map, HttpTool.APP_SECRET);
                map.put("password", pwd);
                return map;
            }

            @Override
            public String updateUserSession() {
                userInfo = UserDB.getUserInfo(getBaseContext());
                return userInfo.sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                try {
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        BusProvider.getInstance().post(new CheckEvent(true, "成功"));
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else {
                        BusProvider.getInstance().post(new CheckEvent(false, result.getErrorMsg()));
                    }
                } catch (JsonSyntaxException e) {
                    BusProvider.getInstance().post(new CheckEvent(false, "json解析有误"));
                    e.printStackTrace();
                }
                stopSelf();
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop)
                    BusProvider.getInstance().post(new CheckEvent(false, error.toString()));
                else
                    BusProvider.getInstance().post(new CheckEvent(false, "网络状态不佳请稍后重试"));
                stopSelf();
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 校验结果, 失败时 msg 是要提示的信息.
     */
    public static class CheckEvent {
        public boolean isSuccess;
        public String msg;

        public CheckEvent(boolean isSuccess, String msg) {
            this.isSuccess = isSuccess;
            this.msg = msg;
        }
    }
}
