package com.telrazo.ixlebex.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

/**
 * 定位后上传自己位置的页面的基类.
 * uploadLocation 把位置发到服务器 (HttpTool.URL + "/user/info_uploadLocation"),
 * 结果回调 requestSuccess / requestError / requestNetError.
 */
public abstract class UploadLocationHelp extends BaseFragment {

    /**
     * 上传位置. MyAmapLocation 的经纬度是百万分之一度的整数.
     */
    public void uploadLocation(final MyAmapLocation location) {
        String url = HttpTool.URL + "/user/info_uploadLocation";
        StringRequest request = new StringRequest(Request.Method.POST, url, uploadListener(),
                uploadErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                LocationCondition condition = new LocationCondition();
                condition.altitude = location.altitude;
                condition.devicetype = 4;
                condition.longitude = location.longitude * 1.0E-6D;
                condition.latitude = location.latitude * 1.0E-6D;
                condition.geotype = 2;
                condition.city = location.city;
                condition.address = location.address;
                condition.session = updateUserSession();
                String str = new Gson().toJson(condition);
                byte[] data = null;
                try {
                    data = str.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo info = getUserInfo();
                return info == null ? null : info.sessionID;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private StringRequest.MyListener<String> uploadListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    if (result == null) {
                        requestError();
                    } else if (result.resultStatus == Result.SUCCESS) {
                        requestSuccess();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request, new Runnable() {
                            @Override
                            public void run() {
                                if (!isNull()) {
                                    requestError();
                                }
                            }
                        });
                    } else {
                        requestError();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    requestError();
                }
            }
        };
    }

    private Response.ErrorListener uploadErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                requestNetError();
            }
        };
    }

    /** 网络错误, 位置没有发出 */
    public abstract void requestNetError();

    /** 位置已上传 */
    public abstract void requestSuccess();

    /** 服务器没有接受位置 */
    public abstract void requestError();

    /**
     * 上传位置的请求体
     */
    public static class LocationCondition extends BaseRequestCondition {
        public double altitude;// 高度
        public int devicetype;// 设备类型
        public double longitude;
        public double latitude;
        public int geotype;
        public String city;
        public String address;
    }
}
