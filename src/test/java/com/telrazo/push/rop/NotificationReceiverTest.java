package com.telrazo.push.rop;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pusher broadcasts that name no package are taken without crashing the receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void messageAndKickoffWithoutPackageNameAreTaken() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationReceiver receiver = new NotificationReceiver();
        receiver.onReceive(context, new Intent("cc.zuv.android.messager.notifier.message")
                .putExtra("NOTIFICATION_SEQUENCE", "s1").putExtra("NOTIFICATION_TYPE", 4096));
        receiver.onReceive(context, new Intent("cc.zuv.android.messager.notifier.kickoff")
                .putExtra("NOTIFICATION_SEQUENCE", "s2").putExtra("NOTIFICATION_CODE", 1));
    }
}
