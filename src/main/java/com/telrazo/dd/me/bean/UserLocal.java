/*
 * Local copy of a user's login and profile fields. Parcelable lets it travel through Intents and
 * Bundles, and Serializable lets it be stored inside UserManagger.
 */
package com.telrazo.dd.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.UserInfo;

import java.io.Serializable;

/**
 * 本地保存的用户
 *
 */
public class UserLocal implements Parcelable, Serializable {

    /**
     * Copies the six fields from userInfo, which must not be null.
     */
    public UserLocal(UserInfo userInfo) {
        this.userCode = userInfo.userCode;
        this.account = userInfo.account;
        this.pwd = userInfo.pwd;
        this.userLogo = userInfo.userLogo;
        this.userName = userInfo.userName;
        this.userType = userInfo.userType;
    }

    public UserLocal() {

    }

    public String userCode;
    public String account;
    public String pwd;
    public String userLogo;
    public String userName;
    public int userType;

    /**
     * Reads the values in exactly the order writeToParcel writes them: five strings, then the int.
     * Any new field must take the same position in both methods.
     */
    protected UserLocal(Parcel in) {
        userCode = in.readString();
        account = in.readString();
        pwd = in.readString();
        userLogo = in.readString();
        userName = in.readString();
        userType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCode);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(userLogo);
        dest.writeString(userName);
        dest.writeInt(userType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<UserLocal> CREATOR = new Creator<UserLocal>() {
        @Override
        public UserLocal createFromParcel(Parcel in) {
            return new UserLocal(in);
        }

        @Override
        public UserLocal[] newArray(int size) {
            return new UserLocal[size];
        }
    };
}
