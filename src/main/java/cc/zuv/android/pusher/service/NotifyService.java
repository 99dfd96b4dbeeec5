/*
 * Bound service whose binder takes push logs and push messages from a caller such as PusherService
 * and hands them to the app's own event bus and message queue. sendPushLog stores a PushLog and
 * then posts it to the bus on the main thread. sendMessage rebuilds a MsgPush from its flat
 * arguments, converts it to a Message through NotificationReceiver, and adds the result to the
 * queue from MessageDispatcher.
 */
package cc.zuv.android.pusher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.telrazo.push.rop.MessageDispatcher;
import com.telrazo.push.rop.NotificationReceiver;
import com.telrazo.ixlebex.aidl.PushLogInterface;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MsgPush;
import com.telrazo.ixlebex.bean.PushLog;
import com.telrazo.ixlebex.utl.BusProvider;

public class NotifyService extends Service {
    /**
     * Binder methods may run on a binder thread rather than the main thread, so work that needs
     * the main thread is posted through a Handler.
     */
    private final PushLogInterface.Stub mBinder = new PushLogInterface.Stub() {

        @Override
        public void sendPushLog(final String log) throws RemoteException {
            final PushLog pushLog = new PushLog(log);
            PushLog.add(pushLog);
            // A Handler on the main looper moves the bus post onto the main thread, whatever
            // thread the binder call arrived on.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(pushLog);
                }
            });
        }

        @Override
        public void sendMessage(String seq, String dcode, String fappcode, String tappcode, String fcode, String tcode, boolean multi, int type, String data,
                                String extra, long date, String notifyTitle, String notifyContent, byte offlinedeliver) throws RemoteException {
            // The notification content goes into sub_title_android. The dcode and multi arguments
            // are not copied into the MsgPush.
            MsgPush encmessage = new MsgPush();
            encmessage.from_app_code = fappcode;
            encmessage.to_app_code = tappcode;
            encmessage.create_time = date;
            encmessage.data = data;
            encmessage.extra = extra;
            encmessage.mid = seq;
            encmessage.title = notifyTitle;
            encmessage.sub_title_android = notifyContent;
            encmessage.to_code = tcode;
            encmessage.from_code = fcode;
            encmessage.type = type;

            Log.i("NotifyService", " " + encmessage.data);

            Message message = toMessage(encmessage, getBaseContext());
            // If the conversion returns null, the push is dropped and nothing is queued.
            if (message != null) {
                message.notifyTitle = notifyTitle;
                message.notifyContent = notifyContent;
                // These three fields are set on the converted Message after toMessage returns.
                message.offlinedeliver = offlinedeliver;

                Log.i("NotifyService1", " " + message.content);
                MessageDispatcher.getMessageQueue(getBaseContext()).add(message);
            }
        }


    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns whatever NotificationReceiver.toMessagesijibao gives for the MsgPush, which may be
     * null.
     */
    public static Message toMessage(MsgPush encmessage, Context applicationContext) {
        Message message = null;
        message = NotificationReceiver.toMessagesijibao(encmessage);
        return message;
    }
}
