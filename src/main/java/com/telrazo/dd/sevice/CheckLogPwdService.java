/*
 * Checks a login password against the server. The "password" extra is sent with the current
 * session as account.password.check in a signed POST to HttpTool.URLS3. The outcome is posted on
 * the BusProvider bus as a CheckEvent with a success flag and a message. The service stops after
 * each reply or error, except when the server reports an invalid session. In that case the request
 * goes to SessionHelper and the service keeps running.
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
import com.telrazo.dd.wallet.frg.CheckLoginPwdFrg;
import com.telrazo.net.RopStatusResult;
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
public class CheckLogPwdService extends Service {
    private UserInfo userInfo;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userInfo = UserDB.getUserInfo(getBaseContext());
        // If no user is stored or the password extra is missing, the service ends without a
        // request or an event, so subscribers hear nothing.
        if (userInfo == null) {
            stopSelf();
        } else {
            String password = intent.getStringExtra("password");
            if (password != null) {
                verifyPwd(password);
            } else {
                stopSelf();
            }
        }
        // With START_REDELIVER_INTENT, if the process dies before stopSelf, the system restarts
        // the service with the same intent, so the check is sent again with the same password.
        return START_REDELIVER_INTENT;
    }


    private void verifyPwd(final String pwd) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener2(pwd), RequestErrorListener2(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The condition object is reused from CheckLoginPwdFrg, and its getValueMap
                // supplies the fields merged into the system parameters.
                CheckLoginPwdFrg.CheckPwdCondition condition = new CheckLoginPwdFrg.CheckPwdCondition();
                condition.password = pwd;
                // The session comes through updateUserSession, which rereads UserDB each time
                // parameters are built, so a refreshed session is picked up on a resend.
                condition.session = updateUserSession();
                Map<String, String> map = getSysParams("account.password.check", "1.0", HttpTool.APP_CODE);
                map.putAll(condition.getValueMap(condition));
                // sign is called after the password and session are added, so both are in the map
                // it receives.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return UserDB.getUserInfo(getBaseContext()).sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2(final String securityCode) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, final Request request) {
                try {

                    RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                    // Success needs both isSuccess and state. For example, a reply with success
                    // status but state false falls into the failure branches.
                    if (result.isSuccess() && result.state) {
                        BusProvider.getInstance().post(new CheckEvent(true, "成功"));
                    } else {
                        // needToast is checked before session validity. Any other failure still
                        // posts a failure event with the server's error message.
                        if (result.needToast()) {
                            BusProvider.getInstance().post(new CheckEvent(false, result.getErrorMsg()));
                        } else if (result.isValidateSession()) {
                            // The request is handed to SessionHelper.updateSession, and the early
                            // return skips stopSelf, so no event is posted and the service stays
                            // running.
                            SessionHelper.init(getBaseContext()).updateSession(request);
                            return;
                        } else {
                            BusProvider.getInstance().post(new CheckEvent(false, result.getErrorMsg()));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A parse error posts an event only in develop builds, so in release no event
                    // arrives, though stopSelf still runs.
                    if (MyApp.isDevelop)
                        BusProvider.getInstance().post(new CheckEvent(false, "json解析有误"));
                    e.printStackTrace();
                }
                stopSelf();

            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both branches post the same failure event with the error text, so network errors
                // reach subscribers in every build.
                if (MyApp.isDevelop)
                    BusProvider.getInstance().post(new CheckEvent(false, error.toString()));
                else
                    BusProvider.getInstance().post(new CheckEvent(false, error.toString()));
                stopSelf();
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The msg field holds "成功" on success, or else the server message or error text. Subscribers
     * branch on isSuccess.
     */
    public class CheckEvent {
        public String msg;
        public boolean isSuccess;

        public CheckEvent(boolean isSuccess, String msg) {
            this.msg = msg;
            this.isSuccess = isSuccess;
        }
    }


}
