/*
 * Turns a pushed order notice into a stored order message and a bus event for the order
 * conversation. init keeps the message and context, progressBody parses the JSON content into an
 * OrderMessage stamped with the signed-in user's code and the current time, and sendByBus posts
 * it, updates or creates the order Talk and saves the message. progressBody must run before
 * sendByBus, because sendByBus acts only once orderMessage has been set.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.OrderMessage;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.OrderMessageDBHelper;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;

public class OrderTipProgressor implements MsgProgress {

    protected Context context;
    protected Message message;
    /**
     * Set only inside progressBody's signed-in branch, so whenever it is non-null userinfo is
     * non-null too, and sendByBus can read userinfo.userCode without its own check.
     */
    OrderMessage orderMessage;
    UserInfo userinfo = null;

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
        if (userinfo != null) {
            // Gson returns null for null content, which the next line treats as nothing to
            // process.
            orderMessage = new Gson().fromJson(message.content, OrderMessage.class);
            if (orderMessage == null) return;
            orderMessage.myCode = userinfo.userCode;
            orderMessage.time = System.currentTimeMillis();
        }

    }

    @Override
    public void sendByBus() {
        if (orderMessage != null) {
            BusProvider.getInstance().post(new OrderMessageEvent(orderMessage));
            // updateByType reports false when no order Talk exists for this user; a new one is
            // then built with a count of 1 and the order title as its last message, saved, and
            // announced with TalkAddEvent.
            if (!TalkDBHelper.getDaoSession(context).getTalkDao().updateByType(Talk.ORDER_TYPE, orderMessage.getTitle(), userinfo.userCode)) {
                Talk talk = Talk.newOrderTalk(userinfo.userCode, HttpTool.APP_CODE);
                talk.setCount(1);
                talk.setLastMessage(orderMessage.getTitle());
                talk.setLastMessageTime(System.currentTimeMillis());
                TalkDBHelper.getDaoSession(context).getTalkDao().add(talk);;
                BusProvider.getInstance().post(new TalkAddEvent(talk));
            }
            OrderMessageDBHelper.getDaoSession(context).getOrderMessageDao().add(orderMessage);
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
        // Shown only when an order was parsed and its see flag is false.
        return orderMessage != null && !orderMessage.see;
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

    public static class OrderMessageEvent {
        public OrderMessage orderMessage;
        public OrderMessageEvent(OrderMessage orderMessage) {
            this.orderMessage = orderMessage;
        }
    }
}
