/*
 * Carries one bill message: its type and id, sender and receiver codes, message code, send time,
 * image path and an address. These are copied to and from a Parcel in the order written below.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DD_DanJuBean implements Parcelable {
    public int billType;// 单据类型
    public String fromCode;//string 发送方
    public int id;//int 单据id
    public String imagePath;//string 图片路径
    public String msgCode;//string 消息编号
    public long sentTime;// 发送时间
    public String toCode;//string 接收方
    public String address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The CREATOR reads these eight values in the same order and with the same types: int,
        // String, int, String, String, long, String, String. A mismatch in type or position
        // corrupts every value after it, since a Parcel holds no field names.
        dest.writeInt(billType);
        dest.writeString(fromCode);
        dest.writeInt(id);
        dest.writeString(imagePath);
        dest.writeString(msgCode);
        dest.writeLong(sentTime);
        dest.writeString(toCode);
        dest.writeString(address);
    }

    public static Creator<DD_DanJuBean> CREATOR = new Creator<DD_DanJuBean>() {
        @Override
        public DD_DanJuBean createFromParcel(Parcel source) {
            DD_DanJuBean bean = new DD_DanJuBean();
            bean.billType = source.readInt();
            bean.fromCode = source.readString();
            bean.id = source.readInt();
            bean.imagePath = source.readString();
            bean.msgCode = source.readString();
            bean.sentTime = source.readLong();
            bean.toCode = source.readString();
            bean.address = source.readString();
            return bean;
        }

        @Override
        public DD_DanJuBean[] newArray(int size) {
            return new DD_DanJuBean[size];
        }
    };
}
