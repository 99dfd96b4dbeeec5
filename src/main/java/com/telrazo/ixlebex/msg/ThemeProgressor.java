/*
 * Stores pushed comment and like notices on themes for the signed-in user and then signals
 * listeners. progressBody parses the content into a CommentMessage, copies its nested user and
 * discuss objects into flat fields, and saves it only when it is a comment or like from someone
 * else, removing one stored entry first once 100 or more exist; sendByBus posts an empty
 * CommentMessageEvent either way.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.CommentMessage;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.CommentMessageDao;
import com.telrazo.ixlebex.db.ThemeMessageDB;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.List;

public class ThemeProgressor implements MsgProgress {
    protected Context context;
    protected Message message;

    CommentMessage commentMessage;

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
        try {
            commentMessage = new Gson().fromJson(message.content, CommentMessage.class);
            if(commentMessage == null) {
                return;
            }

            // The flat copies are filled only when the nested object is present; otherwise those
            // fields keep whatever Gson set.
            if(commentMessage.user!= null) {
                commentMessage.commentUserCode = commentMessage.user.userCode;
                commentMessage.commentUserIdCardIsPass = commentMessage.user.idCardIsPass;
                commentMessage.commentUserLogo = commentMessage.user.userLogo;
                commentMessage.commentUserNick = commentMessage.user.userNick;
            }

            if(commentMessage.discuss != null) {
                commentMessage.commentDiscussContent = commentMessage.discuss.content;
                commentMessage.commentDiscussTime = commentMessage.discuss.time;
            }

            UserInfo userInfo = UserDB.getUserInfo(context);
            // The signed-in user is read only here, after parsing, and is needed both to skip the
            // user's own actions and to own the saved record.
            if(commentMessage.type == MyApp.COMMENT || commentMessage.type == MyApp.ZAN) {//只保存评论和点赞
                if(userInfo == null || (commentMessage.user != null && commentMessage.user.userCode.equals(userInfo.userCode))) {//自己的消息就不用保存了
                    return;
                }
                commentMessage.userCode = userInfo.userCode;
                // The id is the current time in milliseconds turned into a string.
                commentMessage.messageID = System.currentTimeMillis() + "";
                commentMessage.isRead = false;
                commentMessage.time = message.time;//这里需要用到推送消息里的time
                CommentMessageDao commentMessageDao = ThemeMessageDB.getDaoSession(context).getCommentMessageDao();
                //保存的消息最多不超过100条
                List<CommentMessage> list = commentMessageDao.getThemeMessage(userInfo.userCode);
                // With 100 or more entries, the first entry returned is deleted before the add, so
                // a store holding exactly 100 still holds 100 afterwards; only one entry is
                // removed per message.
                if(list != null && list.size() >= 100) {
                    commentMessageDao.deleteThemeMessage(list.get(0));
                }
                commentMessageDao.addThemeMessage(commentMessage);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendByBus() {
        // The event carries no data, and it is posted even when nothing was saved.
        BusProvider.getInstance().post(new CommentMessageEvent());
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

    public static class CommentMessageEvent {
    }
}
