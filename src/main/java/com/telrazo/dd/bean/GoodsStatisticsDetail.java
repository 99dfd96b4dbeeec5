package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Detail line for one order in the goods statistics, passed between components as a Parcelable.
 */
public class GoodsStatisticsDetail implements Parcelable {
    public String orderNumber; // (string, optional): 订单编号 ,
    public String driverName;// (string, optional): 司机姓名 ,
    public String driverPhone;// (string, optional): 司机号码 ,
    public String plateNumber;// (string, optional): 车牌 ,
    public String stockKindName;// (string, optional): 货名 ,
    public String stockUnit;// (string, optional): 货单位 ,
    public long prePay;// (long, optional): 预提货运 ,
    /**
     * A value the server leaves out stays 0 and is parcelled as 0, not as absent.
     */
    public long createTime;// (long, optional): 开单日期 ,
    public long loadDate;// (long, optional): 付款日期 ,
    public String lineName;// (string, optional): 路线名称
    public String orderStateDesc;// (string, optional): 订单状态
    public boolean isLeaderDriver;// (boolean, optional): 是否是车队长 ,
    public boolean isoil;// (boolean, optional): 是否是油改卡 ,
    public boolean isetc;// (boolean, optional): 是否是ETC


    /**
     * Read order must mirror writeToParcel field for field: six strings, three longs, two strings,
     * then three flag bytes. One mismatch shifts every later field.
     */
    protected GoodsStatisticsDetail(Parcel in) {
        orderNumber     = in.readString();           //(string, optional): 订单编号 ,
        driverName      = in.readString();
        driverPhone     = in.readString();// (string, optional): 司机号码 ,
        plateNumber     = in.readString();
        stockKindName   = in.readString();// (string, optional): 货名 ,
        stockUnit       = in.readString();
        prePay          = in.readLong();// (long, optional): 预提货运 ,
        createTime      = in.readLong();// (long, optional): 开单日期 ,
        loadDate        = in.readLong();// (long, optional): 付款日期 ,
        lineName        = in.readString();// (string, optional): 路线名称
        orderStateDesc  = in.readString();
        // Flags travel as single bytes. Any non-zero byte reads back as true.
        isLeaderDriver  = in.readByte() != 0;
        isoil           = in.readByte() != 0;
        isetc           = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNumber);
        dest.writeString(driverName);// (string, optional): 司机姓名 ,
        dest.writeString(driverPhone);// (string, optional): 司机号码 ,
        dest.writeString(plateNumber);// (string, optional): 车牌 ,
        dest.writeString(stockKindName);
        dest.writeString(stockUnit);// (string, optional): 货单位 ,
        dest.writeLong(prePay);// (long, optional): 预提货运 ,
        dest.writeLong(createTime);// (long, optional): 开单日期 ,
        dest.writeLong(loadDate);// (long, optional): 付款日期 ,
        dest.writeString(lineName);
        dest.writeString(orderStateDesc);
        // Each flag is written as exactly 1 or 0, one byte apiece, after orderStateDesc.
        dest.writeByte((byte) (isLeaderDriver ? 1 : 0));
        dest.writeByte((byte) (isoil ? 1 : 0));
        dest.writeByte((byte) (isetc ? 1 : 0));
    }

    public static final Creator<GoodsStatisticsDetail> CREATOR = new Creator<GoodsStatisticsDetail>() {
        @Override
        public GoodsStatisticsDetail createFromParcel(Parcel in) {
            return new GoodsStatisticsDetail(in);
        }

        @Override
        public GoodsStatisticsDetail[] newArray(int size) {
            return new GoodsStatisticsDetail[size];
        }
    };
}
