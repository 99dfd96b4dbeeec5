/*
 * Handles a pushed group message of the Custom2 kind in the same way as the Custom1 handler. init
 * reads the stored user and parses the JSON content into a Custom2. progressBody updates the group
 * row for the sender and receiver codes, and sendByBus posts the Message as a MessageEvent.
 * progressBody reads the object parsed in init, so init must come first.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Custom2;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.utl.BusProvider;

public class Custom2Progressor implements MsgProgress {

    protected Context context;
    Custom2 custom2;
    protected Message message;
    private UserInfo userInfo;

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
        userInfo = UserDB.getUserInfo(context);
        Gson g = new Gson();
        custom2 = g.fromJson(message.content, Custom2.class);
    }

    @Override
    public void progressBody() {
        // The summary is the head wrapped in square brackets, so head T becomes "[T]", and it is
        // stored with the message time.
        MyGroupDBHelper.getDaoSession(context).getMyGroupDao().updateMyGroup(message.fromCode,
                message.toCode, "[" + custom2.head + "]", message.time);
    }

    @Override
    public void sendByBus() {
        BusProvider.getInstance().post(new MessageEvent(message));
    }

    @Override
    public boolean isUsed() {
        return true;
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
        return true;
    }

    @Override
    public String getSound() {
        return null;
    }

    @Override
    public String getHoldCode() {
        // Null when no user was stored at init, otherwise that user's code.
        return userInfo == null ? null : userInfo.userCode;
    }
}
