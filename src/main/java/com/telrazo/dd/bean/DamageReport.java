/*
 * Records a cargo damage report: the zone where it happened, creation time, explanation text,
 * picture list, damage type, amount and order number. It moves through a Parcel via writeToParcel
 * and the Parcel constructor, which read the fields back in the same order.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 货损说明类
 */
public class DamageReport implements Parcelable {
    public DDZoneBean address;
    public long createDate;
    public String damageExplain;
    public List<String> damagePicture;
    public String damageType;
    public long money;
    public String orderNumber;

    public DamageReport() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested zone is written as a Parcelable with its class name. It is read back with
        // DDZoneBean's class loader so its CREATOR can be found, and a null address stays null.
        dest.writeParcelable(this.address, 0);
        dest.writeLong(this.createDate);
        dest.writeString(this.damageExplain);
        // Written as a string list and rebuilt as a new ArrayList by createStringArrayList in the
        // Parcel constructor.
        dest.writeStringList(this.damagePicture);
        dest.writeString(this.damageType);
        dest.writeLong(this.money);
        dest.writeString(this.orderNumber);
    }

    protected DamageReport(Parcel in) {
        this.address = in.readParcelable(DDZoneBean.class.getClassLoader());
        this.createDate = in.readLong();
        this.damageExplain = in.readString();
        this.damagePicture = in.createStringArrayList();
        this.damageType = in.readString();
        this.money = in.readLong();
        this.orderNumber = in.readString();
    }

    public static final Parcelable.Creator<DamageReport> CREATOR = new Parcelable.Creator<DamageReport>() {
        @Override
        public DamageReport createFromParcel(Parcel source) {
            return new DamageReport(source);
        }

        @Override
        public DamageReport[] newArray(int size) {
            return new DamageReport[size];
        }
    };
}
