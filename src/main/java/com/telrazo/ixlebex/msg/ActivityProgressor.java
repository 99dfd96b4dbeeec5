/*
 * Handles a pushed activity notice. init loads the stored user and sets the message description,
 * and progressBody parses the JSON content into a SystemMsg. sendByBus then derives a conversation
 * title, updates or creates the user's activity talk, saves the SystemMsg and posts a
 * MessageEvent. sendByBus uses the object parsed in progressBody, so the calls must come in that
 * order. With no stored user, sendByBus stops before it touches the database or the event bus.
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
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;

public class ActivityProgressor implements MsgProgress {

    /**
     * Parsing in progressBody happens only while this is set; it starts true, and this class never
     * changes it.
     */
    private boolean isRecive = true;
    SystemMsg custom5;
    protected Context context;

    protected Message message;
    private UserInfo userInfo;
    private boolean isNeedSendBus = true;

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
        userInfo = UserDB.getUserInfo(context);
        // Every activity message gets the bracketed system-notice label as its description.
        this.message.description = "[系统通知]";
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public Intent getResultIntent() {
        return null;
    }

    @Override
    public void progressBody() {
        if (isRecive) {
            Gson g = new Gson();
            custom5 = g.fromJson(message.content, SystemMsg.class);
        }
    }

    @Override
    public void sendByBus() {
        // The title defaults to the activity-notice text. The first detail's title wins when it is
        // non-empty; otherwise an image URL on that detail gives the image placeholder, and a
        // detail with neither keeps the default.
        String title = "活动通知";
        if (custom5 != null && custom5.details
                != null && custom5.details.size() > 0) {
            if (!TextUtils.isEmpty(custom5.details.get(0).getTitle())) {
                title = custom5.details.get(0).getTitle();
            } else if (!TextUtils.isEmpty(custom5.details.get(0).getImageurl())) {
                title = "[图片]";
            }

            // Copies the parent's card message code onto every detail.
            for (int i = 0; i < custom5.details.size(); i++){
                custom5.details.get(i).setCardMsgCode(custom5.getCardMsgCode());
            }
        } else {
            title = "活动通知";
        }
        if (custom5 != null && userInfo != null){
            custom5.setUserCode(userInfo.userCode);
        }

        if (userInfo == null) {
            return;
        }

        // A false return means no activity talk exists for this user yet, so one is created with
        // count 1.
        if (!TalkDBHelper.getDaoSession(context).getTalkDao().updateByType(Talk
                .ACTIVITY_MSG, title, userInfo.userCode)) {
            //无TalkUser的需要插入
            Talk talk = Talk.newActivityTalk(userInfo.userCode, HttpTool.APP_CODE);
            talk.setCount(1);
            talk.setLastMessage(title);
            talk.setLastMessageTime(System.currentTimeMillis());
            TalkDBHelper.getDaoSession(context).getTalkDao().add(talk);
            //通知会话界面更新
            BusProvider.getInstance().post(new TalkAddEvent(talk));
        }

        // The parsed message is tagged as an activity message before it is saved; a null parse
        // result saves nothing, but the MessageEvent is still posted.
        if (custom5 != null) {
            custom5.type = Talk.ACTIVITY_MSG;
            SystemMsgDBHelper.getDaoSession(context).getSystemMsgDao().addSystemMsg(custom5);
        }
        //通知talk界面更新ui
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
    public Message getMessage() {
        return message;
    }

    public static class SystemMsgEvent {
        public SystemMsg systemMsg;

        public SystemMsgEvent(SystemMsg systemMsg) {
            this.systemMsg = systemMsg;
        }
    }

    /**
     * Returns the user code read in init, or null when no user was stored.
     */
    @Override
    public String getHoldCode() {
        return userInfo == null ? null : userInfo.userCode;
    }
}
