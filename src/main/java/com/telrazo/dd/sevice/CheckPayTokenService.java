/*
 * Exchanges a payment password for a password alias. The "payPassword" extra is sent with the
 * current session as account.passwordalias.query in a POST to HttpTool.FINANCE_URL. Each outcome
 * is posted on the BusProvider bus as a CheckTokenEvent that echoes the password. On success it
 * carries the alias, and on failure it carries error text in the same field. stopSelf runs after
 * every reply or error, including the invalid-session case.
 */
package com.telrazo.dd.sevice;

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
 * 校验密码
 */
public class CheckPayTokenService extends Service {
    private UserInfo userInfo;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userInfo = UserDB.getUserInfo(getBaseContext());
        if (userInfo == null) {
            stopSelf();
        } else {
            // The null check on intent covers a START_STICKY restart, which can deliver a null
            // intent. That case ends at stopSelf.
            String payPassword = intent != null ? intent.getStringExtra("payPassword") : null;
            if (payPassword != null) {
                getPayToken(payPassword);
            } else {
                stopSelf();
            }
        }
        // With START_STICKY, the system may restart the service after process death without
        // redelivering the intent. The check above handles that.
        return START_STICKY;
    }


    private void getPayToken(final String pwd) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener2(pwd), RequestErrorListener2(pwd), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("account.passwordalias.query", "1.0", HttpTool.APP_CODE);
                map.put("session", updateUserSession());
                // The password is put after sign runs, so the map passed to sign holds only the
                // system parameters and the session. The password is still sent in the body.
                sign(map, HttpTool.APP_SECRET);
                map.put("password", pwd);
                return map;
            }

            @Override
            public String updateUserSession() {
                // This also refreshes the userInfo field with whatever UserDB holds at send time.
                userInfo = UserDB.getUserInfo(getBaseContext());
                return userInfo.sessionID;
            }
        };

        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2(final String pwd) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                try {
                    Data result = new Gson().fromJson(response, Data.class);
                    // Here isSuccess alone marks success, unlike the login check, which also needs
                    // state.
                    if (result.isSuccess()) {//返回的是secret
                        BusProvider.getInstance().post(new CheckTokenEvent(true, result.passwordalias, pwd));
                    } else {
                        if (result.needToast()) {
                            // On failure the error message goes into the passwordAlias slot of the
                            // event.
                            BusProvider.getInstance().post(new CheckTokenEvent(false, result.getErrorMsg(), pwd));
                        } else if (result.isValidateSession()) {
                            // For an invalid session, the request goes to SessionHelper and no
                            // event is posted. Unlike the login check, stopSelf below still runs.
                            SessionHelper.init(getBaseContext()).updateSession(request);
                        } else {
                            BusProvider.getInstance().post(new CheckTokenEvent(false, result.getErrorMsg(), pwd));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A parse error posts an event only in develop builds, and the service stops
                    // either way.
                    if (MyApp.isDevelop)
                        BusProvider.getInstance().post(new CheckTokenEvent(false, "json解析有误", pwd));
                    e.printStackTrace();
                }
                stopSelf();
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2(final String pwd) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both branches post the same failure event, so network errors reach subscribers
                // in every build.
                if (MyApp.isDevelop)
                    BusProvider.getInstance().post(new CheckTokenEvent(false, error.toString(), pwd));
                else
                    BusProvider.getInstance().post(new CheckTokenEvent(false, error.toString(), pwd));
                stopSelf();
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * passwordAlias holds the alias when isSuccess is true and error text otherwise. pwd echoes
     * the payment password in every event.
     */
    public class CheckTokenEvent {
        public String passwordAlias;
        public boolean isSuccess;
        public String pwd;

        public CheckTokenEvent(boolean isSuccess, String passwordAlias, String pwd) {
            this.passwordAlias = passwordAlias;
            this.isSuccess = isSuccess;
            this.pwd = pwd;
        }
    }

    /**
     * passwordalias matches the JSON field name that Gson fills, next to the status fields of
     * RopResult.
     */
    public class Data extends RopResult {
        public String passwordalias;
    }

}
