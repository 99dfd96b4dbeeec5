/*
 * Holds a response of address and billing strings, including province, city and country names
 * alongside their codes, and passes it between Android components as a Parcelable. JSON keys for
 * the three code fields are lower case and are mapped by SerializedName; the other fields match
 * their keys by name.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

public class TaxBillFindLast extends RopResult implements Parcelable {

    public String recipients;
    public String address;
    public String phone;
    public String area;
    public String header;
    public String city;
    /**
     * Bound to the lower-case key "citycode"; the city field is bound separately by its own name.
     */
    @SerializedName("citycode")
    public String cityCode;
    public String content;
    public String country;
    @SerializedName("countrycode")
    public String countryCode;
    public String province;
    @SerializedName("provincecode")
    public String provinceCode;

    /**
     * All twelve strings are written in alphabetical order of field name, which the Parcel
     * constructor repeats, so a new field must go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.area);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.content);
        dest.writeString(this.country);
        dest.writeString(this.countryCode);
        dest.writeString(this.header);
        dest.writeString(this.phone);
        dest.writeString(this.province);
        dest.writeString(this.provinceCode);
        dest.writeString(this.recipients);
    }

    public TaxBillFindLast() {
    }

    protected TaxBillFindLast(Parcel in) {
        this.address = in.readString();
        this.area = in.readString();
        this.city = in.readString();
        this.cityCode = in.readString();
        this.content = in.readString();
        this.country = in.readString();
        this.countryCode = in.readString();
        this.header = in.readString();
        this.phone = in.readString();
        this.province = in.readString();
        this.provinceCode = in.readString();
        this.recipients = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaxBillFindLast> CREATOR = new Creator<TaxBillFindLast>() {
        @Override
        public TaxBillFindLast createFromParcel(Parcel source) {
            return new TaxBillFindLast(source);
        }

        @Override
        public TaxBillFindLast[] newArray(int size) {
            return new TaxBillFindLast[size];
        }
    };
}
