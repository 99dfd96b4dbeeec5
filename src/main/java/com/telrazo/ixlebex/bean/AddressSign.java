/*
 * Holds one sign-in record (address, coordinates, sign time, codes, photo link and signing user)
 * and moves it between Android components through a Parcel. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressSign implements Parcelable {
    public String address; // 签到地址。	String
    public int geotype; // 0-正常 1-未知。	Int
    public double latitude; // 纬度。	Double
    public double longitude; // 经度。	Double
    public String orderNumber; // 	派单编号
    public long signDate; // 签到时间
    public String signinCode; // 签到编号。	String
    public int signinKind; // 1-装货 2还货 签到。
    public String signinName; // 地址名称。	String
    public String signinOrderCode; // 派单编号。	String
    public String url; // 竣工照地址。	String
    public UserInfo signinUser; // 签到人。
    public AddressSign() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write has a matching read at the same position and of the same type in the Parcel
        // constructor; changing one side only shifts every later read onto the wrong bytes.
        dest.writeString(this.address);
        dest.writeInt(this.geotype);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.orderNumber);
        dest.writeLong(this.signDate);
        dest.writeString(this.signinCode);
        dest.writeInt(this.signinKind);
        dest.writeString(this.signinName);
        dest.writeString(this.signinOrderCode);
        dest.writeString(this.url);
        // writeParcelable records the class name, so a null signinUser is written as null and read
        // back as null; the read passes UserInfo's class loader to find that class.
        dest.writeParcelable(this.signinUser, 0);
    }

    protected AddressSign(Parcel in) {
        this.address = in.readString();
        this.geotype = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.orderNumber = in.readString();
        this.signDate = in.readLong();
        this.signinCode = in.readString();
        this.signinKind = in.readInt();
        this.signinName = in.readString();
        this.signinOrderCode = in.readString();
        this.url = in.readString();
        this.signinUser = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<AddressSign> CREATOR = new Creator<AddressSign>() {
        @Override
        public AddressSign createFromParcel(Parcel source) {
            return new AddressSign(source);
        }

        @Override
        public AddressSign[] newArray(int size) {
            return new AddressSign[size];
        }
    };
}
