/*
 * Carries one set of configuration entries: a type string, a version string and an ordered map
 * from key to name, parcelled for passing between Android components.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

public class CheXing implements Parcelable {

    public String commonConfigType;
    public String versionNumber;
    public LinkedHashMap<String, String> keyAndName;

    public static final String chechang = "VehicleLength";
    public static final String dunwei = "VehicleTonnage";
    public static final String huoxiangjiegou = "VehicleConstruct";
    public static final String yanse = "VehiclePlateColor";
    public static final String pinpai = "VehicleBrandName";
    public static final String gongneng = "VehicleSpecial";
    public static final String goodstype = "StockKind";


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commonConfigType);
        dest.writeString(this.versionNumber);
        // The map goes through Java serialization, which keeps LinkedHashMap insertion order, so
        // entries come back in the order they were put in; a null map is written as null and read
        // back as null.
        dest.writeSerializable(this.keyAndName);
    }

    public CheXing() {
    }

    private CheXing(Parcel in) {
        this.commonConfigType = in.readString();
        this.versionNumber = in.readString();
        // The cast is unchecked, so whatever was serialized at this position is returned as the
        // map type.
        this.keyAndName = (LinkedHashMap<String, String>) in.readSerializable();
    }

    public static Parcelable.Creator<CheXing> CREATOR = new Parcelable.Creator<CheXing>() {
        @Override
        public CheXing createFromParcel(Parcel source) {
            return new CheXing(source);
        }

        @Override
        public CheXing[] newArray(int size) {
            return new CheXing[size];
        }
    };
}
