/*
 * Holds one notification card entry for a list: the card itself, its sent and read counter record,
 * and whether the row is selected. It flattens all three into a Parcel so the entry can be passed
 * between components. writeToParcel and the CREATOR must keep the same field order, because the
 * Parcel carries no field names.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DDTongZhiListResult implements Parcelable {
    /**卡片信息*/
    public TongZhiBean cardMsg;
    public DDTongzhiCountBean cardMsgSentCount;
    /**此条消息是否为选中状态*/
    public boolean isSelected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cardMsg, flags);
        dest.writeParcelable(cardMsgSentCount, flags);
        // The flag is stored inverted: true is written as 0 and false as 1. createFromParcel
        // treats 0 as true, so both sides must change together.
        dest.writeInt(isSelected ? 0 : 1);
    }

    public static Creator<DDTongZhiListResult> CREATOR = new Creator<DDTongZhiListResult>() {
        @Override
        public DDTongZhiListResult createFromParcel(Parcel source) {
            DDTongZhiListResult bean = new DDTongZhiListResult();
            bean.cardMsg = source.readParcelable(TongZhiBean.class.getClassLoader());
            bean.cardMsgSentCount = source.readParcelable(DDTongzhiCountBean.class.getClassLoader());
            bean.isSelected = source.readInt() == 0;
            return bean;
        }

        @Override
        public DDTongZhiListResult[] newArray(int size) {
            return new DDTongZhiListResult[size];
        }
    };
}
