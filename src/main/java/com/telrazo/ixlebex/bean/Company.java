/*
 * Holds a company's profile as eleven strings (address, code, description, name, phone, scope,
 * creation date, region code and name, contact and logo) and parcels them for Android components.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Company implements Parcelable {

    public String companyAddr;//字符串	公司地址
    public String companyCode;//字符串	公司编号规则
    public String companyDesc;//字符串	公司简介
    public String companyName;//字符串	公司名称
    public String companyPhone;//字符串	公司电话
    public String companyScope;//字符串	公司经营范围
    public String createDate;//	创建时间
    public String regionCode;//	字符串	所在地区编号：地区选择
    public String regionName;
    public String linkMan;
    public String logo;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private Parcel constructor reads these eleven strings in exactly this order; since
        // all are strings, a field moved on one side only would load silently into its neighbour
        // instead of failing.
        dest.writeString(this.companyAddr);
        dest.writeString(this.companyCode);
        dest.writeString(this.companyDesc);
        dest.writeString(this.companyName);
        dest.writeString(this.companyPhone);
        dest.writeString(this.companyScope);
        // createDate is carried as text, so no date parsing happens when parcelling.
        dest.writeString(this.createDate);
        dest.writeString(this.regionCode);
        dest.writeString(this.regionName);
        dest.writeString(this.linkMan);
        dest.writeString(this.logo);
    }

    public Company() {
    }

    /**
     * Being private, this constructor is reached only through CREATOR when a Parcel is turned back
     * into a Company.
     */
    private Company(Parcel in) {
        this.companyAddr = in.readString();
        this.companyCode = in.readString();
        this.companyDesc = in.readString();
        this.companyName = in.readString();
        this.companyPhone = in.readString();
        this.companyScope = in.readString();
        this.createDate = in.readString();
        this.regionCode = in.readString();
        this.regionName = in.readString();
        this.linkMan = in.readString();
        this.logo = in.readString();
    }

    public static Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

}
