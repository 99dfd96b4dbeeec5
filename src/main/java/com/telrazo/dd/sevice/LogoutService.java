/*
 * Logs the current user out. Each start first stops the push service and calls cancelAllAlarm, so
 * both happen even when no user is stored. With a stored user, logout sends that user's session to
 * the user.logout method through a GsonRequest2 that parses the reply into a RopResult. The
 * response and error listeners both post a LogoutEvent, true only when the server reports success,
 * and then stop the service.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.zuv.android.pusher.service.PusherService;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.AlarmManagerUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.GsonRequest2;

import java.util.Map;

public class LogoutService extends Service {
    private UserInfo info;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read before the cleanup steps but used only after them, to decide whether the server is
        // contacted.
        info= UserDB.getUserInfo(getBaseContext());

        //停止服务推送服务
        Intent cancel = new Intent(
                "cc.zuv.android.messager.action.message", null, this,
                PusherService.class);
        // The intent names PusherService as its component, so stopService targets that class
        // whatever the action string is.
        stopService(cancel);

        AlarmManagerUtil alarmManager=new AlarmManagerUtil(getBaseContext());
        alarmManager.cancelAllAlarm();
        if(info==null){
            stopSelf();
        }else{
            logout(info.sessionID);
        }
        return START_STICKY;
    }

    protected void logout(final String session) {
        // GsonRequest2 parses the body itself, so the listener receives a RopResult instead of a
        // raw string.
        GsonRequest2<RopResult> gsonRequest=new GsonRequest2<RopResult>(RopResult.class, HttpTool.PLATFROM_URL
                ,logoutListener(),RequestErrorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params=getSysParams("user.logout","1.0",HttpTool.APP_CODE);
                // The session was taken from the stored user at start time and is not re-read when
                // parameters are built.
                params.put("session", session);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        BaseVolley.getRequestQueue(getBaseContext()).add(gsonRequest);
    }
    private Response.Listener<RopResult> logoutListener(){
        return new Response.Listener<RopResult>() {
            @Override
            public void onResponse(RopResult response) {
                // A server refusal still finishes the work: a false event is posted and the
                // service stops.
                if(response.isSuccess()){
                    BusProvider.getInstance().post(new LogoutEvent(true));
                }else{
                    BusProvider.getInstance().post(new LogoutEvent(false));
                }
                stopSelf();
            }
        };
    }
    public Response.ErrorListener RequestErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both build types post the same false event.
                if (MyApp.isDevelop){
                    BusProvider.getInstance().post(new LogoutEvent(false));
                }else {
                    BusProvider.getInstance().post(new LogoutEvent(false));
                }
                stopSelf();
            }
        };
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Posted once per logout attempt; isSuccess is true only for a successful server response.
     */
    public class LogoutEvent{
        public boolean isSuccess;

        public LogoutEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
