/*
 * Handles the broadcast whose action is this package's name followed by
 * NotificationReceiver.LOGOUT_MESSAGE_ACTION. It cancels all alarms, starts LogoutService and
 * flags the stored user as removed. If another package's activity is on top, it posts a
 * notification that opens LoginActivity and finishes every activity. Otherwise it opens
 * DialogActivity over the running app. Broadcasts with any other action are ignored.
 */
package com.telrazo.dd.recive;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.sevice.LogoutService;
import com.telrazo.push.R;
import com.telrazo.push.rop.NotificationReceiver;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.main.activity.DialogActivity;
import com.telrazo.ixlebex.main.activity.LoginActivity;
import com.telrazo.ixlebex.util.AlarmManagerUtil;

import java.util.List;

/**
 * 强制监听登出
 * */
public class ForceLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is built from the package name, so only actions carrying this app's
        // package as prefix match.
        if (intent.getAction().equals(
                context.getPackageName()
                        + NotificationReceiver.LOGOUT_MESSAGE_ACTION)) {

            AlarmManagerUtil util = new AlarmManagerUtil(context);
            util.cancelAllAlarm();
            context.startService(new Intent(context, LogoutService.class));
            UserInfo userInfo = UserDB.getUserInfo(context);
            // The user record is kept and only flagged with isRemove, then written back. This step
            // is skipped when no user is stored.
            if(userInfo != null){
                userInfo.isRemove = true;
                UserDB.updateUserInfo(context, userInfo);
            }
            if(isApplicationBroughtToBackground(context)){
                showNotification(context);
                // Activities are finished after the notification is posted, which leaves that
                // notification as the way back into LoginActivity.
                BaseActivity.finishAll();
            }else {
                Intent intentOprate = DialogActivity.intentBuilder(context);
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver's
                // Context, not from an Activity.
                intentOprate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentOprate);
            }
        }
    }

    void showNotification(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setAutoCancel(true).setDeleteIntent(null)
                .setContentText("你的账号在其它设备登录");
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);

        // Request code and notification id are both 12789, so a repeated logout replaces the
        // earlier notification. FLAG_UPDATE_CURRENT refreshes the existing pending intent's
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                12789, LoginActivity.intentBuilder(context),
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(12789, mBuilder.build());
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package.
     * An empty task list, or this app's own activity on top, gives false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
