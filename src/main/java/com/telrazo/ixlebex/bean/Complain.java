/*
 * Carries a complaint tied to a stockCode, with reasons, notes, a company name and code and two
 * grades, and parcels it for Android components.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Complain extends BaseRequestCondition implements Parcelable {
    public String stockCode;
    public int stockGrade;
    public String reasonTypes;    // 投诉原因
    public String reasonMemos;    // 投诉内容:String
    public String memo;    // 投诉说明:String
    public String cmpnyName;
    public String cmpnyCode;
    public int grade;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the eight fields declared here are written; anything held in BaseRequestCondition
        // is not part of the parcel and is left as the superclass constructor sets it.
        dest.writeString(this.stockCode);
        dest.writeInt(this.stockGrade);
        dest.writeString(this.reasonTypes);
        dest.writeString(this.reasonMemos);
        dest.writeString(this.memo);
        dest.writeString(this.cmpnyName);
        dest.writeString(this.cmpnyCode);
        dest.writeInt(this.grade);
    }

    public Complain() {
    }

    protected Complain(Parcel in) {
        // Reads follow the write order exactly: the two ints sit at positions two and eight, and
        // moving either shifts every later read.
        this.stockCode = in.readString();
        this.stockGrade = in.readInt();
        this.reasonTypes = in.readString();
        this.reasonMemos = in.readString();
        this.memo = in.readString();
        this.cmpnyName = in.readString();
        this.cmpnyCode = in.readString();
        this.grade = in.readInt();
    }

    public static final Creator<Complain> CREATOR = new Creator<Complain>() {
        @Override
        public Complain createFromParcel(Parcel source) {
            return new Complain(source);
        }

        @Override
        public Complain[] newArray(int size) {
            return new Complain[size];
        }
    };
}
