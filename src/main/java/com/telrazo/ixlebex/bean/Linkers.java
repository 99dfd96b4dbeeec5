/*
 * Holds a contact record made of codes, a memo, a name, a phone number, an int type and an update
 * time, and parcels it as five strings, an int and a long. CREATOR creates an instance through the
 * implicit no-argument constructor and reads the values back in exactly that order. Changing one
 * side without the other would misalign every later field.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Linkers implements Parcelable{
    //集团代码
    public String companyCode;

    //联系人代码
    public String companyLinkerCode;

    //备注
    public String memo;

    //名称
    public String name;

    //电话
    public String tel;

    //类型 1、车主 2、代理人
    public int type;

    //更新时间
    public long updateTime;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyCode);
        dest.writeString(companyLinkerCode);
        dest.writeString(memo);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeInt(type);
        dest.writeLong(updateTime);
    }

    public static Parcelable.Creator<Linkers> CREATOR = new Parcelable.Creator<Linkers>() {
        @Override
        public Linkers[] newArray(int size) {
            return new Linkers[size];
        }

        @Override
        public Linkers createFromParcel(Parcel source) {
            // Fields are assigned in the same order writeToParcel wrote them, starting from the
            // default instance.
            Linkers linkers = new Linkers();
            linkers.companyCode = source.readString();
            linkers.companyLinkerCode = source.readString();
            linkers.memo = source.readString();
            linkers.name = source.readString();
            linkers.tel = source.readString();
            linkers.type = source.readInt();
            linkers.updateTime = source.readLong();
            return linkers;
        }
    };
}
