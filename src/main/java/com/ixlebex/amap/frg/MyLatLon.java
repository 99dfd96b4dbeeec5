/*
 * Parcelable holder for a latitude, longitude and text label, so a point can be passed in an
 * Intent or Bundle.
 */
package com.ixlebex.amap.frg;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLatLon implements Parcelable {
    public String content;
    public double lat;
    public double lon;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (lat, lon, content) must match the read order in createFromParcel,
        // because a Parcel is read back in sequence without field names.
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(content);
    }


    public static final Parcelable.Creator<MyLatLon> CREATOR = new Parcelable.Creator<MyLatLon>() {
        @Override
        public MyLatLon createFromParcel(Parcel source) {
            MyLatLon myLatLon = new MyLatLon();
            myLatLon.lat = source.readDouble();
            myLatLon.lon = source.readDouble();
            myLatLon.content = source.readString();
            return myLatLon;
        }

        @Override
        public MyLatLon[] newArray(int size) {
            return new MyLatLon[size];
        }
    };

}
