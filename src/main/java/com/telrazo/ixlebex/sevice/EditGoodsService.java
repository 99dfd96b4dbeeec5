/*
 * Sends one add, delete or update request for a line, built from the intent's extras, and posts an
 * EditGoodsEvent when the server reports success. onStartCommand copies the extras into oprate,
 * which picks the endpoint and queues a JSON POST with a single 8-second attempt. The success and
 * error listeners both stop the service, and a session-expired status hands the request to
 * SessionHelper.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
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
import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.source.frg.EditGoodsFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

/**
 * 新增、删除或修改线路的服务类
 */
public class EditGoodsService extends Service {


    public EditGoodsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a sticky restart, sends nothing and returns Service's default
        // start mode.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        boolean isAdd = intent.getBooleanExtra("isAdd", false);
        boolean isDeleted = intent.getBooleanExtra("isDelete", false);
        String lineCode = intent.getStringExtra("lineCode");
        String startRegionCode = intent.getStringExtra("startRegionCode");
        String endRegionCode = intent.getStringExtra("endRegionCode");
        // lineState defaults to 0 when the extra is absent; for an add it is replaced by 1 in the
        // body.
        int lineState = intent.getIntExtra("lineState", 0);

        oprate(isAdd, isDeleted, lineCode, startRegionCode, endRegionCode, lineState);

        return START_STICKY;
    }

    private void oprate(final boolean isAdd, final boolean isDeleted, final String lineCode, final String startRegionCode, final String endRegionCode, final int lineState) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getBaseContext());
        String url;
        // isAdd is checked first, so an intent with both isAdd and isDelete set adds; with neither
        // set it updates.
        if (isAdd) {
            url = HttpTool.URL + "/cargoCard/addLine";
        } else if (isDeleted) {
            url = HttpTool.URL + "/cargoCard/deleteLine";
        } else {
            url = HttpTool.URL + "/cargoCard/updateLine";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, oprateOkListener(isAdd, isDeleted), oprateErrorListener(isAdd), ClientInfo.build(getBaseContext())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                EditGoodsFrg.OprateCondition condition = new EditGoodsFrg.OprateCondition();
                if (isAdd) {
                    condition.lineState = 1;//所有操作都属于开通操作
                } else {
                    condition.lineState = lineState;
                }
                condition.startRegionCode = startRegionCode;
                condition.endRegionCode = endRegionCode;
                condition.lineCode = lineCode;
                // The session is read from UserDB each time the body is built, so a session stored
                // before sending is the one used.
                condition.session = updateUserSession();
                String json = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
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
        stringRequest.setTag(this);
        // 8000 ms timeout with 0 retries, so the POST is tried once and a timeout goes to the
        // error listener.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                8000, 0, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    private StringRequest.MyListener<String> oprateOkListener(final boolean isAdd, final boolean isDelete) {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                // Stops before parsing, so the service ends on every response; a body Gson cannot
                // parse returns with no event.
                stopSelf();
                Result<Line> result;
                try {
                    result = new Gson().fromJson(response, new TypeToken<Result<Line>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    return;
                }
                // Status 0 posts an empty EditGoodsEvent; statuses 20 and 21 pass the request to
                // SessionHelper.
                if (result.resultStatus == 0) {

                    EditGoodsEvent event = new EditGoodsEvent();
                    BusProvider.getInstance().post(event);

                } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                    SessionHelper.init(getBaseContext()).updateSession(request);
                }
            }
        };
    }

    private Response.ErrorListener oprateErrorListener(final boolean isAdd) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only stops the service and posts no event, so listeners hear of
                // success alone.
                stopSelf();

            }
        };
    }


    /**
     * Carries no data; its arrival alone signals that the line change succeeded.
     */
    public class EditGoodsEvent {
    }

}
