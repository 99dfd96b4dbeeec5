/*
 * Holds six strings (recipient, address, phone, area, header and content) that can be filled
 * directly or parsed, and passes them between Android components as a Parcelable.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class TaxBillApply extends RopResult implements Parcelable {
    public String recipients;
    public String address;
    public String phone;
    public String area;
    public String header;
    public String content;

    /**
     * Writes in alphabetical order of field name; the Parcel constructor must read in the same
     * order or the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.area);
        dest.writeString(this.content);
        dest.writeString(this.header);
        dest.writeString(this.phone);
        dest.writeString(this.recipients);
    }

    /**
     * The no-arg constructor lets fields be assigned directly or filled by a JSON parser.
     */
    public TaxBillApply() {
    }

    protected TaxBillApply(Parcel in) {
        this.address = in.readString();
        this.area = in.readString();
        this.content = in.readString();
        this.header = in.readString();
        this.phone = in.readString();
        this.recipients = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaxBillApply> CREATOR = new Creator<TaxBillApply>() {
        @Override
        public TaxBillApply createFromParcel(Parcel source) {
            return new TaxBillApply(source);
        }

        @Override
        public TaxBillApply[] newArray(int size) {
            return new TaxBillApply[size];
        }
    };
}
