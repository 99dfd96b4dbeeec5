/*
 * Groups LiuYanInfo entries with a begin and an end time, and passes them through a Parcel.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DriverLiuYan implements Parcelable {
    public long dayBegin;
    public long dayEnd;
    public List<LiuYanInfo> themeList;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.dayBegin);
        parcel.writeLong(this.dayEnd);
        parcel.writeList(this.themeList);
    }

    public static Creator<DriverLiuYan> CREATOR = new Creator<DriverLiuYan>() {
        @Override
        public DriverLiuYan[] newArray(int size) {
            return new DriverLiuYan[size];
        }

        @Override
        public DriverLiuYan createFromParcel(Parcel source) {
            DriverLiuYan driverLiuYan = new DriverLiuYan();
            driverLiuYan.dayBegin = source.readLong();
            driverLiuYan.dayEnd = source.readLong();
            driverLiuYan.themeList = source.readArrayList(LiuYanInfo.class.getClassLoader());
            return driverLiuYan;
        }
    };
}
