/*
 * Lets other code close the wrapped Activity by broadcast: registBroad listens for one action on
 * that Activity, and the inner receiver calls finish() when the action is one of the recognised
 * finish names. Because the filter admits only actionType, at most one branch below runs for a
 * broadcast. unregistBroad unregisters the receiver made by the latest registBroad, so it must
 * come after that call.
 */
package com.telrazo.ixlebex.utl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ActivityFinish {
    Activity activity;
    MyBroadcastReceiver receiver;
    /**
     * Base action name; the receiver also accepts it with 2 to 5 or Select_arround_siji appended.
     */
    public static String FINISH_ACTIVITY = "finish";

    public ActivityFinish(Activity activity) {
        this.activity = activity;
    }

    public void registBroad(String actionType) {
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter(actionType);
        activity.registerReceiver(receiver, filter);
    }

    public void unregistBroad() {
        activity.unregisterReceiver(receiver);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context con, Intent intent) {
            String action = intent.getAction();
            if (action.equals(FINISH_ACTIVITY)) {
                activity.finish();
            }
            if (action.equals(FINISH_ACTIVITY + "2")) {
                activity.finish();
            }
            if (action.equals(FINISH_ACTIVITY + "3")) {
                activity.finish();
            }
            if (action.equals(FINISH_ACTIVITY + "4")) {
                activity.finish();
            }
            if (action.equals(FINISH_ACTIVITY + "5")) {
                activity.finish();
            }

            // Only this variant sets result code 305 before finishing, so the caller's
            // onActivityResult can tell it apart.
            if (action.equals(FINISH_ACTIVITY + "Select_arround_siji")) {
                activity.setResult(305);
                activity.finish();
            }
        }
    }
}
