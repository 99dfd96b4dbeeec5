/*
 * Summarises payments over a period and travels between Android components as a Parcelable. It
 * holds the start and end times, the total bill and the borrowing bills as a list of Loan objects.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.wallet.bean.Loan;

import java.util.List;

/**
 * 支付历史
 */
public class PayHistory implements Parcelable {
    /** 开始时间 */
    public long beginTime;
    /** 结束时间 */
    public long endTime;
    /** 总消费 */
    public long totalBill;


    public List<Loan> borrowingBills;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.totalBill);
        // The loan list is written as a typed list and read back with Loan.CREATOR, so Loan must
        // stay Parcelable.
        dest.writeTypedList(this.borrowingBills);
    }

    /**
     * The only constructor reads from a Parcel in the same order writeToParcel uses: three longs,
     * then the list.
     */
    protected PayHistory(Parcel in) {
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.totalBill = in.readLong();
        this.borrowingBills = in.createTypedArrayList(Loan.CREATOR);
    }

    public static final Parcelable.Creator<PayHistory> CREATOR = new Parcelable.Creator<PayHistory>() {
        @Override
        public PayHistory createFromParcel(Parcel source) {
            return new PayHistory(source);
        }

        @Override
        public PayHistory[] newArray(int size) {
            return new PayHistory[size];
        }
    };
}
