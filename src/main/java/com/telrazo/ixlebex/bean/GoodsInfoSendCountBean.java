/*
 * Holds three int counters, a stock code string and an int type, and parcels them in that order.
 * CREATOR rebuilds an instance through the implicit no-argument constructor and assigns the fields
 * in the same sequence. For that reason writeToParcel and createFromParcel must always change
 * together.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfoSendCountBean implements Parcelable{
    public int readCount;
    public int sentCount;
    public int receivedCount;
    /**操作货源信息的统计 */
    public String stockCode;
    public int type;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(readCount);
    	dest.writeInt(sentCount);
    	dest.writeInt(receivedCount);
    	dest.writeString(stockCode);
    	dest.writeInt(type);
    }
    public static Parcelable.Creator<GoodsInfoSendCountBean> CREATOR = new Parcelable.Creator<GoodsInfoSendCountBean>() {

		@Override
		public GoodsInfoSendCountBean[] newArray(int size) {
			return new GoodsInfoSendCountBean[size];
		}

		@Override
		public GoodsInfoSendCountBean createFromParcel(Parcel source) {
			// The instance is filled field by field rather than through a Parcel constructor,
			// because the class declares none.
			GoodsInfoSendCountBean goodsInfoSendCountBean = new GoodsInfoSendCountBean();
			goodsInfoSendCountBean.readCount = source.readInt();
			goodsInfoSendCountBean.sentCount = source.readInt();
			goodsInfoSendCountBean.receivedCount = source.readInt();
			goodsInfoSendCountBean.stockCode = source.readString();
			goodsInfoSendCountBean.type = source.readInt();
			return goodsInfoSendCountBean;
		}
    };

}
