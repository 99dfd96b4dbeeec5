/*
 * Keeps the push client connected and passes each received push to NotifyService through its
 * PushLogInterface binder. onStartCommand takes a user code from the intent, then configures the
 * client with the host, port and device code that initHostPort reads from PusherApplication. After
 * that it starts the client and binds the account. If the client has not started, the service
 * stops itself and sets an AlarmManager restart whose delay doubles on each failure. Incoming
 * pushes are decoded and passed to sendMessage. While no binder is connected, the raw strings wait
 * in messageQueue and are resent in onServiceConnected. The ClientListener callbacks log events
 * and broadcast changes in connection and handshake state.
 */
package cc.zuv.android.pusher.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import cc.zuv.android.pusher.ui.application.PusherApplication;

import com.mpush.android.MPush;
import com.mpush.android.MPushReceiver;
import com.mpush.android.MPushService;
import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Constants;
import com.mpush.client.ClientConfig;
import com.telrazo.push.rop.NotificationReceiver;
import com.telrazo.ixlebex.aidl.PushLogInterface;
import com.telrazo.ixlebex.bean.MsgPush;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PusherService extends Service implements ClientListener {
    /**
     * Of these actions, this class itself broadcasts only ACTION_CONNECTIVITY_CHANGE and
     * ACTION_HANDSHAKE_OK.
     */
    public static final String ACTION_NOTIFICATION_OPENED = "com.mpush.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "com.mpush.MESSAGE_RECEIVED";
    public static final String ACTION_HANDSHAKE_OK = "com.mpush.HANDSHAKE_OK";
    public static final String ACTION_CONNECTIVITY_CHANGE = "com.mpush.CONNECTIVITY_CHANGE";
    public static final String ACTION_BIND_USER = "com.mpush.BIND_USER";
    public static final String ACTION_UNBIND_USER = "com.mpush.UNBIND_USER";
    public static final String ACTION_KICK_USER = "com.mpush.KICK_USER";

    public static final String EXTRA_PUSH_MESSAGE = "push_message";
    public static final String EXTRA_PUSH_MESSAGE_ID = "push_message_id";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_BIND_RET = "bind_ret";
    public static final String EXTRA_CONNECT_STATE = "connect_state";
    public static final String EXTRA_HEARTBEAT = "heartbeat";

    private static final String TAG = PusherService.class.getName();

    /**
     * Public and mutable. When false, SendLog forwards nothing even while bound.
     */
    public static boolean DEVELOP = true;

    private PushLogInterface mInterface;
    /**
     * Restart delay in seconds. A successful start resets it to 5, and each failed start doubles
     * it before the restart alarm is set: 5, 10, 20. It is an instance field, so a new service
     * object starts again at 5.
     */
    private int SERVICE_START_DELAYED = 5;// 重新启动的延迟（秒）
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With mInterface null, the next sendMessage or SendLog call requests a new bind.
            mInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mInterface = PushLogInterface.Stub.asInterface(service);

            // The queue is copied and cleared before anything is resent, because sendMessage may
            // add a failed message back into messageQueue. Iterating the live LinkedList while it
            // grows would throw ConcurrentModificationException.
            List<String> pending = new ArrayList<>(messageQueue);
            messageQueue.clear();
            for (String m : pending) {
                sendMessage(m);
            }

        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it only runs as a started
        // service.
        return null;
    }

    /**
     * While unbound, this log line is not delivered; only a bind is requested, so only later calls
     * can be forwarded.
     */
    public void SendLog(String log) {
        if (mInterface != null) {
            if (DEVELOP) {
                try {
                    mInterface.sendPushLog(log);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            bindService(new Intent(getBaseContext(), NotifyService.class), mServiceConnection, BIND_AUTO_CREATE);
        }

    }

    public void sendMessage(String message) {
        // A string that decodes to null is ignored: it is neither sent nor queued.
        MsgPush decodemessage = MsgPush.fromJson(message);
        if (decodemessage != null) {
            if (mInterface != null) {
                try {
                    Log.i("sendMessage", "发送NotifyService " + decodemessage.data);
                    // The device code is sent as an empty string, multi as false and
                    // offlinedeliver as 0.
                    mInterface.sendMessage(decodemessage.mid, "", decodemessage.from_app_code, decodemessage.to_app_code, decodemessage.from_code, decodemessage.to_code,
                            false,
                            decodemessage.type, decodemessage.data, decodemessage.extra, decodemessage.create_time, decodemessage.title, decodemessage.sub_title_android, (byte) 0

                    );
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // The raw JSON is queued again but is not resent until the next
                    // onServiceConnected.
                    messageQueue.add(message);
                }
            } else {
                messageQueue.add(message);
                bindService(new Intent(getBaseContext(), NotifyService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Raw JSON push strings waiting for the NotifyService binding, in arrival order.
     */
    public Queue<String> messageQueue = new LinkedList<>();


    private String m_pushhost;
    private int m_pushport;
    private String dcode;


    private String appCode;
    public String mUserCode;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initPush, which needs the host, port, dcode and appCode that this sets.
        initHostPort();
        // Removes any restart alarm left by an earlier failed start.
        cancelAutoStartService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // A restart of a sticky service can deliver a null intent. An intent without userCode also
        // keeps the current mUserCode.
        if (intent != null) {
            String uc = intent.getStringExtra("userCode");
            if (uc != null) {
                mUserCode = uc;
            }

        }

        initPush("http://" + m_pushhost + ":" + m_pushport
                , mUserCode);
        if (!MPush.I.hasStarted()) {
            MPush.I.checkInit(this).create(this);
        }
        if (mUserCode != null) {
            // The alias ends in one digit from 0 to 9, because Math.random() * 10 lies in [0, 10)
            // and the int cast truncates it.
            MPush.I().bindAccount(getUserId_2(),
                    "mpush:" + (int) (Math.random() * 10));
        }


        int flag = -1;
        // hasStarted is checked again here because the create call above may have started the
        // client.
        if (MPush.I.hasStarted()) {
            // The connection is started only when a network is available; otherwise the client is
            // left created but idle.
            if (MPushReceiver.hasNetwork(this)) {
                MPush.I.client.start();
            }
            SERVICE_START_DELAYED = 5;

            flag = super.onStartCommand(intent, Service.START_STICKY, startId);
        } else {
            flag = super.onStartCommand(intent, flags, startId);
            stopSelf();

            // Doubles the delay before scheduling, so the first failure waits 10 seconds, the next
            // 20, and so on.
            SERVICE_START_DELAYED = SERVICE_START_DELAYED
                    + SERVICE_START_DELAYED;
            startServiceAfterClosed(this, SERVICE_START_DELAYED);
        }
        return flag;
    }


    /**
     * Sets a one-shot RTC_WAKEUP alarm delayed seconds from now, converted to milliseconds.
     */
    private static void startServiceAfterClosed(Context ctx, int delayed) {
        AlarmManager am = (AlarmManager) ctx
                .getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delayed * 1000,
                getOperation(ctx));
    }

    public static void cancelAutoStartService(Context ctx) {
        AlarmManager am = (AlarmManager) ctx
                .getSystemService(ALARM_SERVICE);
        am.cancel(getOperation(ctx));
    }

    /**
     * The intent (aimed at MPushService) and request code 0 are the same every time, so scheduling
     * and cancelling target the same operation. FLAG_CANCEL_CURRENT cancels any earlier
     * PendingIntent for it before a new one is made.
     */
    private static PendingIntent getOperation(Context ctx) {
        Intent intent = new Intent(ctx, MPushService.class);
        PendingIntent sender = PendingIntent.getService(ctx, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return sender;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the heartbeat alarm, unbinds the account, then destroys the client.
        MPushReceiver.cancelAlarm(this);
        MPush.I.unbindAccount();

        MPush.I.destroy();
    }

    @Override
    public void onReceivePush(Client client, byte[] content, int messageId) {
        // The payload is decoded as UTF-8 text, which sendMessage then parses as JSON.
        String message = new String(content, Constants.UTF_8);
        Log.i("onReceivePush", message);

        sendMessage(message);

    }

    @Override
    public void onKickUser(String deviceId, String userId) {
        MPush.I.unbindAccount();
        Log.i("onKickUser", "deviceId:" + deviceId + ", userId:" + userId);

        // The action is the app's package name followed by
        // NotificationReceiver.LOGOUT_MESSAGE_ACTION.
        Intent intent = new Intent(getPackageName() + NotificationReceiver.LOGOUT_MESSAGE_ACTION);
        sendBroadcast(intent);
    }

    @Override
    public void onBind(boolean success, String userId) {
        Log.i("onBind", "" + userId);
    }

    @Override
    public void onUnbind(boolean success, String userId) {
        Log.i("onUnbind", "" + userId);
    }

    @Override
    public void onConnected(Client client) {
        Log.i("onConnected", "" + client.toString());
    }

    @Override
    public void onDisConnected(Client client) {
        // Cancels the 60-second alarm that onHandshakeOk starts.
        MPushReceiver.cancelAlarm(this);

        Log.i("onDisConnected", "" + client.toString());
        sendBroadcast(new Intent(ACTION_CONNECTIVITY_CHANGE)
                .addCategory("com.telrazo.push").putExtra(EXTRA_CONNECT_STATE, false));
    }

    @Override
    public void onHandshakeOk(Client client, int heartbeat) {
        // The alarm interval is fixed at 60000 ms. The server's heartbeat value is only logged and
        // broadcast.
        MPushReceiver.startAlarm(this, 60000);
        Log.i("Handshake", "" + heartbeat);
        sendBroadcast(new Intent(ACTION_HANDSHAKE_OK).addCategory("com.telrazo.push").putExtra(
                EXTRA_HEARTBEAT, heartbeat));

    }

    private void initPush(String allocServer, String userId) {
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB";


        // The device id comes from dcode and the user id from getUserId_2, so initHostPort and
        // mUserCode must already be set.
        ClientConfig cc = ClientConfig.build()
                .setPublicKey(publicKey)
                .setAllotServer(allocServer)
                .setDeviceId(dcode)
                .setClientVersion("")
                .setEnableHttpProxy(true)
                .setClientListener(this)
                .setUserId(getUserId_2());

        // checkInit is given the application context, not the service.
        MPush.I.checkInit(getApplicationContext()).setClientConfig(cc);
    }

    /**
     * Joins app code, user code and device code with "$". For example, " ", "u1" and "ABC" give "
     * $u1$ABC".
     */
    public String getUserId_2() {
        return appCode
                + "$"
                + mUserCode
                + "$" + dcode;
    }

    private void initHostPort() {

        // Assumes the app's Application class is PusherApplication; any other class makes this
        // cast throw ClassCastException.
        PusherApplication application = (PusherApplication) getApplication();
        m_pushhost = application.getPushHost();
        m_pushport = application.getPushPort();
        dcode = application.getDeviceCode();
        appCode = application.getAPPCode();
    }
}
