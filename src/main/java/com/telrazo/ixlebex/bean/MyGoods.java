/*
 * A goods or stock record that can be passed between Android components as a Parcel. writeToParcel
 * and the protected Parcel constructor handle every field in one fixed order, which differs from
 * the order of the declarations, and CREATOR calls that constructor.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyGoods implements Parcelable {
    public String holderPhone;
    public int pathway;
    public String phoneLocation;
    public String sourceCode;
    public String sourceProvince;
    public String state;
    public String stockCode;
    public String stockName;
    public int stockState;
    public String targetCode;
    public String targetProvince;
    public String userCode;
    public String userType;
    public String watchingStockCode;
    public String watchingTime;
    public long createDate;
    public String stockDesc;
    public boolean reported;


    public MyGoods() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel order is fixed: strings, then reported, createDate and stockState last. Any new
     * field must be added at the same place in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.holderPhone);
        dest.writeInt(this.pathway);
        dest.writeString(this.phoneLocation);
        dest.writeString(this.sourceCode);
        dest.writeString(this.sourceProvince);
        dest.writeString(this.state);
        dest.writeString(this.stockCode);
        dest.writeString(this.stockName);
        dest.writeString(this.targetCode);
        dest.writeString(this.targetProvince);
        dest.writeString(this.userCode);
        dest.writeString(this.userType);
        dest.writeString(this.watchingStockCode);
        dest.writeString(this.watchingTime);
        dest.writeString(this.stockDesc);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any non-zero value.
        dest.writeByte(this.reported ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createDate);
        dest.writeInt(this.stockState);
    }

    /**
     * Reads in exactly writeToParcel's order; if one entry is swapped, every later value shifts
     * into the wrong field.
     */
    protected MyGoods(Parcel in) {
        this.holderPhone = in.readString();
        this.pathway = in.readInt();
        this.phoneLocation = in.readString();
        this.sourceCode = in.readString();
        this.sourceProvince = in.readString();
        this.state = in.readString();
        this.stockCode = in.readString();
        this.stockName = in.readString();
        this.targetCode = in.readString();
        this.targetProvince = in.readString();
        this.userCode = in.readString();
        this.userType = in.readString();
        this.watchingStockCode = in.readString();
        this.watchingTime = in.readString();
        this.stockDesc = in.readString();
        this.reported = in.readByte() != 0;
        this.createDate = in.readLong();
        this.stockState = in.readInt();
    }

    /**
     * Used by Parcel readers to rebuild single records and arrays.
     */
    public static final Creator<MyGoods> CREATOR = new Creator<MyGoods>() {
        @Override
        public MyGoods createFromParcel(Parcel source) {
            return new MyGoods(source);
        }

        @Override
        public MyGoods[] newArray(int size) {
            return new MyGoods[size];
        }
    };
}
