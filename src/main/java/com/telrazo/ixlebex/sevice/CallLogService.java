package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CallLog;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

/**
 * 通话记录服务: 拨打货主电话前启动，拨号界面返回后停止；
 * 停止时从通话记录里取这次拨出的通话时长，上传通话统计(/goodsInfo/info_goodsCallHisCreate)
 */
public class CallLogService extends Service {

    private long callTime;
    private String phone;
    private String stockCode;
    private int moduletype;

    public CallLogService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        callTime = intent.getLongExtra("callTime", System.currentTimeMillis());
        phone = intent.getStringExtra("phone");
        stockCode = intent.getStringExtra("stockCode");
        moduletype = intent.getIntExtra("moduletype", 0);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        int talkTime = queryTalkTime();
        if (talkTime >= 0 && !TextUtils.isEmpty(stockCode)) {
            statisticsPhone(talkTime);
        }
        super.onDestroy();
    }

    /**
     * 拨出时间不早于 callTime 的、打给 phone 的最近一次通话时长(秒)；没有记录或无权读取时为 -1
     */
    private int queryTalkTime() {
        if (TextUtils.isEmpty(phone)) return -1;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.DURATION},
                    CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.DATE + ">=? AND " + CallLog.Calls.TYPE + "=?",
                    new String[]{phone, String.valueOf(callTime), String.valueOf(CallLog.Calls.OUTGOING_TYPE)},
                    CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return -1;
    }

    private void statisticsPhone(final int talkTime) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.URL + "/goodsInfo/info_goodsCallHisCreate";
        StringRequest request = new StringRequest(Request.Method.POST, url, new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, ClientInfo.build(getBaseContext())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                StatisticsPhoneCondition condition = new StatisticsPhoneCondition();
                condition.moduletype = moduletype;
                condition.stockcode = stockCode;
                condition.talktime = talkTime;
                condition.pathway = 1;
                condition.session = updateUserSession();
                byte[] body = null;
                try {
                    body = new Gson().toJson(condition).getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserDB.getUserInfo(getBaseContext());
                return userInfo.sessionID;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * 通话统计的请求参数
     */
    public static class StatisticsPhoneCondition extends BaseRequestCondition {
        public int moduletype;
        public String stockcode;
        public int talktime;//通话时长(秒)，-1 表示只记录拨打
        public int pathway;
    }
}
