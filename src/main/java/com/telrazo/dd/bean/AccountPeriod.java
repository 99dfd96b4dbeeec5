/*
 * Holds a Parcelable summary of a driver's account-period balance: amount owed, overdue days, and
 * the period's begin and end times. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so changing one side without the other shifts every later field.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountPeriod implements Parcelable {

    //此订单账期未还状态
    public String resultCode;

    //司机欠款总金额
    public long resultMoney;

    //逾期天数
    public int overDays;

    public int detailCount;

    public long resultTime;

    //账期计算开始时间
    public long beginTime;

    //账期计算结束时间
    public long endTime;



    /**
     * Reads in the same order writeToParcel writes: string, two longs' worth of money and ints,
     * then the three time longs.
     */
    protected AccountPeriod(Parcel in) {
        resultCode = in.readString();
        resultMoney = in.readLong();
        overDays = in.readInt();
        detailCount = in.readInt();
        resultTime = in.readLong();
        beginTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<AccountPeriod> CREATOR = new Creator<AccountPeriod>() {
        @Override
        public AccountPeriod createFromParcel(Parcel in) {
            return new AccountPeriod(in);
        }

        @Override
        public AccountPeriod[] newArray(int size) {
            return new AccountPeriod[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCode);
        dest.writeLong(resultMoney);
        dest.writeInt(overDays);
        dest.writeInt(detailCount);
        dest.writeLong(resultTime);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }
}
