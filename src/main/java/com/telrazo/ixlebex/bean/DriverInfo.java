/*
 * Carries a driver's identity, phone and vehicle data across Android components through a Parcel;
 * vehicle type and length are each kept as a dictionary value and a display string. There is no
 * Parcel constructor. CREATOR builds an instance with the default constructor and fills the fields
 * itself.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 司机信息
 */
public class DriverInfo implements Parcelable {

    public String holderCode;
    public String idCard;//		身份证
    public String mobile;  //手机号
    public String realName;//	司机真实姓名
    public int vehicleConstruct;//		车型 字典值
    public String vehicleConstructStr;//	车型
    public int vehicleLength;//  车长 字典值
    public String vehicleLengthStr;//	车长
    public String vehiclePlatecode;//车牌号


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.holderCode);
        parcel.writeString(this.idCard);
        parcel.writeString(this.mobile);
        parcel.writeString(this.realName);
        parcel.writeInt(this.vehicleConstruct);
        parcel.writeString(this.vehicleConstructStr);
        parcel.writeInt(this.vehicleLength);
        parcel.writeString(this.vehicleLengthStr);
        parcel.writeString(this.vehiclePlatecode);
    }

    public static Creator<DriverInfo> CREATOR = new Creator<DriverInfo>() {
        @Override
        public DriverInfo[] newArray(int size) {
            return new DriverInfo[size];
        }

        @Override
        public DriverInfo createFromParcel(Parcel source) {
            DriverInfo driverInfo = new DriverInfo();
            driverInfo.holderCode = source.readString();
            driverInfo.idCard = source.readString();
            driverInfo.mobile = source.readString();
            driverInfo.realName = source.readString();
            driverInfo.vehicleConstruct = source.readInt();
            driverInfo.vehicleConstructStr = source.readString();
            driverInfo.vehicleLength = source.readInt();
            driverInfo.vehicleLengthStr = source.readString();
            driverInfo.vehiclePlatecode = source.readString();
            return driverInfo;
        }
    };


}
