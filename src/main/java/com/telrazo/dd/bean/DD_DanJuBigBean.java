/*
 * Groups bill messages for the span given by dayBegin and dayEnd. The list of DD_DanJuBean is
 * parceled and rebuilt through that class's own CREATOR.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DD_DanJuBigBean implements Parcelable {

    public long dayBegin;

    public long dayEnd;

    public List<DD_DanJuBean> billList;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dayBegin);
        dest.writeLong(dayEnd);
        // writeTypedList writes the size and then each bill through its own writeToParcel. A null
        // list is written as -1 and comes back as null from createTypedArrayList.
        dest.writeTypedList(billList);
    }

    public static Creator<DD_DanJuBigBean> CREATOR = new Creator<DD_DanJuBigBean>() {
        @Override
        public DD_DanJuBigBean createFromParcel(Parcel source) {
            DD_DanJuBigBean bean = new DD_DanJuBigBean();
            bean.dayBegin = source.readLong();
            bean.dayEnd = source.readLong();
            bean.billList = source.createTypedArrayList(DD_DanJuBean.CREATOR);
            return bean;
        }

        @Override
        public DD_DanJuBigBean[] newArray(int size) {
            return new DD_DanJuBigBean[size];
        }
    };
}
