/*
 * Holds a driver's last reported position: coordinates, user code, address text, update time, and
 * province, city and county names, parceled field by field. getQu builds a short district label
 * from these names and falls back to the address when there is no county.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 司机位置实体类
 */
public class DriverLocation implements Parcelable {
    public double latitude;

    public double longitude;
    public String userCode;
    public String address;
    public long timeStamp;     // 更新位置信息的时间
    public String city;
    public String county;
    public String province;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(userCode);
        dest.writeString(address);
        dest.writeLong(timeStamp);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(province);
    }

    /**
     * Reads in the write order: two doubles, two strings, the long time stamp, then city, county
     * and province.
     */
    public static Creator<DriverLocation> CREATOR = new Creator<DriverLocation>() {
        @Override
        public DriverLocation createFromParcel(Parcel source) {
            DriverLocation location = new DriverLocation();
            location.latitude = source.readDouble();
            location.longitude = source.readDouble();
            location.userCode = source.readString();
            location.address = source.readString();
            location.timeStamp = source.readLong();

            location.city = source.readString();
            location.county = source.readString();
            location.province = source.readString();
            return location;
        }

        @Override
        public DriverLocation[] newArray(int size) {
            return new DriverLocation[size];
        }
    };

    /**
     * Prefers the county, prefixed by the city when present: city Y and county X give YX, and
     * county X alone gives X. Without a county it returns the address; when isNeedShengLue is
     * true, an address of 9 or more characters becomes its first 9 characters plus two dots, so a
     * 12-character address returns 11 characters. With no county and no address the result is an
     * empty string.
     */
    public String getQu(boolean isNeedShengLue) {
        if (!TextUtils.isEmpty(county)) {
            String result_qu = "";
            if (!TextUtils.isEmpty(city)) {
                result_qu = city + county;
            } else {
                result_qu = county;
            }
            return result_qu;
        } else {
            if (!TextUtils.isEmpty(address)) {
                String streetStr = address;
                // 取街道信息，不少于9个字时截取前9个字并加上省略号
                if (isNeedShengLue) {
                    if (streetStr.length() >= 9) {
                        streetStr = streetStr.substring(0, 9) + "..";
                    }
                }
                return streetStr;
            } else {
                return "";
            }
        }
    }
}
