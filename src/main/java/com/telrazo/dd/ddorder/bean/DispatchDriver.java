/*
 * Carries one driver's dispatch record, received as a RopResult and passed between Android
 * components through a Parcel. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances and arrays from that stream.
 */
package com.telrazo.dd.ddorder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class DispatchDriver extends RopResult implements Parcelable {
    public long createDate;
    public String driverMobile;
    public String driverName;
    public int driverState;
    public String holderCode;
    public String userLeaderDriverCode;
    /** 车牌 */
    public String vehicleTruckNum;
    public String smsContent;
    public String smsUrl;

    /**
     * Each read must match writeToParcel position by position: a long, four strings, the
     * driverState int, then three strings. Moving one field on only one side shifts every later
     * value.
     */
    protected DispatchDriver(Parcel in) {
        createDate = in.readLong();
        driverMobile = in.readString();
        driverName = in.readString();
        driverState = in.readInt();
        holderCode = in.readString();
        userLeaderDriverCode = in.readString();
        vehicleTruckNum = in.readString();
        smsContent = in.readString();
        smsUrl = in.readString();
    }

    /**
     * The Parcelable mechanism needs this public static field to rebuild instances; it delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<DispatchDriver> CREATOR = new Creator<DispatchDriver>() {
        @Override
        public DispatchDriver createFromParcel(Parcel in) {
            return new DispatchDriver(in);
        }

        @Override
        public DispatchDriver[] newArray(int size) {
            return new DispatchDriver[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the fields declared in this class are written. Anything inherited from RopResult is
        // not carried across the Parcel.
        dest.writeLong(createDate);
        dest.writeString(driverMobile);
        dest.writeString(driverName);
        dest.writeInt(driverState);
        dest.writeString(holderCode);
        dest.writeString(userLeaderDriverCode);
        dest.writeString(vehicleTruckNum);
        dest.writeString(smsContent);
        dest.writeString(smsUrl);
    }
}
