/*
 * Forwards a pushed refresh signal to the bus. progressBody parses the content JSON into a
 * RefreshMsgEvent holding a code and subtype, but only while a user is signed in, and sendByBus
 * posts that same object. With no user, or content that Gson reads as null, event stays null and
 * nothing is posted.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.utl.BusProvider;

public class RefreshProgressor implements MsgProgress {
    protected Context context;
    protected Message message;
    /**
     * The parsed payload itself is the bus event; no wrapper object is built.
     */
    RefreshMsgEvent event;
    UserInfo userinfo = null;

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public Intent getResultIntent() {
        return null;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void progressBody() {
        userinfo = UserDB.getUserInfo(context);
        if (userinfo != null) {
            event = new Gson().fromJson(message.content, RefreshMsgEvent.class);
        }
    }

    @Override
    public void sendByBus() {
        if (event != null) {
            BusProvider.getInstance().post(event);
        }
    }

    @Override
    public String getTitle() {
        return message.notifyTitle;
    }

    @Override
    public String getContentText() {
        return message.notifyContent;
    }

    @Override
    public boolean isShow() {
        // Always reports that this kind of message should not be shown.
        return false;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    @Override
    public String getSound() {
        return null;
    }

    @Override
    public String getHoldCode() {
        return null;
    }

    public static class RefreshMsgEvent {
        public String code;
        public int subtype;
    }
}
