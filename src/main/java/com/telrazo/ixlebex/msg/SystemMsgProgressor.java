/*
 * Processes a pushed system notice: it parses the content into a SystemMsg, announces it on the
 * bus, refreshes or creates the system Talk with a short preview, and stores the notice for the
 * signed-in user. init captures the user and sets a fixed description tag, progressBody does the
 * parsing, and sendByBus does the rest, so it relies on both having run first. With no signed-in
 * user, only the SystemMsgEvent is posted.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrazo.dd.bean.SystemMsg;
import com.telrazo.dd.db.SystemMsgDBHelper;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;

public class SystemMsgProgressor implements MsgProgress {
    protected Context context;
    protected Message message;
    SystemMsg systemMsg;
    private UserInfo userInfo;
    private boolean isRecive = true;

    @Override
    public Intent getResultIntent() {
        return null;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
        userInfo = UserDB.getUserInfo(context);
        message.description = "[系统通知]";
    }

    @Override
    public void progressBody() {
        if (!isRecive) {
            return;
        }
        systemMsg = new Gson().fromJson(message.content, SystemMsg.class);
    }

    @Override
    public void sendByBus() {
        // Posted before any checks, so subscribers can receive an event whose systemMsg is null.
        BusProvider.getInstance().post(new SystemMsgEvent(systemMsg));

        // Preview text for the Talk, taken from the first detail only: its title if set, else an
        // image placeholder if it has an image URL, else a default label; for example, details [no
        // title with an image, title "A"] give the image placeholder, not "A".
        String description;
        if (systemMsg != null && systemMsg.details != null && systemMsg.details.size() > 0) {
            if (!TextUtils.isEmpty(systemMsg.details.get(0).getTitle())) {
                description = systemMsg.details.get(0).getTitle();
            } else if (!TextUtils.isEmpty(systemMsg.details.get(0).getImageurl())) {
                description = "[图片]";
            } else {
                description = "系统通知";
            }
            // Copies the notice's card code onto every detail before storage.
            for (int i = 0; i < systemMsg.details.size(); i++){
                systemMsg.details.get(i).setCardMsgCode(systemMsg.getCardMsgCode());
            }
        } else {
            description = "系统通知";
        }

        if (userInfo == null) {
            return;
        }

        if(systemMsg != null){
            systemMsg.setUserCode(userInfo.userCode);
        }

        // updateByType returns false when no system Talk exists for this user; one is then created
        // with a count of 1 and the preview as its last message, saved, and announced with
        // TalkAddEvent.
        if (!TalkDBHelper.getDaoSession(context).getTalkDao().updateByType(Talk.SYSTEM_MSG_TYPE, description, userInfo.userCode)) {
            Talk talk = Talk.newSystemTalk(userInfo.userCode, HttpTool.APP_CODE);
            talk.setCount(1);
            talk.setLastMessage(description);
            talk.setLastMessageTime(System.currentTimeMillis());
            TalkDBHelper.getDaoSession(context).getTalkDao().add(talk);
            BusProvider.getInstance().post(new TalkAddEvent(talk));
        }

        if (systemMsg != null) {
            systemMsg.type = Talk.SYSTEM_MSG_TYPE;
            SystemMsgDBHelper.getDaoSession(context).getSystemMsgDao().addSystemMsg(systemMsg);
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
        return true;
    }

    @Override
    public String getSound() {
        return null;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public String getHoldCode() {
        // Null when no user was signed in at init time.
        return userInfo == null ? null : userInfo.userCode;
    }

    @Override
    public boolean isUsed() {
        return true;
    }

    public static class SystemMsgEvent {
        public SystemMsg systemMsg;

        public SystemMsgEvent(SystemMsg systemMsg) {
            this.systemMsg = systemMsg;
        }
    }
}
