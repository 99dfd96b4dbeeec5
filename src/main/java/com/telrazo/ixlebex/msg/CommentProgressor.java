/*
 * Handles a pushed comment message. progressBody records a new-comment marker for the stored user
 * and parses the JSON content into CommentDriver or CommentCpy, depending on the message type.
 * sendByBus then posts a CommentEvent carrying the type and the user code. A notification is
 * shown, while isUsed reports false.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.NewCommentMessageDB;
import com.telrazo.ixlebex.utl.BusProvider;

/**货主的评论或者司机的评论*/
public class CommentProgressor implements MsgProgress {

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
        // With no stored user, no marker is written, but the content is still parsed.
        userinfo = UserDB.getUserInfo(context);
        if (userinfo != null) {
            NewCommentMessageDB.add(context, userinfo.userCode);
        }

        try {
            // Only COMMENT_DRIVER_TYPE content is read as CommentDriver; any other type is read as
            // CommentCpy, so only one of the two fields is set.
            if (message.type == Message.COMMENT_DRIVER_TYPE) {
                commentDriver = new Gson().fromJson(message.content,
                        CommentDriver.class);
            } else {
                commentCpy = new Gson().fromJson(message.content,
                        CommentCpy.class);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged and swallowed, leaving the field for this type null.
            e.printStackTrace();
        }
    }

    @Override
    public void sendByBus() {
        // userinfo is set only in progressBody, so that must run first; nothing is posted when no user is stored.
        if (userinfo == null) {
            return;
        }
        BusProvider.getInstance().post(
                new CommentEvent(message.type, userinfo.userCode));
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

    public class CommentDriver {
        public UserInfo user;
        public int subType;
        public String commentContent;
        public int commentGrade;
        
    }

    public class CommentCpy {
        public int subType;
        public String groupName;
        public String commentContent;
        public int commentGrade;

    }

    CommentCpy commentCpy;
    CommentDriver commentDriver;

    /**
     * Carries the message type and the user code, so subscribers can tell driver comments from the
     * other kind.
     */
    public static class CommentEvent{
        public int type;
        public String userCode;
         public CommentEvent(int mtype,String userCode){
            type=mtype;
            this.userCode=userCode;
        }
    }
}
