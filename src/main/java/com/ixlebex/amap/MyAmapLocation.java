package com.ixlebex.amap;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

/**
 * Copy of an AMapLocation that is serialized both by Gson and through Parcel.
 */
public class MyAmapLocation implements Parcelable {
    public double altitude;

    /**
     * Degrees times 1e6, truncated toward zero. latitude_d and longitude_d keep the raw degrees.
     */
    public long latitude;
    public long longitude;

    public double latitude_d;
    public double longitude_d;

    public long locateTime = 0;

    public String region;
    public String city;
    public String county;
    public String street;
    public String streetNumber;

    public String address;

    /**
     * The cell fields are never filled by amapLocationToMy and are not parcelled, so a parcel
     * round trip drops them.
     */
    public int mcc;
    public int mnc;
    public int lac;
    public int cellid;

    public int nid;
    public int sid;
    public int bid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(altitude);
        dest.writeLong(latitude);
        dest.writeLong(longitude);
        dest.writeDouble(latitude_d);
        dest.writeDouble(longitude_d);
        dest.writeLong(locateTime);
        dest.writeString(region);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<MyAmapLocation> CREATOR = new Parcelable.Creator<MyAmapLocation>() {

        @Override
        public MyAmapLocation createFromParcel(Parcel source) {
            MyAmapLocation location = new MyAmapLocation();

            location.altitude = source.readDouble();
            location.latitude = source.readLong();
            location.longitude = source.readLong();
            location.latitude_d = source.readDouble();
            location.longitude_d = source.readDouble();
            location.locateTime = source.readLong();
            location.region = source.readString();
            location.city = source.readString();
            location.county = source.readString();
            location.street = source.readString();
            location.streetNumber = source.readString();
            location.address = source.readString();

            return location;
        }

        @Override
        public MyAmapLocation[] newArray(int size) {
            return new MyAmapLocation[size];
        }

    };

    public static MyAmapLocation amapLocationToMy(AMapLocation location) {
        MyAmapLocation mylocation = new MyAmapLocation();

        mylocation.altitude = location.getAltitude();
        // getTime is in milliseconds and is stored as whole seconds, e.g. 1234567 becomes 1234.
        mylocation.locateTime = location.getTime() / 1000;
        // Example: 120.123456789 becomes 120123456. The cast truncates toward zero, so a value
        // closer to zero than 0.000001 becomes 0.
        mylocation.longitude = (long) (location.getLongitude() * 1e6);
        mylocation.latitude = (long) (location.getLatitude() * 1e6);

        mylocation.longitude_d = location.getLongitude();
        mylocation.latitude_d = location.getLatitude();

        // region 存放省份，county 存放区县
        mylocation.city = location.getCity();
        mylocation.region = location.getProvince();
        mylocation.county = location.getDistrict();
        // Always empty strings, never null.
        mylocation.street = "";
        mylocation.streetNumber = "";
        mylocation.address = location.getAddress();

        return mylocation;
    }
}
