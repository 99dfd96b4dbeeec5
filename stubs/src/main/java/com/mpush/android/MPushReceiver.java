package com.mpush.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the MPush Android layer (com.mpush.android.MPushReceiver): the heartbeat alarm and
 * the network watch of the push client. Declared in the manifest with the actions
 * com.mpush.HEALTH_CHECK and android.net.conn.CONNECTIVITY_CHANGE.
 */
public class MPushReceiver extends BroadcastReceiver {

    public static final String ACTION_HEALTH_CHECK = "com.mpush.HEALTH_CHECK";

    /** Interval of the running heartbeat alarm in ms; 0 when none is set. */
    private static int alarmDelay;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_HEALTH_CHECK.equals(action)) {
            if (MPush.I.hasStarted()) {
                MPush.I.client.healthCheck();
                if (alarmDelay > 0)
                    startAlarm(context, alarmDelay);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (hasNetwork(context)) {
                if (MPush.I.hasStarted())
                    MPush.I.client.start();
            } else {
                cancelAlarm(context);
            }
        }
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sends ACTION_HEALTH_CHECK to this receiver after delay ms, and again every delay ms from
     * there, until cancelAlarm.
     */
    public static void startAlarm(Context context, int delay) {
        alarmDelay = delay;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, operation(context));
    }

    public static void cancelAlarm(Context context) {
        alarmDelay = 0;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation(context));
    }

    private static PendingIntent operation(Context context) {
        Intent intent = new Intent(ACTION_HEALTH_CHECK);
        intent.setClass(context, MPushReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
