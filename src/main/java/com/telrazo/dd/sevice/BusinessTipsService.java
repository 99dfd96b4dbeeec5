/*
 * Fetches business tip counts from the server. Each start command queues one POST of the method
 * business.tips.query with the stored session to HttpTool.TOOL_URL. A reply that parses and
 * reports success is posted on the BusProvider bus as a TipsResult for subscribers. The service
 * calls stopSelf after any reply or error, so it lives only for the request.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

/**
 * 获取业务信息的提示(数字)
 */
public class BusinessTipsService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service, so binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request runs asynchronously, so onStartCommand returns before any reply arrives.
        getTips();
        return super.onStartCommand(intent, flags, startId);

    }

    public void getTips() {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.TOOL_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the body, so the session is read at send time.
                // The user from UserDB is dereferenced directly, so a stored user is needed then.
                Map<String, String> map = getSysParams("business.tips.query", "1.0", HttpTool.APP_CODE);
                map.put("session", UserDB.getUserInfo(getBaseContext()).sessionID);
                return map;
            }
        };

        queue.add(request);

    }

    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                try {
                    TipsResult result = new Gson().fromJson(response, TipsResult.class);
                    if (result.isSuccess()) {
                        // Only successful results reach the bus, and a failed status is dropped
                        // without an event.
                        BusProvider.getInstance().post(result);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } finally {
                    // Being in finally, stopSelf also runs when the JSON fails to parse.
                    stopSelf();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is shown as a toast only in develop builds, and the service stops
                // either way.
                if (MyApp.isDevelop)
                    ToastUtl.showToast(error.toString(), getBaseContext(), Toast.LENGTH_SHORT);
                stopSelf();
            }
        };
    }

    /**
     * Gson fills the status fields inherited from RopStatusResult plus result, which holds the
     * tips payload as the server returns it.
     */
    public class TipsResult extends RopStatusResult {
        public String result;
    }

}
