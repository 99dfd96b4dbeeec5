package com.telrazo.ixlebex.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 会话失效 (RopResult.isValidateSession() 或 Result.resultStatus 为 20、21) 时使用:
 * 用保存的账号密码自动登录 (account.login.auto), 保存新的 session, 再把原请求重新发出.
 * 请求在发出时 (getParams/getBody) 读取当前用户的 session, 所以重发时带的是新 session.
 * 同时失效的多个请求只登录一次, 登录成功后一起重发; 每个请求只重发一次.
 */
public class SessionHelper {

    private static final String TAG = "SessionHelper";

    /** 等待重新登录后重发的请求 */
    private static final List<Request<?>> waitRequests = new ArrayList<Request<?>>();
    /** 已重发过的请求 */
    private static final WeakHashMap<Request<?>, Boolean> resentRequests = new WeakHashMap<Request<?>, Boolean>();
    /** 等待中的请求被丢弃时要运行的 onFail */
    private static final WeakHashMap<Request<?>, Runnable> failCallbacks = new WeakHashMap<Request<?>, Runnable>();
    /** 是否正在重新登录 */
    private static boolean isLogining = false;

    private Context context;

    private SessionHelper(Context context) {
        this.context = context;
    }

    public static SessionHelper init(Context context) {
        return new SessionHelper(context == null ? null : context.getApplicationContext());
    }

    /**
     * 重新登录后重发 request; request 为 null 时只重新登录.
     */
    public void updateSession(Request<?> request) {
        updateSession(request, null);
    }

    /**
     * 同 updateSession(request); request 因重新登录失败或重发后仍失效而被丢弃时运行 onFail (可为 null).
     */
    public void updateSession(Request<?> request, Runnable onFail) {
        if (context == null) {
            return;
        }
        synchronized (waitRequests) {
            if (request != null) {
                if (resentRequests.containsKey(request)) {
                    // 新 session 下仍然失效, 不再重发
                    Log.i(TAG, "session still invalid after resend: " + request.getUrl());
                    if (onFail != null) {
                        onFail.run();
                    }
                    return;
                }
                waitRequests.add(request);
                if (onFail != null) {
                    failCallbacks.put(request, onFail);
                }
            }
            if (isLogining) {
                return;
            }
            isLogining = true;
        }

        final UserInfo userInfo = UserDB.getUserInfo(context);
        if (userInfo == null || TextUtils.isEmpty(userInfo.account)) {
            finishLogin(false);
            return;
        }
        login(userInfo.account, userInfo.pwd);
    }

    private void login(final String account, final String pwd) {
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.URLS3,
                listener(), error(), ClientInfo.build(context)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseFragment.LoginReq condition = new BaseFragment.LoginReq();
                condition.account = account;
                condition.password = pwd;
                condition.userType = ((MyApp) context).getUserType();
                condition.deviceNum = ((MyApp) context).getDeviceCode();
                Map<String, String> map = getSysParams("account.login.auto", "1.0", HttpTool.APP_CODE);
                Map<String, String> map1 = condition.getValueMap(condition);
                // 同 BaseFragment.loginAuto: 自动登录不带 force, 密码不参与签名
                map1.remove("force");
                map1.remove("password");
                map.putAll(map1);
                sign(map, HttpTool.APP_SECRET);
                map.put("password", pwd);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        request.setPriority(Request.Priority.HIGH);
        BaseVolley.getRequestQueue(context).add(request);
    }

    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                if (MyApp.isDevelop) {
                    Log.i("account.login.auto", json);
                }
                try {
                    UserInfo response = new Gson().fromJson(json, UserInfo.class);
                    if (response != null && response.isSuccess()) {
                        UserDB.updateSeesion(context, response.sessionID);
                        finishLogin(true);
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.getErrorMsg())) {
                            Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                        finishLogin(false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    finishLogin(false);
                }
            }
        };
    }

    private Response.ErrorListener error() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    Log.i("account.login.auto", error.toString());
                }
                finishLogin(false);
            }
        };
    }

    /**
     * 登录成功时重发等待的请求, 失败时丢弃 (并运行其 onFail).
     */
    private void finishLogin(boolean success) {
        List<Request<?>> requests;
        List<Runnable> fails = new ArrayList<Runnable>();
        synchronized (waitRequests) {
            requests = new ArrayList<Request<?>>(waitRequests);
            waitRequests.clear();
            isLogining = false;
            for (Request<?> request : requests) {
                Runnable onFail = failCallbacks.remove(request);
                if (!success && onFail != null) {
                    fails.add(onFail);
                }
            }
            if (success) {
                for (Request<?> request : requests) {
                    resentRequests.put(request, Boolean.TRUE);
                }
            }
        }
        if (success) {
            for (Request<?> request : requests) {
                if (!request.isCanceled()) {
                    BaseVolley.getRequestQueue(context).add(request);
                }
            }
        }
        for (Runnable onFail : fails) {
            onFail.run();
        }
    }
}
