package com.telrazo.dd.bean;

import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.db.SystemMsgDaoSession;

import java.util.List;

/**
 * 系统消息（卡片消息），由推送内容解析而来，存于 SYSTEM_MSG1 表；详情 details 存于 SYSTEM_MSG_DETAIL 表。
 */
public class SystemMsg {
    private Long id;
    @SerializedName("cardmsgcode")
    private String cardMsgCode;
    @SerializedName("createtime")
    private Long createTime;
    private String userCode;
    public Integer type;

    public List<SystemMsgDetail> details;

    private transient SystemMsgDaoSession daoSession;

    public SystemMsg() {
    }

    public SystemMsg(Long id, String cardMsgCode, Long createTime, String userCode, Integer type) {
        this.id = id;
        this.cardMsgCode = cardMsgCode;
        this.createTime = createTime;
        this.userCode = userCode;
        this.type = type;
    }

    public void __setDaoSession(SystemMsgDaoSession daoSession) {
        this.daoSession = daoSession;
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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setSystemMsgDetail(List<SystemMsgDetail> details) {
        this.details = details;
    }
}
