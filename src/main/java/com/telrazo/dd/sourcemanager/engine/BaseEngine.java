/*
 * Base for one-shot POST requests through a shared Volley queue. fetchDataByNetwork asks the
 * subclass for url, method name and version, then builds a RopStringRequest whose parameters are
 * system fields, subclass fields and a signature. The reply goes to handleSuccessEvent or
 * handleFailureEvent. Hooks let subclasses tag and cancel earlier requests, change the retry
 * policy and turn off the network error toast.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public abstract class BaseEngine {
    private String methodName;
    private String methodVersion;
    private String url;

    protected Context mContext;

    /**
     * Controls only the toast for network errors; server error toasts in subclasses depend on the
     * response instead.
     */
    private boolean needToast = true;

    public BaseEngine(Context context) {
        mContext = context;
    }

    public void fetchDataByNetwork() {
        if (mContext == null) {
            return;
        }
        // Subclasses set url, method name and version here; if any of them is still empty, the
        // request is dropped silently.
        initNetConfig();

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(methodName) || TextUtils.isEmpty(methodVersion)) {
            return;
        }

        RequestQueue requestQueue = BaseVolley.getRequestQueue(mContext);

        // Cancelling earlier requests needs both a non-null tag and needCancelAllReq returning
        // true; neither holds by default.
        if (getTag() != null && needCancelAllReq()) {
            requestQueue.cancelAll(getTag());
        }

        RopStringRequest request = new RopStringRequest(StringRequest.Method.POST, url, successListener(),
                errorListener(), ClientInfo.build(mContext)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Uses the methodName field, not getMethodName, so label prefixes added by
                // subclass overrides never reach the server.
                Map<String, String> map = getSysParams(methodName, methodVersion, HttpTool.APP_CODE);

                initNetParams(map);

                // Everything put into the map before this line is signed; addNotSignParam runs
                // afterwards so its entries stay outside the signature.
                sign(map, HttpTool.APP_SECRET);

                addNotSignParam(map);

                return map;
            }
        };

        if (getTag() != null) {
            request.setTag(getTag());
        }
        request.setRetryPolicy(getRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * 设置请求配置：url、method、version
     */
    protected abstract void initNetConfig();

    /**
     * 设置请求参数
     */
    protected abstract void initNetParams(Map<String, String> map);

    /**
     * 补充不参与签名的请求参数
     */
    protected void addNotSignParam(Map<String, String> map) {

    }

    /**
     * 成功相应实践处理
     */
    protected abstract void handleSuccessEvent(String response, Request<String> request);

    /**
     * 失败相应事件处理
     */
    protected abstract void handleFailureEvent();

    /**
     * 请求成功回调
     */
    private StringRequest.MyListener<String> successListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (MyApp.isDevelop) {
                    Log.i("test", getMethodName() + ", " + getMethodVersion() + ":\n" + response);
                }
                // A response is dropped without calling the handler when no context is held.
                if (mContext == null) {
                    return;
                }
                handleSuccessEvent(response, request);
            }
        };
    }

    /**
     * 请求错误回调
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    Log.i("test", getMethodName() + "," + getMethodVersion() + ":" + error.toString());
                }
                if (mContext == null) {
                    return;
                }

                if (needToast()) {
                    // Develop builds show the raw Volley error; other builds show a fixed message
                    // asking the user to retry later.
                    String errorMsg = MyApp.isDevelop ? error.toString() : "网络状态不佳，请稍后重试";
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }

                handleFailureEvent();
            }
        };

    }

    protected void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    protected void setMethodVersion(String methodVersion) {
        this.methodVersion = methodVersion;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    private String getMethodVersion() {
        return methodVersion;
    }

    protected String getMethodName() {
        return methodName;
    }

    protected UserInfo getUserInfo() {
        return UserDB.getUserInfo(mContext);
    }

    protected Object getTag() {
        return null;
    }

    protected boolean needCancelAllReq() {
        return false;
    }

    protected RetryPolicy getRetryPolicy() {
        // A ten second timeout with no retries and a zero backoff multiplier.
        return new DefaultRetryPolicy(10000, 0, 0);
    }

    protected boolean needToast() {
        return needToast;
    }

    //不需要toast,则设置false
    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }

}
