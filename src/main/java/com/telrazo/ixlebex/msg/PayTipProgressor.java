/*
 * Reads a pushed payment notice and relays its order number and reason on the bus. progressBody
 * copies subType, orderNumber and reason from the JSON content into public fields, and sendByBus
 * posts the order number and reason as a PayMessageEvent, so it must run after progressBody to
 * carry parsed values.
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

public class PayTipProgressor implements MsgProgress {
    protected Context context;
    protected Message message;
    public int type = 0;

    /**
     * When content is null these keep their initial values, and the event carries them unchanged.
     */
    public String id = "", reason;
    private UserInfo userinfo = null;

    @Override
    public Intent getResultIntent() {
        return null;
    }

    @Override
    public Bundle getParms() {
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
        if (message.content != null) {
            Data data = new Gson().fromJson(message.content, Data.class);
            type = data.subType;
            id = data.orderNumber;
            reason = data.reason;
        }
    }

    @Override
    public void sendByBus() {
        // Posts even when nothing was parsed, so subscribers can receive the initial id and a null
        // reason.
        BusProvider.getInstance().post(new PayMessageEvent(id, reason));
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

    /**
     * Gson target for the content JSON; progressBody reads only orderNumber, subType and reason
     * from it.
     */
    public class Data {
        public String orderNumber;
        public int subType;
        public String approvalOrderCode;
        public String reason;

    }

    public static class PayMessageEvent {
        public String id, reason;
        public PayMessageEvent(String id, String reason) {
            this.id = id;
            this.reason = reason;
        }
    }
}
