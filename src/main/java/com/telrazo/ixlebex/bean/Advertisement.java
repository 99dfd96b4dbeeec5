package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

// Advertisement(开机广告)
// - id : 唯一键
// - advcode : 广告编号
// - advname : 广告名
// - createdate : 创建时间
// - fileurl : 广告图片地址
// - oappcode : 所属应用code
// - oappname : 所属应用名
// - showTime : 显示时长(毫秒)
// - filePath : 图片本地路径
// - siteurl : 服务器地址(不存表)
public class Advertisement extends RopResult implements Parcelable {
    public Long id;
    public int advcode;
    public String advname;
    public String createdate;
    public String fileurl;
    public String oappcode;
    public String oappname;
    public long showTime;
    public String filePath;
    public String siteurl;

    public Advertisement() {
    }

    public Advertisement(Long id, Integer advcode, String advname, String createdate, String fileurl,
                         String oappcode, String oappname, Long showTime, String filePath) {
        this.id = id;
        setAdvcode(advcode);
        this.advname = advname;
        this.createdate = createdate;
        this.fileurl = fileurl;
        this.oappcode = oappcode;
        this.oappname = oappname;
        setShowTime(showTime);
        this.filePath = filePath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAdvcode() {
        return advcode;
    }

    public void setAdvcode(Integer advcode) {
        this.advcode = advcode == null ? 0 : advcode;
    }

    public String getAdvname() {
        return advname;
    }

    public void setAdvname(String advname) {
        this.advname = advname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getOappcode() {
        return oappcode;
    }

    public void setOappcode(String oappcode) {
        this.oappcode = oappcode;
    }

    public String getOappname() {
        return oappname;
    }

    public void setOappname(String oappname) {
        this.oappname = oappname;
    }

    public Long getShowTime() {
        return showTime;
    }

    public void setShowTime(Long showTime) {
        this.showTime = showTime == null ? 0 : showTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.advcode);
        dest.writeString(this.advname);
        dest.writeString(this.createdate);
        dest.writeString(this.fileurl);
        dest.writeString(this.oappcode);
        dest.writeString(this.oappname);
        dest.writeLong(this.showTime);
        dest.writeString(this.filePath);
        dest.writeString(this.siteurl);
    }

    protected Advertisement(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.advcode = in.readInt();
        this.advname = in.readString();
        this.createdate = in.readString();
        this.fileurl = in.readString();
        this.oappcode = in.readString();
        this.oappname = in.readString();
        this.showTime = in.readLong();
        this.filePath = in.readString();
        this.siteurl = in.readString();
    }

    public static final Parcelable.Creator<Advertisement> CREATOR = new Parcelable.Creator<Advertisement>() {
        @Override
        public Advertisement createFromParcel(Parcel source) {
            return new Advertisement(source);
        }

        @Override
        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };
}
