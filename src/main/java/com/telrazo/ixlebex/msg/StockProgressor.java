/*
 * Handles a pushed goods-source chat message: it tags the message with a fixed description, drops
 * it when a driver has turned off receiving from the sending group, and otherwise refreshes the
 * matching chat or hands creation to CreateTalkService. init decides isRecive, progressBody
 * updates the chat and clears isNeedSendBus when the service takes over, and sendByBus posts a
 * MessageEvent only while both flags are still true, so the three must run in that order.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;

public class StockProgressor implements MsgProgress {
    protected Context context;
    protected Message message;
    GoodsInfo info;
    /**
     * Cleared only when the chat had to be created by the service.
     */
    private boolean isNeedSendBus = true;
    private UserInfo userInfo;
    /**
     * Starts true and changes only for a signed-in driver whose MyGroup entry for the sender has
     * receiving turned off; it also decides isShow and isUsed.
     */
    private boolean isRecive = true;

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
        message.description = "[货源]";

        if (userInfo == null || userInfo.userType != UserInfo.USERTYPE_DRIVER) {
            return;
        }

        // The group is looked up by the sender's code together with the driver's own code.
        MyGroup myGroup = MyGroupDBHelper.getDaoSession(context).getMyGroupDao().getMyGroupByFromCode(message.fromCode, userInfo.userCode);
        if(myGroup != null){
            isRecive = myGroup.isReviceMessage;
        }

    }

    @Override
    public void progressBody() {
        if (!isRecive) {
            return;
        }

        // Retries the lookup in case no user was signed in when init ran.
        if (userInfo == null) {
            userInfo = UserDB.getUserInfo(context);
        }
        if(userInfo != null){
            if (!TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(message.fromCode,
                    message.toCode, message.description, false)) {
                // no existing chat: the service creates it and notifies instead
                isNeedSendBus = false;
                Intent intent = new Intent(context, CreateTalkService.class);
                intent.putExtra("userCode", UserDB.getUserInfo(context).userCode);
                intent.putExtra("message", message);
                context.startService(intent);
            }
        }
    }

    @Override
    public void sendByBus() {
        if (isNeedSendBus && isRecive) {
            BusProvider.getInstance().post(new MessageEvent(message));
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
        return isRecive;
    }

    @Override
    public boolean isUsed() {
        return isRecive;
    }

    @Override
    public String getSound() {
        // Raw resource path returned as this message kind's sound.
        return "/raw/ringring";
    }

    @Override
    public String getHoldCode() {
        return userInfo == null ? null : userInfo.userCode;
    }
}
