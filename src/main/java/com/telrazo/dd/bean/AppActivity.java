package com.telrazo.dd.bean;

/**
 * APP活动（首页弹出的活动图），app.activity.query.list 的列表项，也存于 APPACTIVITY_DB。
 * activityCode 与 version 一起判断是否有新活动。
 */
public class AppActivity {
    private Long id;
    public String activityCode;
    public String imageUrl;
    public String linkUrl;
    public String version;

    public AppActivity() {
    }

    public AppActivity(Long id, String activityCode, String imageUrl, String linkUrl, String version) {
        this.id = id;
        this.activityCode = activityCode;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
