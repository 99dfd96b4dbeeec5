/*
 * Holds one complaint raised on an order: who filed it, against which user or group, the reasons,
 * the evidence image URLs, when it was filed and settled, its type and its result. It moves
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same thirteen fields in the same order, and CREATOR builds instances through that constructor.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 有订单投诉信息
 *
 */
public class OrderComplain implements Parcelable {

    /**
     * 等待处理
     */
    public static final int COMPLAIN_WAIT = 1;
    /**
     * 处理成功
     */
    public static final int COMPLAIN_SUCCESS = 2;
    /**
     * 处理不服申请申诉中
     */
    public static final int COMPLAIN_APPEAL = 3;

    /**
     * 图片列表
     */
    public List<String> complainEvidenceUrls;
    // 其他原因
    public String complainOthersReason;
    // 申请投诉时间
    public long complainTime;
    // 投诉记录处理结果的时间
    public long dealTime;
    // 投诉类型
    public int kind;
    // 任务单号/订单编号/单号
    public String orderNumber;
    // 投诉人UserInfo
    public UserInfo createUser;
    // 被投诉的车队Group
    public Group targetGroup;
    // 被投诉的个人UserInfo
    public UserInfo targetUser;
    // 投诉人所在的车队Group
    public Group createGroup;
    // 投诉原因
    public String complainReason;
    // 投诉结果
    public int complainResult;
    // 投诉记录编码
    public String complainRecordCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the wire format. Adding a field means adding it at the same
        // position here and in the Parcel constructor, or every later read shifts.
        dest.writeStringList(this.complainEvidenceUrls);
        dest.writeString(this.complainOthersReason);
        dest.writeLong(this.complainTime);
        dest.writeLong(this.dealTime);
        dest.writeInt(this.kind);
        dest.writeString(this.orderNumber);
        // The four party objects are written as nested Parcelables, so UserInfo and Group must
        // implement Parcelable. writeParcelable records the concrete class, which the constructor
        // resolves with the matching class loader.
        dest.writeParcelable(this.createUser, flags);
        dest.writeParcelable(this.targetGroup, flags);
        dest.writeParcelable(this.targetUser, flags);
        dest.writeParcelable(this.createGroup, flags);
        dest.writeString(this.complainReason);
        dest.writeInt(this.complainResult);
        dest.writeString(this.complainRecordCode);
    }

    public OrderComplain() {
    }

    /**
     * Reads back by position in exactly the write order. createStringArrayList pairs with
     * writeStringList, and each readParcelable uses the class loader of the field's own type.
     */
    protected OrderComplain(Parcel in) {
        this.complainEvidenceUrls = in.createStringArrayList();
        this.complainOthersReason = in.readString();
        this.complainTime = in.readLong();
        this.dealTime = in.readLong();
        this.kind = in.readInt();
        this.orderNumber = in.readString();
        this.createUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.targetGroup = in.readParcelable(Group.class.getClassLoader());
        this.targetUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.createGroup = in.readParcelable(Group.class.getClassLoader());
        this.complainReason = in.readString();
        this.complainResult = in.readInt();
        this.complainRecordCode = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when rebuilding an OrderComplain from a
     * Parcel.
     */
    public static final Parcelable.Creator<OrderComplain> CREATOR = new Parcelable.Creator<OrderComplain>() {
        @Override
        public OrderComplain createFromParcel(Parcel source) {
            return new OrderComplain(source);
        }

        @Override
        public OrderComplain[] newArray(int size) {
            return new OrderComplain[size];
        }
    };
}
