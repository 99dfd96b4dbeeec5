/*
 * Holds one tax bill request record: delivery details, express information, amount, creation time,
 * and a status with its descriptions, parsed by Gson and passed between components as a
 * Parcelable. The two setters let status and its text be replaced after parsing.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

public class TaxBillLog extends RopResult implements Parcelable {

    public String address;
    /**
     * Like the other annotated fields here, the JSON key is the lower-case form of the field name.
     */
    @SerializedName("applyid")
    public String applyId;
    public String area;
    public String content;
    @SerializedName("createtime")
    public long createTime;
    @SerializedName("expressnum")
    public String expressNum;
    @SerializedName("expresstype")
    public int expressType;
    public String header;
    public String phone;

    public String recipients;
    @SerializedName("taxamount")
    public long taxAmount;
    public int status;
    @SerializedName("faildesc")
    public String failDesc;
    @SerializedName("statusdesc")
    public String statusDesc;

    /**
     * Only statusDesc and status have setters; every other field is assigned directly.
     */
    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TaxBillLog(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order, with the two longs at fifth and last place, is exactly what the Parcel
     * constructor reads back, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.applyId);
        dest.writeString(this.area);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeString(this.expressNum);
        dest.writeInt(this.expressType);
        dest.writeString(this.header);
        dest.writeString(this.phone);
        dest.writeString(this.recipients);
        dest.writeInt(this.status);
        dest.writeString(this.failDesc);
        dest.writeString(this.statusDesc);
        dest.writeLong(this.taxAmount);
    }

    /**
     * Mirrors writeToParcel field for field, including the int and long positions.
     */
    protected TaxBillLog(Parcel in) {
        this.address = in.readString();
        this.applyId = in.readString();
        this.area = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.expressNum = in.readString();
        this.expressType = in.readInt();
        this.header = in.readString();
        this.phone = in.readString();
        this.recipients = in.readString();
        this.status = in.readInt();
        this.failDesc = in.readString();
        this.statusDesc = in.readString();
        this.taxAmount = in.readLong();
    }

    public static final Parcelable.Creator<TaxBillLog> CREATOR = new Parcelable.Creator<TaxBillLog>() {
        @Override
        public TaxBillLog createFromParcel(Parcel source) {
            return new TaxBillLog(source);
        }

        @Override
        public TaxBillLog[] newArray(int size) {
            return new TaxBillLog[size];
        }
    };
}
