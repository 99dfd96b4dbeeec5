/*
 * Runs a one-shot background query for drivers in a region and reports the outcome on the event
 * bus. onStartCommand checks for a stored user and reads a QueryAroundDriverCondition from the
 * intent, stopping the service if either is missing. It then hands the condition to
 * queryAroundDriver, which queues a signed POST built from it. The isQueringAroundDriver flag
 * allows only one request in flight: a start that arrives meanwhile sends nothing and leaves
 * isRefresh unchanged. Both listeners clear the flag and call stopSelf when they finish, so a
 * later start can query again.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.QueryAroundDriverCondition;
import com.telrazo.dd.bean.QueryAroundDriverResult;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.event.QueryAroundDriverEvent;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class QueryAroundDriverService extends Service {

    /**
     * Re-read on every start command and used only as a login check; the request reads the stored
     * user again for its session.
     */
    private UserInfo userInfo;
    /**
     * Set when a request is queued and cleared by whichever listener handles the reply, so it is
     * true exactly while a query is pending.
     */
    private boolean isQueringAroundDriver = false;
    /**
     * Whether the pending query is a refresh (true by default) or a further load. Subscribers get
     * it inside the posted events so they can tell the two apart.
     */
    private boolean isRefresh;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read before the intent is looked at, so a missing login stops the service even when a
        // valid condition was sent.
        userInfo = UserDB.getUserInfo(getBaseContext());
        if (userInfo == null) {
            stopSelf();
        } else if (intent != null) {
            final QueryAroundDriverCondition condition = intent.getParcelableExtra("around_driver_flag");
            if (condition == null) {
                stopSelf();
            } else {
                // isRefresh is only taken while idle. During an in-flight query the earlier value
                // is kept, so the reply is labelled with the mode that started it.
                if (!isQueringAroundDriver) {
                    isRefresh = intent.getBooleanExtra("REFRESH_OR_LOAD", true);
                }
                // Called even while busy; in that case queryAroundDriver ignores the condition,
                // and this start command sends nothing.
                queryAroundDriver(condition);
            }
        } else {
            stopSelf();
        }
        // START_STICKY lets the system restart the service with a null intent, which the final
        // else branch turns into an immediate stop.
        return Service.START_STICKY;
    }

    private void queryAroundDriver(final QueryAroundDriverCondition condition) {
        if (!isQueringAroundDriver) {
            isQueringAroundDriver = true;
            RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
            String url = HttpTool.OTHER_URL;
            RopStringRequest request = new RopStringRequest(
                    Request.Method.POST, url, successListener(), errorListener(), ClientInfo.build(getBaseContext())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map;
                    // isShaixuanOrNot only picks the remote method name:
                    // group.member.querybyregion when true, driver.querybyregion otherwise. Every
                    // other field below is the same for both.
                    if (condition.isShaixuanOrNot) {
                        map = getSysParams("group.member.querybyregion", "1.0", HttpTool.APP_CODE);
                    } else { // 不是筛选的司机
                        map = getSysParams("driver.querybyregion", "1.0", HttpTool.APP_CODE);
                    }
                    // Goes through updateUserSession, which fetches the stored user at build time
                    // rather than using the userInfo field.
                    map.put("session", updateUserSession());
                    map.put("limit", "" + condition.limit);
                    map.put("start", "" + condition.start);
                    map.put("regioncode", condition.regioncode);
                    // targetcodes is sent only when non-empty; limit, start, regioncode and
                    // certifystate are always sent.
                    if (!TextUtils.isEmpty(condition.targetcodes)) {
                        map.put("targetcodes", condition.targetcodes);
                    }
                    map.put("certifystate", "" + condition.certifystate);
                    // Each list filter is flattened by generateStringFromList and left out when
                    // the result is empty or exactly "0". For example, a vehicleConstruct list
                    // that yields "0" sends no constructcodes field at all.
                    String constructcodes = condition.generateStringFromList(condition.vehicleConstruct);
                    if (!TextUtils.isEmpty(constructcodes) && !"0".equals(constructcodes)) {
                        map.put("constructcodes", constructcodes);
                    }
                    String lengthcodes = condition.generateStringFromList(condition.vehicleLength);
                    if (!TextUtils.isEmpty(lengthcodes) && !"0".equals(lengthcodes)) {
                        map.put("lengthcodes", lengthcodes);
                    }
                    map.put("usertype", "1");
                    // Signing comes after every field is put, so all of them are in the map passed
                    // to sign; a field added after this call would not be.
                    sign(map, HttpTool.APP_SECRET);
                    return map;
                }

                @Override
                public String updateUserSession() {
                    return UserDB.getUserInfo(QueryAroundDriverService.this.getBaseContext()).sessionID;
                }
            };

            // 设置请求的延时时间
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0f));
            // The retry policy above allows a 30-second timeout and zero retries, so a slow server
            // goes straight to errorListener after one attempt.
            request.setTag(QueryAroundDriverService.this);
            // 将请求加入全局队列中
            queue.add(request);
        }
    }

    //查询成功回调
    private StringRequest.MyListener<String> successListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    // A malformed body throws JsonSyntaxException, which the catch below turns
                    // into a failed event.
                    QueryAroundDriverResult searchResult = new Gson().fromJson(response, QueryAroundDriverResult.class);
                    // There are three outcomes. Success posts the result with isRefresh. An
                    // expired session passes the request to SessionHelper and posts no event. Any
                    // other failure shows the server message and posts a failed event.
                    if (searchResult.isSuccess()) {
                        BusProvider.getInstance().post(new QueryAroundDriverEvent(isRefresh, true, searchResult));
                    } else if (searchResult.isValidateSession()) {
                        // updated user session
                        SessionHelper.init(QueryAroundDriverService.this.getBaseContext()).updateSession(request);
                    } else {
                        // The failed event still carries isRefresh, set after construction because
                        // the two-argument constructor does not take it.
                        ToastUtl.showToast(searchResult.getErrorMsg(), QueryAroundDriverService.this.getBaseContext(), R.drawable.toast_background);
                        QueryAroundDriverEvent event = new QueryAroundDriverEvent(null, false);
                        event.isRefresh = isRefresh;
                        BusProvider.getInstance().post(event);
                    }
                } catch (JsonSyntaxException e) {
                    // Development builds show the raw response text; release builds show a fixed
                    // network-error message.
                    if (MyApp.isDevelop) {
                        ToastUtl.showToast(response, QueryAroundDriverService.this.getBaseContext(), R.drawable.toast_background);
                    } else {
                        ToastUtl.showToast("网络错误", QueryAroundDriverService.this.getBaseContext(), R.drawable.toast_background);
                    }
                    QueryAroundDriverEvent event = new QueryAroundDriverEvent(null, false);
                    event.isRefresh = isRefresh;
                    BusProvider.getInstance().post(event);
                }
                // Reached after every branch above, including the session one, so the next start
                // command can send a fresh query.
                isQueringAroundDriver = false;
                stopSelf();
            }
        };
    }


    //查询失败回调
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (MyApp.isDevelop) {
                    ToastUtl.showToast(volleyError.toString(), QueryAroundDriverService.this.getBaseContext(), R.drawable.toast_background);
                } else {
                    ToastUtl.showToast("网络错误", QueryAroundDriverService.this.getBaseContext(), R.drawable.toast_background);
                }
                // Network failures and timeouts post a failed event with a null result, then clear
                // the flag and end the service.
                BusProvider.getInstance().post(new QueryAroundDriverEvent(null, false));
                isQueringAroundDriver = false;
                stopSelf();
            }
        };
    }
}
