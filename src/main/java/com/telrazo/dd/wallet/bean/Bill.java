/*
 * Invoice record that can be passed between components as a Parcelable; its fields are written and
 * read in one fixed order.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Bill implements Parcelable{
    public int billtype; //发票类型  1：增项税票  2：普通发票
    public String billmoney;
    public String payno;
    /**
     * Parcel has no boolean write here, so it is stored as a byte, 1 for true and 0 for false.
     */
    public boolean billopen;
    public String billtypename;
    public String flowid;  //流水唯一编码
    public String billmemo;
    /**
     * A long value; its unit is set by whoever fills it, not by this class.
     */
    public long submitdate;
    public int billstate; //发票状态  1：已经开具   2：可开票  3：未开具

    /**
     * Fields are read in the exact order writeToParcel writes them; adding a field means adding it
     * at the same place in both methods.
     */
    protected Bill(Parcel in) {
        this.billtype = in.readInt();
        this.billmoney = in.readString();
        this.payno = in.readString();
        // Any non-zero byte reads back as true.
        this.billopen = in.readByte()!=0;
        this.billtypename = in.readString();
        this.flowid = in.readString();
        this.billmemo = in.readString();
        this.submitdate = in.readLong();
        this.billstate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.billtype);
        dest.writeString(this.billmoney);
        dest.writeString(this.payno);
        // Counterpart of the byte read in the constructor.
        dest.writeByte((byte) (this.billopen?1:0));
        dest.writeString(this.billtypename);
        dest.writeString(this.flowid);
        dest.writeString(this.billmemo);
        dest.writeLong(this.submitdate);
        dest.writeInt(this.billstate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild instances through the protected constructor.
     */
    public static final Parcelable.Creator<Bill> CREATOR = new Parcelable.Creator<Bill>() {
        @Override
        public Bill createFromParcel(Parcel in) {
            return new Bill(in);
        }

        @Override
        public Bill[] newArray(int size) {
            return new Bill[size];
        }
    };
}
