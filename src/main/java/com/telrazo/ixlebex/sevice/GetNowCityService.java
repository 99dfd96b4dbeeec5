/*
 * Locates the device once, looks up the city for those coordinates, and reports the outcome as a
 * GetCityResultEvent on the bus. onStartCommand reads the intent flags, starts LocationService and
 * registers a local receiver for its location broadcast. The receiver stops LocationService, then
 * either reports a failed fix or passes the coordinates to getCityName. getCityName posts the
 * coordinates as JSON to the around-cities endpoint. The response listener posts an event for a
 * found city, a parse failure or a server error, and then stops the service. The isSourceList flag
 * from the starting intent is copied unchanged into every event this service posts.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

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
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.List;

//获取当前位置（最新），并通过EVENT发送结果
public class GetNowCityService extends Service {

    /**
     * Current user, read from the in-memory UserDB.userInfo or loaded from storage when that is
     * null; the request body reloads it the same way.
     */
    private UserInfo userInfo;
    /**
     * Loading dialog built on each start command; the failure and parse-failure paths dismiss it.
     */
    private LoadingDialog prodia = null;
    /**
     * This field and receiver are non-null only while a location broadcast is awaited;
     * startLocation registers only when both are null, so a second start during a pending fix adds
     * no second receiver and the pending one keeps the first start's isSourceList.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;
    /**
     * Taken from the starting intent's extra, or false when the system restarts the service with a
     * null intent.
     */
    private boolean isShowErrorDia;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service is driven through startService only.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays false when the intent is null, so a restarted service reports to the non-list
        // caller.
        boolean isSourceList = false;
        if (intent != null) {
            isShowErrorDia = intent.getBooleanExtra("isShowErrorDia", false);
            isSourceList = intent.getBooleanExtra("isSourceList", false);
        } else {
            isShowErrorDia = false;
        }
        userInfo = UserDB.userInfo;
        if (userInfo == null) {
            userInfo = UserDB.getUserInfo(getBaseContext());
        }

        // Dismisses a dialog left by an earlier start before replacing it, so at most one is held.
        if (prodia != null) {
            prodia.dismiss();
            prodia = null;
        }
        prodia = new LoadingDialog(getBaseContext());
        prodia.setMessage("正在定位");
        // LocationService must be running to send the broadcast awaited below; the receiver stops
        // it again as soon as any result arrives.
        startService(new Intent(GetNowCityService.this, LocationService.class));
        startLocation(isSourceList);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Reports state 0 with neither location nor city, dismisses the dialog and stops the service.
     */
    private void showErrorLocation(boolean isSourceList) {
        GetCityResultEvent event = new GetCityResultEvent();
        event.state = 0;
        event.isSourceList = isSourceList;
        BusProvider.getInstance().post(event);
        if (prodia != null)
            prodia.dismiss();
        stopSelf();
    }


    private void startLocation(final boolean isSourceList) {
        if (localBroadcastManager == null
                && receiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter(
                    "com.ixlebex.location.MyLocation");
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Gson gson = new Gson();
                    // The location arrives as a JSON string in the "location" extra; if the extra
                    // is missing, Gson returns null for the null string and the failure branch
                    // runs.
                    String locStr = intent.getStringExtra("location");
                    MyAmapLocation location = gson.fromJson(locStr, MyAmapLocation.class);
                    // LocationService is stopped on every outcome, since one fix is all this
                    // lookup needs.
                    stopService(new Intent(GetNowCityService.this, LocationService.class));
                    if (location == null) {
                        showErrorLocation(isSourceList);
                        if (prodia != null)
                            prodia.dismiss();
                        // Unregistering and clearing both fields lets the next start register a
                        // fresh receiver.
                        localBroadcastManager.unregisterReceiver(receiver);
                        localBroadcastManager = null;
                        receiver = null;
                        stopSelf();
                    } else if (location.latitude != 0.0 || location.longitude != 0.0) {
                        // The service keeps running here; the Volley listeners stop it once the
                        // lookup ends.
                        getCityName(location, isSourceList);
                        if (localBroadcastManager != null)
                            localBroadcastManager.unregisterReceiver(receiver);
                        localBroadcastManager = null;
                        receiver = null;

                    } else {
                        showErrorLocation(isSourceList);
                        if (prodia != null)
                            prodia.dismiss();
                        stopSelf();
                        if (localBroadcastManager != null)
                            localBroadcastManager.unregisterReceiver(receiver);
                        localBroadcastManager = null;
                        receiver = null;
                    }
                }
            };
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    private void getCityName(final MyAmapLocation location, final boolean isSourceList) {
        final RequestQueue rq = BaseVolley.getRequestQueue(getBaseContext());
        final String url = HttpTool.URL + "/config/info_aroundCitys";
        final StringRequest request = new StringRequest(Request.Method.POST,
                url, RequestNameOkListener(location, isSourceList),
                RequestNameErrorListener(), ClientInfo.build(getBaseContext())
        ) {


            @Override
            public byte[] getBody() throws AuthFailureError {
                LocationCondition condition = new LocationCondition();
                // The body carries the longitude_d and latitude_d fields, while the fix check
                // above tested latitude and longitude.
                condition.lon = location.longitude_d;
                condition.lat = location.latitude_d;
                condition.city = location.city;
                // 高德坐标
                condition.geoType = 2;
                // getBody runs when Volley builds the request, so the session sent is the one
                // stored at send time rather than at queue time.
                condition.session = this.updateUserSession();
                Gson gson = new Gson();
                String str = gson.toJson(condition);
                byte[] body = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch branch is
                    // not reached in practice.
                    body = str.getBytes("utf-8");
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
                userInfo = UserDB.userInfo;
                if (userInfo == null) {
                    userInfo = UserDB.getUserInfo(getBaseContext());
                }
                return userInfo.sessionID;
            }
        };
        // Tagging with the service lets its pending requests be cancelled by tag through the
        // queue.
        request.setTag(this);

        // 8-second timeout, zero retries, backoff multiplier 1: a slow or failed lookup reaches
        // the error listener after a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(8 * 1000, 0, 1f));
        rq.add(request);
    }


    private StringRequest.MyListener<String> RequestNameOkListener(final MyAmapLocation location, final boolean isSourceList) {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                Result<ZhouBianCity> result = null;
                try {
                    result = new Gson().fromJson(
                            response, new TypeToken<Result<ZhouBianCity>>() {
                            }.getType());
                    // An empty response parses to null and is handled as a parse failure.
                    if (result == null)
                        throw new JsonSyntaxException("empty response");
                } catch (JsonSyntaxException e) {
                    ToastUtl.showToast("解析失败", GetNowCityService.this, R.drawable.toast_background);
                    GetCityResultEvent event = new GetCityResultEvent();
                    event.state = 1;
                    event.isSourceList = isSourceList;
                    event.location = location;
                    BusProvider.getInstance().post(event);
                    if (prodia != null)
                        prodia.dismiss();
                    // Stops the service here, since it returns before the end of this method.
                    stopSelf();
                    return;
                }
                // Success needs status 0 and a non-empty city list; with three cities returned,
                // the one at index 0 becomes nowCity and the event gets state 3.
                if (result.resultStatus == 0
                        && result.data != null && result.data.citys != null && !result.data.citys.isEmpty()) {
                    City nowCity = result.data.citys.get(0);
                    GetCityResultEvent event = new GetCityResultEvent();
                    event.state = 3;
                    event.isSourceList = isSourceList;
                    event.location = location;
                    event.nowCity = nowCity;
                    BusProvider.getInstance().post(event);

                } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                    SessionHelper sh = SessionHelper.init(
                            GetNowCityService.this);
                    sh.updateSession(request);
                } else {
                    // Any other status shows the server's message and reports state 2 with the
                    // location but no city.
                    ToastUtl.showToast(result.message,
                            GetNowCityService.this,
                            R.drawable.toast_background);
                    GetCityResultEvent event = new GetCityResultEvent();
                    event.state = 2;
                    event.isSourceList = isSourceList;
                    event.location = location;
                    BusProvider.getInstance().post(event);
                }
                // Reached after the success, session and server-error branches; the parse-failure
                // branch stops the service itself before returning.
                stopSelf();
            }
        };
    }

    /**
     * Network errors and timeouts stop the service and show a toast, the error text in develop
     * builds or a generic message otherwise; no GetCityResultEvent is posted here.
     */
    private Response.ErrorListener RequestNameErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf();
                if (MyApp.isDevelop)
                    ToastUtl.showToast(getClass().getName() + error.toString(),
                            GetNowCityService.this,
                            R.drawable.toast_background);
                else
                    ToastUtl.showToast("网络状态不佳，请稍后再试",
                            GetNowCityService.this,
                            R.drawable.toast_background);

            }
        };
    }


    /**
     * JSON body of the around-cities request; the session field set in getBody comes from
     * BaseRequestCondition.
     */
    public static class LocationCondition extends BaseRequestCondition {

        public String city;

        public double lat;

        public double lon;

        /**
         * Set to 2 in getBody.
         */
        public int geoType;

        public LocationCondition() {
            super();
        }

    }

    /**
     * Shape of the response data; only the first entry of citys is used.
     */
    public static class ZhouBianCity {
        public List<City> citys;
    }

    /**
     * Posted on BusProvider; location is set for states 1 to 3, and nowCity only for state 3.
     */
    public static class GetCityResultEvent {
        public MyAmapLocation location;
        public City nowCity;
        // 0 定位失败，1 解析失败，2 服务端返回错误，3 成功
        public int state;
        public boolean isSourceList;
    }

}
