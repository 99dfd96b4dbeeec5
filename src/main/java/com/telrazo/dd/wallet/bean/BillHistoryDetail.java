/*
 * Invoice history detail that comes back as a RopResult, with submission data, review state,
 * invoice numbers, shipping and recipient details, and that can be passed on as a Parcelable. The
 * seventeen fields travel through the parcel in one fixed order shared by the constructor and
 * writeToParcel.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class BillHistoryDetail extends RopResult implements Parcelable {
    public String flowid;
    public int billtype; //发票类型  1：增项税票  2：普通发票
    public String billtypename;
    public String billmoney;
    /**
     * The meaning of each state code is given in the trailing comment; billstatememo carries the
     * matching text.
     */
    public int billstate; //发票状态  1：待确认   2：未通过确认  3:已确认  4：待开票
    public String billstatememo;
    public long submitdate;
    public String billmemo;
    public String reason;
    public String billcode;
    public String billnumber;
    /**
     * Stored as a long like submitdate and parceled with writeLong.
     */
    public long sendtime;
    public String expressname;
    public String expressno;
    public String clientname;
    public String clientphone;
    public String clientaddress;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later field, because a parcel has no field names.
     */
    protected BillHistoryDetail(Parcel in) {
        this.flowid = in.readString();
        this.billtype = in.readInt();
        this.billtypename = in.readString();
        this.billmoney = in.readString();
        // The int fields sit between strings in the stream, so readInt has to come at this exact
        // point.
        this.billstate =in.readInt();
        this.billstatememo = in.readString();
        this.submitdate = in.readLong();
        this.billmemo = in.readString();
        this.reason = in.readString();
        this.billcode = in.readString();
        this.billnumber = in.readString();
        this.sendtime = in.readLong();
        this.expressname = in.readString();
        this.expressno = in.readString();
        this.clientname = in.readString();
        this.clientphone = in.readString();
        this.clientaddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor: strings, ints and longs in the same sequence.
        dest.writeString(this.flowid);
        dest.writeInt(this.billtype);
        dest.writeString(this.billtypename);
        dest.writeString(this.billmoney);
        // Paired with the readInt for billstate in the constructor.
        dest.writeInt( this.billstate);
        dest.writeString(this.billstatememo);
        dest.writeLong(this.submitdate);
        dest.writeString(this.billmemo);
        dest.writeString(this.reason);
        dest.writeString(this.billcode);
        dest.writeString(this.billnumber);
        // Paired with the readLong for sendtime in the constructor.
        dest.writeLong(this.sendtime);
        dest.writeString(this.expressname);
        dest.writeString(this.expressno);
        dest.writeString(this.clientname);
        dest.writeString(this.clientphone);
        dest.writeString(this.clientaddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<BillHistoryDetail> CREATOR = new Parcelable.Creator<BillHistoryDetail>() {
        @Override
        public BillHistoryDetail createFromParcel(Parcel in) {
            return new BillHistoryDetail(in);
        }

        @Override
        public BillHistoryDetail[] newArray(int size) {
            return new BillHistoryDetail[size];
        }
    };
}
