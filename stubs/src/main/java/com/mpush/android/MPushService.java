package com.mpush.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the MPush Android layer (com.mpush.android.MPushService): started (for example by
 * an alarm) to get the push client connecting again.
 */
public class MPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (MPush.I.hasStarted() && MPushReceiver.hasNetwork(this))
            MPush.I.client.start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
