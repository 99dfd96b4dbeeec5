/*
 * Freight order line on an invoice, with route, cargo and vehicle details, fee amounts and fee
 * caps, review state and a selection flag. It moves between components as a Parcelable, with its
 * twenty-two fields written and read in one fixed order.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BillOrder implements Parcelable{

    public String loadname;//始发地
    public String unloadname;//目的地
    public long paytime;
    public String stockkind;  //货物名称
    public String stockmemo;
    public String stockorder; //货物订单
    public String platenumber;
    public String actualunit;
    public String originalunit;
    /**
     * The total and the three fee fields are long amounts and are parceled with writeLong.
     */
    public long billtotalmoney; //发票总金额
    public long billserverfee; //信息服务费
    public long billschdulefee; //调度费
    public long billfreightrates;  //运费
    /**
     * The meaning of each state code is given in the trailing comment; orderbillstatememo and
     * orderreason carry the text.
     */
    public int orderbillstate; //订单状态 1：已开发票  2:待开票  3：已确认  4：代确认
    /**
     * The cap fields are in fen, the smallest currency unit, as their comments state.
     */
    public long maxfreightamt;  //最高运费　格式为分
    public long maxdispatchamt;  //最高调度费　格式为分
    public long maxfeeamt;  //最高信息服务费　格式为分
    public String orderbillstatememo;
    public String orderreason;
    public String treadeid;
    /**
     * Selection flag kept with the order, so it travels through the parcel along with the data.
     */
    public boolean isCheck;
    public String ordernumber;

    /**
     * Reads the fields in the order writeToParcel writes them; the strings, longs and ints must
     * keep the same sequence on both sides.
     */
    protected BillOrder(Parcel in) {
        this.loadname = in.readString();
        this.unloadname = in.readString();
        this.paytime = in.readLong();
        this.stockkind = in.readString();
        this.stockmemo = in.readString();
        this.stockorder = in.readString();
        this.platenumber = in.readString();
        this.actualunit = in.readString();
        this.originalunit = in.readString();
        this.billtotalmoney = in.readLong();
        this.billserverfee = in.readLong();
        this.billschdulefee = in.readLong();
        this.billfreightrates = in.readLong();
        this.orderbillstate = in.readInt();
        this.maxfreightamt = in.readLong();
        this.maxdispatchamt = in.readLong();
        this.maxfeeamt = in.readLong();
        this.orderbillstatememo = in.readString();
        this.orderreason = in.readString();
        this.treadeid = in.readString();
        // Only the int 1 reads back as true; writeToParcel writes 1 or 0.
        this.isCheck = in.readInt()==1? true:false;
        this.ordernumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loadname);
        dest.writeString(this.unloadname);
        dest.writeLong(this.paytime);
        // Same field as this.stockkind; the missing this. has no effect.
        dest.writeString(stockkind);
        dest.writeString(this.stockmemo);
        dest.writeString(this.stockorder);
        dest.writeString(this.platenumber);
        dest.writeString(this.actualunit);
        dest.writeString(this.originalunit);
        dest.writeLong(this.billtotalmoney);
        dest.writeLong(this.billserverfee);
        dest.writeLong(this.billschdulefee);
        dest.writeLong(this.billfreightrates);
        dest.writeInt(this.orderbillstate);
        dest.writeLong(this.maxfreightamt);
        dest.writeLong(this.maxdispatchamt);
        dest.writeLong(this.maxfeeamt);
        dest.writeString(this.orderbillstatememo);
        dest.writeString(this.orderreason);
        dest.writeString(this.treadeid);
        // Booleans are stored as an int here, unlike Bill, which uses a byte.
        dest.writeInt(this.isCheck ? 1 :0);
        dest.writeString(this.ordernumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BillOrder> CREATOR = new Parcelable.Creator<BillOrder>() {
        @Override
        public BillOrder createFromParcel(Parcel in) {
            return new BillOrder(in);
        }

        @Override
        public BillOrder[] newArray(int size) {
            return new BillOrder[size];
        }
    };
}
