/*
 * Stores one comment notification: message identity, type, theme, receiver code, read flag and
 * send time, plus the commenter's code, nickname, logo, commentUserIdCardIsPass flag and the
 * comment's text and time. It is plain state with getters and setters, and the full constructor
 * assigns the thirteen stored scalar fields in declaration order. The discuss and user fields at
 * the end have no accessors and are set by no constructor, so they start as null and are filled
 * only by direct assignment.
 */
package com.telrazo.ixlebex.bean;

public class CommentMessage {
    /**
     * The id is a boxed Long, so unlike the primitive fields it can be null, and getId returns it
     * as is.
     */
    public Long id;
    public int type; //类型。	Int
    public int themeID; //主题标识。	Int
    public String userCode;//获取消息的用户编号。	String
    public String messageID;//消息编号，唯一。	String
    public boolean isRead;//是否已读。	Boolean
    public long time; //消息发送时间。

    public String commentUserCode; //评论人编号。
    public String commentUserNick; //评论人昵称。
    /**
     * The comment time is kept as text, unlike the long send time above, so nothing here parses or
     * compares it.
     */
    public String commentDiscussTime; //评论时间。	String
    public String commentDiscussContent; //评论内容。	String
    public String commentUserLogo; //评论人头像。	String
    public boolean commentUserIdCardIsPass;

    public CommentMessage() {
    }

    /**
     * Sets only the id; every other field keeps its default of 0, false or null.
     */
    public CommentMessage(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional and follow field order, with several adjacent strings and booleans,
     * so swapping two of the same type compiles but stores them in the wrong fields.
     */
    public CommentMessage(Long id, int type, int themeID, String userCode, String messageID, boolean isRead, long time, String commentUserCode, String commentUserNick, String commentDiscussTime, String commentDiscussContent, String commentUserLogo, boolean commentUserIdCardIsPass) {
        this.id = id;
        this.type = type;
        this.themeID = themeID;
        this.userCode = userCode;
        this.messageID = messageID;
        this.isRead = isRead;
        this.time = time;
        this.commentUserCode = commentUserCode;
        this.commentUserNick = commentUserNick;
        this.commentDiscussTime = commentDiscussTime;
        this.commentDiscussContent = commentDiscussContent;
        this.commentUserLogo = commentUserLogo;
        this.commentUserIdCardIsPass = commentUserIdCardIsPass;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getThemeID() {
        return themeID;
    }

    public void setThemeID(int themeID) {
        this.themeID = themeID;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * The boolean getter is named getIsRead rather than isRead, following the field name.
     */
    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCommentUserCode() {
        return commentUserCode;
    }

    public void setCommentUserCode(String commentUserCode) {
        this.commentUserCode = commentUserCode;
    }

    public String getCommentUserNick() {
        return commentUserNick;
    }

    public void setCommentUserNick(String commentUserNick) {
        this.commentUserNick = commentUserNick;
    }

    public String getCommentDiscussTime() {
        return commentDiscussTime;
    }

    public void setCommentDiscussTime(String commentDiscussTime) {
        this.commentDiscussTime = commentDiscussTime;
    }

    public String getCommentDiscussContent() {
        return commentDiscussContent;
    }

    public void setCommentDiscussContent(String commentDiscussContent) {
        this.commentDiscussContent = commentDiscussContent;
    }

    public String getCommentUserLogo() {
        return commentUserLogo;
    }

    public void setCommentUserLogo(String commentUserLogo) {
        this.commentUserLogo = commentUserLogo;
    }

    public boolean getCommentUserIdCardIsPass() {
        return commentUserIdCardIsPass;
    }

    public void setCommentUserIdCardIsPass(boolean commentUserIdCardIsPass) {
        this.commentUserIdCardIsPass = commentUserIdCardIsPass;
    }

    public LiuYanInfo.DiscussTree discuss;
    public UserInfo user;
}
