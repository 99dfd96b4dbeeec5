package com.telrazo.dd.sourcemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 运费单价方案 (stock.companycoal.query 的列表项)
 * ChooseUnitPriceActivity 把整个对象放进 intent 的 "unit_price"，SendSourceNextStepFrg 用 getParcelableExtra 取回。
 */
public class UnitPrice implements Parcelable {
    public String freightname;//方案名称
    public long price;//单价，单位分/吨

    public UnitPrice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.freightname);
        dest.writeLong(this.price);
    }

    protected UnitPrice(Parcel in) {
        this.freightname = in.readString();
        this.price = in.readLong();
    }

    public static final Creator<UnitPrice> CREATOR = new Creator<UnitPrice>() {
        @Override
        public UnitPrice createFromParcel(Parcel source) {
            return new UnitPrice(source);
        }

        @Override
        public UnitPrice[] newArray(int size) {
            return new UnitPrice[size];
        }
    };
}
