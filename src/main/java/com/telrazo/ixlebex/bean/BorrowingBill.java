/*
 * Models a bill over a period from beginTime to endTime, with a total and a list of
 * BorrowingBillChild entries holding codes, dates, amounts and rates, and lets both levels travel
 * through an Android Parcel. The outer writeToParcel writes its three longs and then hands the
 * list to writeTypedList, which calls each child's own writeToParcel. The outer Parcel constructor
 * reads the same longs and rebuilds the list with the child CREATOR. In both classes the order of
 * writes and reads is what keeps the data intact.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BorrowingBill implements Parcelable {
    public long beginTime;
    public long endTime;
    public long totalBill;

    public List<BorrowingBillChild> borrowingBills;

    /**
     * One entry of the list; its fields are written and read in declaration order, and the number
     * types on both sides must match, for example capital as a long and interest as an int.
     */
    public static class BorrowingBillChild implements Parcelable {
        public String accountCreditId;
        public String billId;
        public String borrowingCode;
        public long borrowingDate;
        public long capital;
        public int dueDays;
        public long expireDate;
        public String handleCode;
        public int interest;
        public float interestRate;
        public float overdueInterestRate;
        public float overduePrincipalRate;
        public int state;
        public String transactMobile;
        public String transactName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accountCreditId);
            dest.writeString(this.billId);
            dest.writeString(this.borrowingCode);
            dest.writeLong(this.borrowingDate);
            dest.writeLong(this.capital);
            dest.writeInt(this.dueDays);
            dest.writeLong(this.expireDate);
            dest.writeString(this.handleCode);
            dest.writeInt(this.interest);
            // The three rates travel as 32-bit floats, so they keep only float precision;
            // switching one to double needs the write here and the read below changed together.
            dest.writeFloat(this.interestRate);
            dest.writeFloat(this.overdueInterestRate);
            dest.writeFloat(this.overduePrincipalRate);
            dest.writeInt(this.state);
            dest.writeString(this.transactMobile);
            dest.writeString(this.transactName);
        }

        public BorrowingBillChild() {
        }

        protected BorrowingBillChild(Parcel in) {
            this.accountCreditId = in.readString();
            this.billId = in.readString();
            this.borrowingCode = in.readString();
            this.borrowingDate = in.readLong();
            this.capital = in.readLong();
            this.dueDays = in.readInt();
            this.expireDate = in.readLong();
            this.handleCode = in.readString();
            this.interest = in.readInt();
            this.interestRate = in.readFloat();
            this.overdueInterestRate = in.readFloat();
            this.overduePrincipalRate = in.readFloat();
            this.state = in.readInt();
            this.transactMobile = in.readString();
            this.transactName = in.readString();
        }

        public static final Parcelable.Creator<BorrowingBillChild> CREATOR = new Parcelable.Creator<BorrowingBillChild>() {
            @Override
            public BorrowingBillChild createFromParcel(Parcel source) {
                return new BorrowingBillChild(source);
            }

            @Override
            public BorrowingBillChild[] newArray(int size) {
                return new BorrowingBillChild[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.totalBill);
        // writeTypedList writes the list length, or -1 for a null list, then each child without
        // its class name, so every element must be a BorrowingBillChild.
        dest.writeTypedList(this.borrowingBills);
    }

    public BorrowingBill() {
    }

    protected BorrowingBill(Parcel in) {
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.totalBill = in.readLong();
        // createTypedArrayList returns null when the length written was -1, so a null
        // borrowingBills list stays null rather than becoming empty.
        this.borrowingBills = in.createTypedArrayList(BorrowingBillChild.CREATOR);
    }

    public static final Parcelable.Creator<BorrowingBill> CREATOR = new Parcelable.Creator<BorrowingBill>() {
        @Override
        public BorrowingBill createFromParcel(Parcel source) {
            return new BorrowingBill(source);
        }

        @Override
        public BorrowingBill[] newArray(int size) {
            return new BorrowingBill[size];
        }
    };
}
