package com.telrazo.ixlebex.utl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.telephony.SmsManager;

import java.util.List;

public class SendSmsHelperService  extends Service {

    public static SendSmsHelperService helper;

    SmsManager smsManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Expects a "phoneList" string list and "content" text in the starting intent.
        List<String> phoneList = intent.getStringArrayListExtra("phoneList");
        String content = intent.getStringExtra("content");

        sendSms(phoneList,content);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 关于手机发送短信的APi
     *
     * public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent)

     destinationAddress     表示收件人的手机号码
     scAddress              表示信息中心，可以为null,null使用的是当前手机运营商默认的信息中心
     text                   短信内容
     sentIntent             当信息发送成功后的PenddingIntent，会传回分信成功的状态
     deliveryIntent         信息发送抵达目标后的Penddingintent，会传会信息的具体送达状态

     这些参数中，必须要传入destinationAddress和text参数，否则不会发送短信的。
     */
    public void sendSms(List<String> phone, final String smsContent) {

        if (smsManager == null)
            smsManager = SmsManager.getDefault();
        // Request code 0 is reused, and the two actions keep the sent and delivered intents
        // distinct. Every message shares them, so their broadcasts do not identify the recipient.
        final PendingIntent piSend = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                "SENT_SMS_ACTION"), 0);
        final PendingIntent piDelivered = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                "DELIVERED_SMS_ACTION"), 0);

        // 每条短信间隔 500 毫秒依次发送
        for (int i = 0; i < phone.size(); i++) {
            final String p = phone.get(i);
            final int index = i;

            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    smsManager.sendTextMessage(p, null, smsContent, piSend, piDelivered);
                    //发送完成所有信息后 关闭服务
                    if (index >= phone.size() - 1) {
                        stopSelf();
                    }
                }
            }, i * 500);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
