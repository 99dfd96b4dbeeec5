/*
 * Holds a Parcelable record of one unsettled driver order: price, order number, cargo attributes,
 * pay date and account-period fee. Gson fills paymentDaysFree from the JSON key "paymentdaysfee"
 * through @SerializedName. The Parcel constructor and writeToParcel handle the same nine fields in
 * the same order, so a field added to one must be added to the other at the same position.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 司机未结清订单
 */
public class AccountPeriodDetail implements Parcelable {

    //司机应付价格
    public long realMoney;

    //货源单号
    public String ordernum;

    //货源名
    public String stockname;

    //货源品类
    public String stockkind;

    //货源单位
    public String unit;

    //货源结构
    public String construct;

    //货源长度
    public String length;

    //货源应发款日期
    public long paydate;

    //账期计算贷款
    @SerializedName("paymentdaysfee")
    public long paymentDaysFree;





    /**
     * Order here is realMoney, the six strings, then paydate and paymentDaysFree, mirroring
     * writeToParcel.
     */
    protected AccountPeriodDetail(Parcel in) {
        realMoney = in.readLong();
        ordernum = in.readString();
        stockname = in.readString();
        stockkind = in.readString();
        unit = in.readString();
        construct = in.readString();
        length = in.readString();
        paydate = in.readLong();
        paymentDaysFree = in.readLong();
    }

    public static final Creator<AccountPeriodDetail> CREATOR = new Creator<AccountPeriodDetail>() {
        @Override
        public AccountPeriodDetail createFromParcel(Parcel in) {
            return new AccountPeriodDetail(in);
        }

        @Override
        public AccountPeriodDetail[] newArray(int size) {
            return new AccountPeriodDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(realMoney);
        dest.writeString(ordernum);
        dest.writeString(stockname);
        dest.writeString(stockkind);
        dest.writeString(unit);
        dest.writeString(construct);
        dest.writeString(length);
        dest.writeLong(paydate);
        dest.writeLong(paymentDaysFree);
    }
}
