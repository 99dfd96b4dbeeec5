/*
 * Carries the profile of a logged-in or looked-up user on top of RopResult, with an optional
 * nested Vehicle. It can be passed between Android components through writeToParcel and the Parcel
 * constructor, which must walk the fields in the same order, or stored with Java serialization.
 * newTalk turns the user into a Talk that addresses this user as the conversation target.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

import java.io.Serializable;

/**
 * Java serialization of this object also serializes vehicleInfo, which works because Vehicle is
 * Serializable too.
 */
public class UserInfo extends RopResult implements Parcelable, Serializable {

    public String userCode;
    public String account;
    public String userName;
    public String userNick;
    public String sessionID;
    public int userType;// 1司机 2司机组织 3司机挂靠组织
    public String userLogo;
    public String usersign;//用户签名
    public String userSign;//签名
    public String backgroupPath;
    public String uid;
    public boolean needConfirm;
    public String localLogo;
    public String pwd;//密码
    public Vehicle vehicleInfo;
    public Long id;
    public boolean memberPayOrder;
    public boolean memberPayPassword;
    public String userMobile;//本地登录手机号
    public int discussCount;//未读讨论数
    public boolean isHasTouxiang;
    public int activeDays;
    public int grade;
    public boolean isRemove;
    public int idCardState;
    public boolean idCardIsPass;
    public String idCard;


    /**
     * 未认证
     */
    public static final int CERTIFY_STATE_NO = 0;
    /**
     * 认证中
     */
    public static final int CERTIFY_STATE_WAIT = 1;
    /**
     * 认证不通过
     */
    public static final int CERTIFY_STATE_UNPASS = 2;
    /**
     * 已认证
     */
    public static final int CERTIFY_STATE_YES = 3;


    public String getUserCode() {
        return userCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getUserType() {
        return userType;
    }

    /*****
     * 司机
     */
    public static final int USERTYPE_DRIVER = 1;
    /*****
     * 司机组织
     */
    public static final int USERTYPE_DDGROUP = 2;

    /*****
     * 司机挂靠组织 司机
     */
    public static final int USERTYPE_DDMEM = 3;


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the matching read shifts every later value,
     * so an int could be read from a string slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userCode);
        dest.writeString(this.userName);
        dest.writeString(this.userNick);
        dest.writeString(this.sessionID);
        dest.writeString(this.account);
        dest.writeString(this.pwd);
        dest.writeInt(this.userType);
        dest.writeString(this.userLogo);
        dest.writeString(this.usersign);
        dest.writeString(this.backgroupPath);
        dest.writeString(this.uid);
        // Each flag goes out as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(this.needConfirm ? (byte) 1 : (byte) 0);
        dest.writeString(this.localLogo);
        dest.writeInt(this.activeDays);
        dest.writeString(this.idCard);
        dest.writeByte(this.idCardIsPass ? (byte) 1 : (byte) 0);
        dest.writeInt(this.grade);
        dest.writeInt(this.discussCount);
        dest.writeByte(this.isHasTouxiang ? (byte) 1 : (byte) 0);
        dest.writeString(this.userMobile);
        // writeParcelable also records the class name and accepts null, so a user without a
        // vehicle comes back with vehicleInfo null.
        dest.writeParcelable(this.vehicleInfo, flags);
        dest.writeInt(this.idCardState);
        dest.writeByte(this.isRemove ? (byte) 1 : (byte) 0);
        dest.writeByte(this.memberPayOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.memberPayPassword ? (byte) 1 : (byte) 0);
        dest.writeString(this.userSign);
    }

    /**
     * Called by CREATOR.createFromParcel; each read must mirror the write at the same position in
     * writeToParcel.
     */
    protected UserInfo(Parcel in) {
        this.userCode = in.readString();
        this.userName = in.readString();
        this.userNick = in.readString();
        this.sessionID = in.readString();
        this.account = in.readString();
        this.pwd = in.readString();
        this.userType = in.readInt();
        this.userLogo = in.readString();
        this.usersign = in.readString();
        this.backgroupPath = in.readString();
        this.uid = in.readString();
        this.needConfirm = in.readByte() != 0;
        this.localLogo = in.readString();
        this.activeDays = in.readInt();
        this.idCard = in.readString();
        this.idCardIsPass = in.readByte() != 0;
        this.grade = in.readInt();
        this.discussCount = in.readInt();
        this.isHasTouxiang = in.readByte() != 0;
        this.userMobile = in.readString();
        // The Vehicle class loader lets the parcel resolve the class name that writeParcelable
        // stored.
        this.vehicleInfo = in.readParcelable(Vehicle.class.getClassLoader());
        this.idCardState = in.readInt();
        this.isRemove = in.readByte() != 0;
        this.memberPayOrder = in.readByte() != 0;
        this.memberPayPassword = in.readByte() != 0;
        this.userSign = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild UserInfo objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public UserInfo() {
    }

    /**
     * Builds a new Talk whose own side is imCode and whose target is this user, copying code,
     * name, logo, type and the ID-card pass flag.
     */
    public Talk newTalk(String imCode) {
        Talk talk = new Talk();
        talk.myCode = imCode;
        talk.targetCode = this.userCode;
        talk.targetName = this.userName;
        talk.targetLogo = this.userLogo;
        talk.targetUserType = this.userType;
        talk.renzheng = idCardIsPass;
        // With a vehicle, the preview text is its summary: for example, construct "A" and
        // truckLength "9.6" give "A 9.6米". Without a vehicle, lastMessage is left unset.
        if (this.vehicleInfo != null) {
            talk.lastMessage = this.vehicleInfo.getInfo();
        }
        // Both times come from separate clock reads, so they can differ by a millisecond.
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

}
