/*
 * Summarizes orders over a date range, with totals and a per-route list of GoodsStatistics, and
 * passes the summary as a Parcelable. The nested list is written and rebuilt through
 * GoodsStatistics.CREATOR, so each route element follows GoodsStatistics' own parcel order.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Statistics implements Parcelable {

    public String dateformat;//(string, optional): 日期返回
    public long beginTime;//(long, optional): 开始日期
    public long endTime;//(long, optional): 截止日期 ,
    public int orderCount;//(integer, optional): 订单总数 ,
    public long amount;//(long, optional): 总金额 ,
    public String weightCount;//(string, optional): 总重量 ,
    public List<GoodsStatistics> orderRouterList;//(Array[orderrespcheckbean ],订单列表统计 : 可选)

    protected Statistics(Parcel in) {
        dateformat = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        // orderCount is an int here, unlike the string count in GoodsStatistics, so it is read
        // with readInt.
        orderCount = in.readInt();
        amount = in.readLong();
        weightCount = in.readString();
        // The typed list is read last, matching writeTypedList as the last write.
        // createTypedArrayList uses the element CREATOR to rebuild each GoodsStatistics.
        orderRouterList = in.createTypedArrayList(GoodsStatistics.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateformat);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeInt(orderCount);
        dest.writeLong(amount);
        dest.writeString(weightCount);
        dest.writeTypedList(orderRouterList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Statistics> CREATOR = new Creator<Statistics>() {
        @Override
        public Statistics createFromParcel(Parcel in) {
            return new Statistics(in);
        }

        @Override
        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    };
}
