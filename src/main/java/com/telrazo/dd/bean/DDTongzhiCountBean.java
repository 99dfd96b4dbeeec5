/*
 * Carries the delivery counters of one notification card, keyed by cardMsgCode: how many were
 * sent, received and read, plus an integer type. These values are copied to and from a Parcel
 * field by field.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DDTongzhiCountBean implements Parcelable {
    public String cardMsgCode;
    public int readCount;
    public int receivedCount;
    public int sentCount;
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The CREATOR reads the string and then the four ints in exactly this order. Reordering
        // one side without the other shifts every later value; for example, readCount would
        // receive the receivedCount.
        dest.writeString(cardMsgCode);
        dest.writeInt(readCount);
        dest.writeInt(receivedCount);
        dest.writeInt(sentCount);
        dest.writeInt(type);
    }

    public static Creator<DDTongzhiCountBean> CREATOR = new Creator<DDTongzhiCountBean>() {
        @Override
        public DDTongzhiCountBean createFromParcel(Parcel source) {
            DDTongzhiCountBean bean = new DDTongzhiCountBean();
            bean.cardMsgCode = source.readString();
            bean.readCount = source.readInt();
            bean.receivedCount = source.readInt();
            bean.sentCount = source.readInt();
            bean.type = source.readInt();
            return bean;
        }

        @Override
        public DDTongzhiCountBean[] newArray(int size) {
            return new DDTongzhiCountBean[size];
        }
    };
}
