/*
 * Holds one route's totals between a loading place and an unloading place, and passes them between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor write and read the
 * same seven values in the same order, and CREATOR connects the platform to that constructor.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsStatistics implements Parcelable {

    public String loadAdressName;
    public String loadAdressCode;
    public String unLoadAdressName;
    public String unLoadAdressCode;
    public String orderCount;
    public long amount;// (long, optional): 金额 ,
    public String weightCount;// (string, optional): 重量

    protected GoodsStatistics(Parcel in) {
        loadAdressName = in.readString();
        loadAdressCode = in.readString();
        unLoadAdressName = in.readString();
        unLoadAdressCode = in.readString();
        orderCount = in.readString();
        // amount is the only long in the sequence, so reading it at any other position would shift
        // every later string. A new field must be added to writeToParcel at the same position.
        amount = in.readLong();
        weightCount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loadAdressName);
        dest.writeString(loadAdressCode);
        dest.writeString(unLoadAdressName);
        dest.writeString(unLoadAdressCode);
        dest.writeString(orderCount);
        dest.writeLong(amount);
        dest.writeString(weightCount);
    }

    public static final Creator<GoodsStatistics> CREATOR = new Creator<GoodsStatistics>() {
        @Override
        public GoodsStatistics createFromParcel(Parcel in) {
            return new GoodsStatistics(in);
        }

        @Override
        public GoodsStatistics[] newArray(int size) {
            return new GoodsStatistics[size];
        }
    };
}
