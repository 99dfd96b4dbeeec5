/*
 * Describes one saved contact tied to an owner code (myCode): who the contact is, which company
 * they belong to, how the relation came about, and flags such as ordering and read state. The
 * fields are public and mostly primitive, but the accessors expose boxed types (Long, Integer,
 * Boolean), so values are boxed on read and unboxed on write. writeToParcel and the Parcel
 * constructor carry every field in one matching order. That includes attachMemo, which no
 * constructor or accessor sets.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Contacts implements Parcelable {

    /**
     * 联系人编号
     */
    public Long id;
    /**
     * 用户编号
     */
    public String myCode;
    /**
     * 添加当前时间
     */
    public long time;
    /**
     * 联系人编号
     */
    public String targetCode;
    /**
     * 联系人姓名
     */
    public String targetName;
    /**
     * 联系人头像
     */
    public String targetLogo;
    /**
     * 公司代码
     */
    public String cmpnyCode;
    /**
     * 公司名称
     */
    public String cmpnyName;
    /**
     * 联系方式来源
     */
    public String source;
    /**
     * 常用联系人类别（0、默认 1、货源 2、司机）
     */
    public int type;
    /**
     * 是否常用组群（true、是 false、否）
     */
    public boolean isGroup;
    /**
     * 常用联系人排序（默认0，排序后递增上升）
     */
    public int myOrder;
    /**
     * 关系建立类型（ 0,无关系，1,我邀请的，2,邀请我的）
     */
    public int relation;
    /**
     * 联系人是否参赛
     */
    public boolean certified = false;
    /**
     * 是否发送给他名片
     */
    public boolean read;

    /**
     * Has no accessor and is not set by either value constructor. It only gets a value by direct
     * assignment or from the Parcel constructor, where it is the last field read.
     */
    public String attachMemo;

    public boolean see;


    public Contacts() {
    }

    /**
     * Sets only the id; every other field keeps its Java default (null, 0 or false).
     */
    public Contacts(Long id) {
        this.id = id;
    }

    /**
     * Takes boxed arguments and unboxes them into primitive fields. Passing null for time, type,
     * isGroup, myOrder, relation, certified, read or see throws NullPointerException, while id and
     * the String arguments may be null. attachMemo is left null.
     */
    public Contacts(Long id, String myCode, Long time, String targetCode, String targetName, String targetLogo, String cmpnyCode, String cmpnyName, String source, Integer type, Boolean isGroup, Integer myOrder, Integer relation, Boolean certified, Boolean read, Boolean see) {
        this.id = id;
        this.myCode = myCode;
        this.time = time;
        this.targetCode = targetCode;
        this.targetName = targetName;
        this.targetLogo = targetLogo;
        this.cmpnyCode = cmpnyCode;
        this.cmpnyName = cmpnyName;
        this.source = source;
        this.type = type;
        this.isGroup = isGroup;
        this.myOrder = myOrder;
        this.relation = relation;
        this.certified = certified;
        this.read = read;
        this.see = see;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyCode() {
        return myCode;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    /**
     * Boxes the primitive time. The matching setter unboxes, so setTime(null) throws
     * NullPointerException, and the same holds for every Integer and Boolean setter below.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTargetCode() {
        return targetCode;
    }

    public void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetLogo() {
        return targetLogo;
    }

    public void setTargetLogo(String targetLogo) {
        this.targetLogo = targetLogo;
    }

    public String getCmpnyCode() {
        return cmpnyCode;
    }

    public void setCmpnyCode(String cmpnyCode) {
        this.cmpnyCode = cmpnyCode;
    }

    public String getCmpnyName() {
        return cmpnyName;
    }

    public void setCmpnyName(String cmpnyName) {
        this.cmpnyName = cmpnyName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public Integer getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(Integer myOrder) {
        this.myOrder = myOrder;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public Boolean getCertified() {
        return certified;
    }

    public void setCertified(Boolean certified) {
        this.certified = certified;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getSee() {
        return see;
    }

    public void setSee(Boolean see) {
        this.see = see;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.myCode);
        dest.writeLong(this.time);
        dest.writeString(this.targetCode);
        dest.writeString(this.targetName);
        dest.writeString(this.targetLogo);
        dest.writeString(this.cmpnyCode);
        dest.writeString(this.cmpnyName);
        dest.writeString(this.source);
        dest.writeInt(this.type);
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.myOrder);
        dest.writeInt(this.relation);
        dest.writeByte(this.certified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.see ? (byte) 1 : (byte) 0);
        dest.writeString(this.attachMemo);
    }

    protected Contacts(Parcel in) {
        // readValue returns an Object that is cast back to Long, so a null id written above comes
        // back as null. Each boolean is rebuilt as true for any non-zero byte.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.myCode = in.readString();
        this.time = in.readLong();
        this.targetCode = in.readString();
        this.targetName = in.readString();
        this.targetLogo = in.readString();
        this.cmpnyCode = in.readString();
        this.cmpnyName = in.readString();
        this.source = in.readString();
        this.type = in.readInt();
        this.isGroup = in.readByte() != 0;
        this.myOrder = in.readInt();
        this.relation = in.readInt();
        this.certified = in.readByte() != 0;
        this.read = in.readByte() != 0;
        this.see = in.readByte() != 0;
        this.attachMemo = in.readString();
    }

    public static final Creator<Contacts> CREATOR = new Creator<Contacts>() {
        @Override
        public Contacts createFromParcel(Parcel source) {
            return new Contacts(source);
        }

        @Override
        public Contacts[] newArray(int size) {
            return new Contacts[size];
        }
    };
}
