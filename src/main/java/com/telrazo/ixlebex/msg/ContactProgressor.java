/*
 * Handles a pushed contact tip silently: progressBody stores the raw message content under the
 * stored user's code, and nothing is posted on the event bus. With no stored user, the message is
 * dropped.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.ContactTipMessageDB;

public class ContactProgressor implements MsgProgress {

    protected Context context;
    protected Message message;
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
        // The user is read here for each message; init only keeps the message and the context.
        userinfo = UserDB.getUserInfo(context);
        if (userinfo != null) {
            ContactTipMessageDB.add(context, userinfo.userCode, message.content);
        }
    }

    @Override
    public void sendByBus() {
        //不处理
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
        // No notification is shown for contact tips.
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
        // No hold code is reported, unlike the group and activity handlers, which return the user
        // code.
        return null;
    }

}
