/*
 * Holds one track entry of a trucking order: a creation time, a memo, a type code and the order's
 * code. It is parcelled in a fixed field order.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TruckingOrderTrack implements Parcelable {

    public long createTime;
    public String memo;
    public int trackType;
    public String truckingOrderCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeString(this.memo);
        dest.writeInt(this.trackType);
        dest.writeString(this.truckingOrderCode);
    }

    /**
     * Keeps a no-argument constructor, which the Parcel constructor would otherwise remove.
     */
    public TruckingOrderTrack() {
    }

    /**
     * Reads the four values in the order writeToParcel wrote them. Reordering one side without the
     * other mixes up the two strings.
     */
    protected TruckingOrderTrack(Parcel in) {
        this.createTime = in.readLong();
        this.memo = in.readString();
        this.trackType = in.readInt();
        this.truckingOrderCode = in.readString();
    }

    public static final Parcelable.Creator<TruckingOrderTrack> CREATOR = new Parcelable.Creator<TruckingOrderTrack>() {
        @Override
        public TruckingOrderTrack createFromParcel(Parcel source) {
            return new TruckingOrderTrack(source);
        }

        @Override
        public TruckingOrderTrack[] newArray(int size) {
            return new TruckingOrderTrack[size];
        }
    };
}
