/*
 * A push payload parsed from a JSON string and converted into a Message. fromJson and fromJson1
 * fill the same fields but read the subtitle and message id from different keys. toMessage passes
 * the conversion to NotificationReceiver.toMessagesijibao and then copies the title and subtitle
 * into the result's notification fields.
 */
package com.telrazo.ixlebex.bean;

import android.util.Log;

import com.telrazo.push.rop.NotificationReceiver;

import org.json.JSONObject;

/**
 * 推送消息
 */
public class MsgPush {

    public String from_app_code;
    public String to_app_code;
    public String from_code;
    public String to_code;
    public int type;
    public long create_time;
    public String data;
    public String title;
    public String sub_title_android;
    public String extra;
    public String mid;
    public String sound;

    /**
     * Missing keys become "" for strings and 0 for type and create_time, because the opt readers
     * are used. Input that does not parse as JSON is caught, and null is returned. The sound field
     * is never filled.
     */
    public static MsgPush fromJson(String message) {
        try {
            JSONObject messageDO = new JSONObject(message);
            if (messageDO != null) {
                MsgPush push = new MsgPush();
                push.from_app_code = messageDO.optString("from_app_code");
                push.to_app_code = messageDO.optString("to_app_code");
                push.from_code = messageDO.optString("from_code");
                push.to_code = messageDO.optString("to_code");
                push.type = messageDO.optInt("type");
                push.create_time = messageDO.optLong("create_time");
                push.data = messageDO.optString("data");
                push.title = messageDO.optString("title");
                push.sub_title_android = messageDO.optString("sub_title_android");
                push.extra = messageDO.optString("extra");
                push.mid = messageDO.optString("mid");
                return push;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 动态通知栏转换
     */
    public static MsgPush fromJson1(String message) {
        try {
            JSONObject messageDO = new JSONObject(message);
            if (messageDO != null) {
                MsgPush push = new MsgPush();
                push.from_app_code = messageDO.optString("from_app_code");
                push.to_app_code = messageDO.optString("to_app_code");
                push.from_code = messageDO.optString("from_code");
                push.to_code = messageDO.optString("to_code");
                push.type = messageDO.optInt("type");
                push.create_time = messageDO.optLong("create_time");
                push.data = messageDO.optString("data");
                push.title = messageDO.optString("title");
                // This variant reads the subtitle from "sub_title" and the id from "id" instead of
                // "sub_title_android" and "mid".
                push.sub_title_android = messageDO.optString("sub_title");
                push.extra = messageDO.optString("extra");
                push.mid = messageDO.optString("id");
                return push;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the receiver's conversion gives null; otherwise the notification title and
     * text come from this push, not from the converted message.
     */
    public Message toMessage() {
        Message message = NotificationReceiver.toMessagesijibao(MsgPush.this);
        if (message != null) {
            message.notifyTitle = MsgPush.this.title;
            message.notifyContent = MsgPush.this.sub_title_android;
            Log.i("NotifyService1", " " + message.content);
            return message;
        } else {
            return null;
        }
    }
}
