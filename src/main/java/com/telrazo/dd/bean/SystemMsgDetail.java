package com.telrazo.dd.bean;

/**
 * 系统消息（卡片消息）的一条详情，存于 SYSTEM_MSG_DETAIL 表，按 cardMsgCode 挂在 SystemMsg 下。
 */
public class SystemMsgDetail {
    private Long id;
    public String cardMsgCode;
    public String title;
    public String content;
    public String imageurl;
    public String linkurl;

    public SystemMsgDetail() {
    }

    public SystemMsgDetail(Long id, String cardMsgCode, String title, String content, String imageurl, String linkurl) {
        this.id = id;
        this.cardMsgCode = cardMsgCode;
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.linkurl = linkurl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardMsgCode() {
        return cardMsgCode;
    }

    public void setCardMsgCode(String cardMsgCode) {
        this.cardMsgCode = cardMsgCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
