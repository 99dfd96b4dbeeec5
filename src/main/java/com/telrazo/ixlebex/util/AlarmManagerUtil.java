package com.telrazo.ixlebex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.sevice.GetSessionService;
import com.telrazo.ixlebex.sevice.StoreLocationPer20Service;

/**
 * 登录后的定时任务: 定时保活 session (GetSessionService) 和定时上传位置 (StoreLocationPer20Service).
 * PendingIntent 的请求码为 MyApp.Session_service / MyApp.StoreLocation_service (311),
 * 和 DDSetFrg 取消时用的一致.
 */
public class AlarmManagerUtil {

    /** session 保活间隔 */
    private static final long SESSION_INTERVAL = 10 * 60 * 1000;
    /** 位置上传间隔, 服务内部再限制为 5 分钟最多定位一次 */
    private static final long LOCATION_INTERVAL = 20 * 1000;

    private Context context;
    private AlarmManager alarmManager;

    public AlarmManagerUtil(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 启动全部闹钟, 已有的同名闹钟被替换
     */
    public void startAllAlarm() {
        long now = SystemClock.elapsedRealtime();
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + SESSION_INTERVAL,
                SESSION_INTERVAL, getSessionIntent());
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now,
                LOCATION_INTERVAL, getLocationIntent());
    }

    /**
     * 取消全部闹钟
     */
    public void cancelAllAlarm() {
        alarmManager.cancel(getSessionIntent());
        alarmManager.cancel(getLocationIntent());
    }

    private PendingIntent getSessionIntent() {
        return PendingIntent.getService(context, MyApp.Session_service,
                new Intent(context, GetSessionService.class), 0);
    }

    private PendingIntent getLocationIntent() {
        return PendingIntent.getService(context, MyApp.StoreLocation_service,
                new Intent(context, StoreLocationPer20Service.class), 0);
    }
}
