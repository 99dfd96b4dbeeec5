/*
 * Asks the finance endpoint for the handling charge on an amount and posts the parsed Charge on
 * the event bus. onStartCommand reads the amount from the intent and stops at once if it is
 * missing. Otherwise queryCharge queues a signed POST, and the listeners decide what to show
 * before calling stopSelf. No flag prevents overlap, so each start that carries an amount queues
 * its own request.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.wallet.bean.Charge;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class QueryChargeService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a sticky restart delivers a null intent
        long money = intent == null ? -1 : intent.getLongExtra("money", -1);
        // -1 serves as the "absent" marker, so an explicit amount of -1 is handled like no amount
        // and no query is sent.
        if (money == -1) {
            stopSelf();
        } else {
            queryCharge(money);
        }
        return START_STICKY;
    }

    /**
     * The session is not passed in; getParams reads the stored user's sessionID when Volley asks
     * for the body.
     */
    public void queryCharge(final long money) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());

        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("account.handlingcharge.query", "1.0", HttpTool.APP_CODE);
                params.put("session", UserDB.getUserInfo(QueryChargeService.this.getBaseContext()).sessionID);
                // Sent as the decimal text of the long, so 1500 becomes "1500".
                params.put("money", "" + money);
                // Signed after both business fields are added.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        // The tag lets these requests be matched by the service instance. No retry policy is set
        // here, unlike QueryAroundDriverService.
        request.setTag(this);

        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                try {
                    Charge charge = new Gson().fromJson(response, Charge.class);
                    // Only a successful reply reaches subscribers; no failure branch, the catch or
                    // the error listener posts anything. needToast is tested before
                    // isValidateSession, so a reply flagged for both shows the message and skips
                    // the session renewal.
                    if (charge.isSuccess()) {
                        BusProvider.getInstance().post(charge);
                    } else if (charge.needToast()) {
                        ToastUtl.showToast(charge.getErrorMsg(), getBaseContext(), R.drawable.toast_background);
                    } else if (charge.isValidateSession()) {
                        // updated user session
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else if (MyApp.isDevelop){
                        // Any remaining failure is shown only in development builds; release
                        // builds stay silent.
                        ToastUtl.showToast(charge.getErrorMsg(), getBaseContext(), R.drawable.toast_background);
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        ToastUtl.showToast("查询手续费json解析有误", getBaseContext(), R.drawable.toast_background);
                    }
                    e.printStackTrace();
                }
                // Runs for both parsed and malformed replies and ends the service after each
                // reply.
                stopSelf();
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
                } else {
                    // Release builds show a fixed retry-later message in place of the error
                    // details.
                    ToastUtl.showToast("网络状态不佳请稍后重试", getBaseContext(), R.drawable.toast_background);
                }
                stopSelf();
            }
        };
    }
}
