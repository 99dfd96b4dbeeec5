/*
 * Holds one shipment's tracking data and its list of ExpressInfoNote steps. Both classes implement
 * Parcelable, each with a write method and a matching protected Parcel constructor. The outer
 * class writes the nodes with writeTypedList, so the inner CREATOR rebuilds them on read.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExpressInfo implements Parcelable {
    //expressname|物流名称
    //expressnumber|快递单号
    //lastcontext|最新物流内容
    //lasttime|最新时间
    //memo|备注
    //nodes|物流节点 {"ordernumber":"...","context":"...","time":"..."}
    //ordernumber|订单号
    //state|运单状态
    //expresstype|物流类型

    public String expressName;
    public String expressNumber;
    public String lastContext;
    public String lastTime;
    public String memo;
    /**
     * Filled through ExpressInfoNote.CREATOR on read. A null list survives the Parcel as null and
     * an empty one as empty.
     */
    public List<ExpressInfoNote> nodes;
    public String ordernumber;
    public int state;
    public int expressType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.expressName);
        parcel.writeString(this.expressNumber);
        parcel.writeString(this.lastContext);
        parcel.writeString(this.lastTime);
        parcel.writeString(this.memo);
        parcel.writeTypedList(this.nodes);
        parcel.writeString(this.ordernumber);
        parcel.writeInt(this.state);
        parcel.writeInt(this.expressType);
    }

    public ExpressInfo() {

    }

    public static final Creator<ExpressInfo> CREATOR = new Creator<ExpressInfo>() {
        @Override
        public ExpressInfo createFromParcel(Parcel source) {
            return new ExpressInfo(source);
        }

        @Override
        public ExpressInfo[] newArray(int size) {
            return new ExpressInfo[size];
        }
    };

    protected ExpressInfo(Parcel in) {
        this.expressName = in.readString();
        this.expressNumber = in.readString();
        this.lastContext = in.readString();
        this.lastTime = in.readString();
        this.memo = in.readString();
        // createTypedArrayList calls ExpressInfoNote.CREATOR once per stored node and returns a
        // new ArrayList.
        this.nodes = in.createTypedArrayList(ExpressInfoNote.CREATOR);
        this.ordernumber = in.readString();
        this.state = in.readInt();
        this.expressType = in.readInt();
    }


    /**
     * One tracking step, with its text, order number and time all kept as strings and parceled in
     * the order context, ordernumber, time.
     */
    public static class ExpressInfoNote implements Parcelable {
        public String context;
        public String ordernumber;
        public String time;

        public ExpressInfoNote() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.context);
            dest.writeString(this.ordernumber);
            dest.writeString(this.time);
        }

        protected ExpressInfoNote(Parcel in) {
            this.context = in.readString();
            this.ordernumber = in.readString();
            this.time = in.readString();
        }

        public static final Parcelable.Creator<ExpressInfoNote> CREATOR = new Parcelable.Creator<ExpressInfoNote>() {
            @Override
            public ExpressInfoNote createFromParcel(Parcel source) {
                return new ExpressInfoNote(source);
            }

            @Override
            public ExpressInfoNote[] newArray(int size) {
                return new ExpressInfoNote[size];
            }
        };
    }
}
