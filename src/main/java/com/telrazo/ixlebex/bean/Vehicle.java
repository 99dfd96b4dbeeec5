/*
 * Holds a driver's vehicle data as strings and derives text and a completeness score from it.
 * getProgress counts three filled text fields and four image URLs in hundreds, against the seven
 * items reported by getProgressSize. getInfo and getInfo2 build a short type-and-length label, and
 * getInfoNobiaodian joins type and axle. writeToParcel and the Parcel constructor must keep the
 * same twelve-field order.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A driver's vehicle. It is parcelled on its own and also nested inside UserInfo, which is also
 * serialized.
 */
public class Vehicle implements Parcelable, Serializable {

    /**
     * 车辆编码
     */
    public String vehicleCode;
    /**
     * 所属用户编码（司机）
     */
    public String userCode;
    /**
     * 车型编码
     */
    public String construct;

    /**
     * 车型名称
     */
    public String constructString;
    /**
     * 车牌号
     */
    public String plateCode;
    /**
     * 车轴
     */
    public String vehicleaxle;
    /**
     * 车型图片URL
     */
    public String vehicleimage1;
    /**
     * 车型图片URL
     */
    public String vehicleimage2;
    /**
     * 车型图片URL
     */
    public String vehicleimage3;
    /**
     * 车型图片URL
     */
    public String vehicleimage4;
    /**
     * 长度
     */
    public String truckLength;
    /**
     * 长度
     */
    public String truckLengthString;


    public Vehicle() {
    }

    /**
     * Starts a vehicle for a user, with every other field null.
     */
    public Vehicle(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Parameter order differs from field order: vehicleCode comes second and truckLength comes
     * before constructString, so positional callers must follow this signature.
     */
    public Vehicle(String userCode, String vehicleCode, String construct, String plateCode, String vehicleaxle, String vehicleimage1, String vehicleimage2, String vehicleimage3, String vehicleimage4, String truckLength, String constructString, String truckLengthString) {
        this.userCode = userCode;
        this.vehicleCode = vehicleCode;
        this.construct = construct;
        this.plateCode = plateCode;
        this.vehicleaxle = vehicleaxle;
        this.vehicleimage1 = vehicleimage1;
        this.vehicleimage2 = vehicleimage2;
        this.vehicleimage3 = vehicleimage3;
        this.vehicleimage4 = vehicleimage4;
        this.truckLength = truckLength;
        this.constructString = constructString;
        this.truckLengthString = truckLengthString;

    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getConstruct() {
        return construct;
    }

    public void setConstruct(String construct) {
        this.construct = construct;
    }

    public String getPlateCode() {
        return plateCode;
    }

    public void setPlateCode(String plateCode) {
        this.plateCode = plateCode;
    }

    public String getVehicleaxle() {
        return vehicleaxle;
    }

    public void setVehicleaxle(String vehicleaxle) {
        this.vehicleaxle = vehicleaxle;
    }

    public String getVehicleimage1() {
        return vehicleimage1;
    }

    public void setVehicleimage1(String vehicleimage1) {
        this.vehicleimage1 = vehicleimage1;
    }

    public String getVehicleimage2() {
        return vehicleimage2;
    }

    public void setVehicleimage2(String vehicleimage2) {
        this.vehicleimage2 = vehicleimage2;
    }

    public String getVehicleimage3() {
        return vehicleimage3;
    }

    public void setVehicleimage3(String vehicleimage3) {
        this.vehicleimage3 = vehicleimage3;
    }

    public String getVehicleimage4() {
        return vehicleimage4;
    }

    public void setVehicleimage4(String vehicleimage4) {
        this.vehicleimage4 = vehicleimage4;
    }

    public String getTruckLength() {
        return truckLength;
    }

    public void setTruckLength(String truckLength) {
        this.truckLength = truckLength;
    }

    public String getConstructString() {
        return constructString;
    }

    public void setConstructString(String constructString) {
        this.constructString = constructString;
    }

    public String getTruckLengthString() {
        return truckLengthString;
    }

    public void setTruckLengthString(String truckLengthString) {
        this.truckLengthString = truckLengthString;
    }

    /**
     * Seven is the number of items getProgress checks: three text fields plus four images. The
     * full score is therefore getProgressSize() * 100 = 700.
     */
    public int getProgressSize() {
        return 7;
    }

    /**
     * Each filled text field adds 100, and the image score is added on top. For example, plate and
     * type filled plus two images give 2*100 + 200 = 400. Empty and null strings both count as
     * missing, since TextUtils.isEmpty treats them alike.
     */
    public int getProgress() {
        int f = 0;
        if (!TextUtils.isEmpty(plateCode)) {
            f++;
        }
        if (!TextUtils.isEmpty(construct)) {
            f++;
        }
        if (!TextUtils.isEmpty(truckLength)) {
            f++;
        }
        return f * 100 + getImageProgress();
    }

    /**
     * Returns 100 per non-empty image URL, from 0 to 400; getProgress adds this to its own count.
     */
    public int getImageProgress() {
        int f = 0;
        if (!TextUtils.isEmpty(vehicleimage1)) {
            f++;
        }
        if (!TextUtils.isEmpty(vehicleimage2)) {
            f++;
        }
        if (!TextUtils.isEmpty(vehicleimage3)) {
            f++;
        }
        if (!TextUtils.isEmpty(vehicleimage4)) {
            f++;
        }
        return f * 100;
    }

    /**
     * Builds a label from the type code and length. A non-null construct gets a trailing space,
     * and the length gets "米" appended unless it already ends with it.
     */
    public String getInfo() {
        String name = "";
        String length = "";

        name = construct == null ? "" : construct + " ";
        // A null or empty length adds nothing. So construct "A" with length "9.6" gives "A 9.6米",
        // with "13米" gives "A 13米", and with null gives "A " with the space kept. An empty
        // construct still yields a leading space.
        length = truckLength == null ? "" : "".equals(truckLength) ? "" : !truckLength.endsWith("米") ? truckLength + "米" : truckLength;
        return name + length;
    }

    /**
     * Applies the same rules as getInfo, but to constructString and truckLengthString instead of
     * construct and truckLength.
     */
    public String getInfo2() {
        String name = "";
        String length = "";

        name = constructString == null ? "" : constructString + " ";
        length = truckLengthString == null ? "" : "".equals(truckLengthString) ? "" : !truckLengthString.endsWith("米") ? truckLengthString + "米" : truckLengthString;
        return name + length;
    }

    /**
     * Concatenates non-empty construct and vehicleaxle without separators. The comma put between
     * them is stripped at the ends and then removed everywhere, so "A" and "2" give "A,2" and then
     * "A2". Commas inside either value are removed too.
     */
    public String getInfoNobiaodian() {
        String name = "";
        name = name + (TextUtils.isEmpty(construct) ? "" : construct + ",");
        name = name + (TextUtils.isEmpty(vehicleaxle) ? "" : vehicleaxle);
        if (name.startsWith(",")) {
            name = name.substring(1, name.length());
        }
        if (name.endsWith(",")) {
            name = name.substring(0, name.length() - 1);
        }
        name = name.replace(",", "");
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve strings in a fixed order. The Parcel constructor reads them back in the same
     * order, so any change must be made to both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userCode);
        dest.writeString(this.vehicleCode);
        dest.writeString(this.construct);
        dest.writeString(this.plateCode);
        dest.writeString(this.vehicleaxle);
        dest.writeString(this.vehicleimage1);
        dest.writeString(this.vehicleimage2);
        dest.writeString(this.vehicleimage3);
        dest.writeString(this.vehicleimage4);
        dest.writeString(this.truckLength);
        dest.writeString(this.constructString);
        dest.writeString(this.truckLengthString);
    }

    /**
     * Called by CREATOR; readString returns null where null was written, so null fields
     * round-trip.
     */
    protected Vehicle(Parcel in) {
        this.userCode = in.readString();
        this.vehicleCode = in.readString();
        this.construct = in.readString();
        this.plateCode = in.readString();
        this.vehicleaxle = in.readString();
        this.vehicleimage1 = in.readString();
        this.vehicleimage2 = in.readString();
        this.vehicleimage3 = in.readString();
        this.vehicleimage4 = in.readString();
        this.truckLength = in.readString();
        this.constructString = in.readString();
        this.truckLengthString = in.readString();
    }

    /**
     * Required by Parcelable; UserInfo's readParcelable reaches this creator through the Vehicle
     * class loader.
     */
    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
