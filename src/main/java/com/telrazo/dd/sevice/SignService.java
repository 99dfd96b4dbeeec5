/*
 * Sends contract-signing requests to the finance endpoint and reports each outcome through its own
 * event type on the event bus. One start command can queue up to three independent calls, chosen
 * by the intent extras queryState, setAuto and orderNumber: read the auto-sign setting, turn
 * auto-sign on, and batch-presign orders. Each builder queues a signed POST whose session comes
 * from the stored user when the body is built. Each listener posts its event and then calls
 * stopSelf. Because that is the no-argument stopSelf, the first reply to arrive stops the service
 * while other requests from the same start may still be pending.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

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
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class SignService extends Service {

    /**
     * Used only for the login check in onStartCommand; the requests read the stored user again.
     */
    private UserInfo userInfo;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userInfo = UserDB.getUserInfo(getBaseContext());
        if (userInfo == null) {
            stopSelf();
        } else if (intent == null) {
            // a sticky restart delivers a null intent
            stopSelf();
        } else {
            // The flags are independent, not exclusive. An intent with both queryState and setAuto
            // true queues two requests in that order, but their replies may arrive in either
            // order.
            boolean queryState = intent.getBooleanExtra("queryState", false); // 代表查询是否授权自动签名
            boolean setAuto = intent.getBooleanExtra("setAuto", false); // 代表是否需要设置为授权自动签名
            if (queryState) getSignState();
            if (setAuto) setSignAuto(true);
            // A presign request goes out only for a non-empty orderNumber; contractNum is optional
            // and passed through unchanged.
            final String orderNumber = intent.getStringExtra("orderNumber"); // 代表是不是需要批量签合同的orderNumber
            final String contractNum = intent.getStringExtra("contractNum"); // 代表需要批量签合同的contractNum
            if (!TextUtils.isEmpty(orderNumber)) sign(orderNumber, contractNum);
        }
        // A sticky restart comes back with a null intent, which the branch above turns into an
        // immediate stop.
        return Service.START_STICKY;
    }

    //签合同
    void sign(final String orderNumber, final String contractNum) {
        // Posts contract.batchpresign for the given order numbers, with contractType fixed to "1".
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, url,
                signListener(), signErrorListener(),
                ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("contract.batchpresign", "1.0", HttpTool.APP_CODE);
                params.put("session", updateUserSession());
                params.put("orderNums", orderNumber);
                params.put("contractType", "1");
                // contractNums is left out only when null; an empty string is still sent.
                if (contractNum != null) params.put("contractNums", contractNum);
                // This call resolves to the request's own sign(Map, String), not to the service's
                // sign(String, String). Java searches the anonymous class's members first, and it
                // inherits a method named sign.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

            @Override
            public String updateUserSession() {
                return UserDB.getUserInfo(SignService.this.getBaseContext()).sessionID;
            }
        };
        request.setTag(SignService.this);
        // 将请求加入全局队列中
        queue.add(request);
    }

    //设置自动签名状态
    void setSignAuto(final boolean isAuto) {
        // Only true adds isAuto=1; a false argument would send no isAuto field at all.
        // onStartCommand only ever passes true.
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, url,
                setAutoListener(), setAutoErrorListener(),
                ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("contract.setupdate", "1.0", HttpTool.APP_CODE);
                params.put("session", updateUserSession());
                if (isAuto) params.put("isAuto", "1");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

            @Override
            public String updateUserSession() {
                return UserDB.getUserInfo(SignService.this.getBaseContext()).sessionID;
            }
        };
        request.setTag(SignService.this);
        // 将请求加入全局队列中
        queue.add(request);
    }

    //查询自动签名状态
    void getSignState() {
        // Sends only the session; the reply's state field carries the current setting.
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, url,
                signStateListener(), signStateErrorListener(),
                ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("contract.setfind", "1.0", HttpTool.APP_CODE);
                params.put("session", updateUserSession());
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

            @Override
            public String updateUserSession() {
                return UserDB.getUserInfo(SignService.this.getBaseContext()).sessionID;
            }
        };
        request.setTag(SignService.this);
        // 将请求加入全局队列中
        queue.add(request);
    }

    /**
     * A network failure posts the same event as a rejected reply, with both flags false, so
     * subscribers cannot tell the two apart.
     */
    private Response.ErrorListener signStateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BusProvider.getInstance().post(new AutoSignStateEvent(false, false));
                stopSelf();
            }
        };
    }


    /**
     * Same shape as the other error listeners: a failed SetAutoEvent, then the service stops.
     */
    private Response.ErrorListener setAutoErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BusProvider.getInstance().post(new SetAutoEvent(false, false));
                stopSelf();
            }
        };
    }

    /**
     * A presign network failure reports isSuccess false, then stops the service.
     */
    private Response.ErrorListener signErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BusProvider.getInstance().post(new SignEvent(false));
                stopSelf();
            }
        };
    }

    /**
     * In development builds, replies are logged under the remote method name as the tag.
     */
    private StringRequest.MyListener<String> signStateListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (MyApp.isDevelop) {
                    Log.i("contract.setfind", response);
                }
                try {
                    RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                    // On success, result.state becomes isAutoSign. An expired session renews
                    // through SessionHelper and posts nothing for this request.
                    if (result.isSuccess()) {
                        BusProvider.getInstance().post(new AutoSignStateEvent(true, result.state));
                    } else if (result.isValidateSession()) {
                        // updated user session
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else {
                        BusProvider.getInstance().post(new AutoSignStateEvent(false, false));
                    }
                } catch (JsonSyntaxException e) {
                    BusProvider.getInstance().post(new AutoSignStateEvent(false, false));
                }
                stopSelf();
            }
        };
    }

    /**
     * Non-static inner class, so an instance needs an enclosing SignService; the listeners here
     * create it with the service as the outer instance.
     */
    public class AutoSignStateEvent {
        public boolean isSuccess;
        public boolean isAutoSign;

        public AutoSignStateEvent(boolean isSucc, boolean isAutoSign) {
            this.isSuccess = isSucc;
            this.isAutoSign = isAutoSign;
        }
    }

    private StringRequest.MyListener<String> setAutoListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (MyApp.isDevelop) {
                    Log.i("contract.setupdate", response);
                }
                try {
                    RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                    if (result.isSuccess()) {
                        // Reports the state the server returns, not the value that was requested.
                        BusProvider.getInstance().post(new SetAutoEvent(true, result.state));
                    } else if (result.isValidateSession()) {
                        // updated user session
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else
                        BusProvider.getInstance().post(new SetAutoEvent(false, false));
                } catch (JsonSyntaxException e) {
                    BusProvider.getInstance().post(new SetAutoEvent(false, false));
                }
                stopSelf();
            }

        };

    }

    public class SetAutoEvent {
        public boolean isAutoSign;
        public boolean isSuccess;

        /**
         * Success comes first and the auto-sign state second, the same argument order as
         * AutoSignStateEvent.
         */
        public SetAutoEvent(boolean isSucc, boolean isAutoSign) {
            this.isSuccess = isSucc;
            this.isAutoSign = isAutoSign;
        }
    }

    private StringRequest.MyListener<String> signListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (MyApp.isDevelop) {
                    Log.i("contract.batchpresign", response);
                }
                try {
                    RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                    // result.state is passed as the success flag, so a successful call whose state
                    // is false reaches subscribers as a failure.
                    if (result.isSuccess()) {
                        BusProvider.getInstance().post(new SignEvent(result.state));
                    } else if (result.needToast()) {
                        ToastUtl.showToast(result.getErrorMsg(), getBaseContext(), 0);
                        BusProvider.getInstance().post(new SignEvent(false));
                    } else if (result.isValidateSession()) {
                        // updated user session
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else {
                        BusProvider.getInstance().post(new SignEvent(false));
                    }
                } catch (JsonSyntaxException e) {
                    BusProvider.getInstance().post(new SignEvent(false));
                }
                // Runs for every reply, including the session branch that posts no event, so the
                // service stops after each presign reply.
                stopSelf();
            }

        };
    }

    public class SignEvent {
        public boolean isSuccess;

        public SignEvent(boolean isSucc) {
            this.isSuccess = isSucc;
        }
    }
}
