/*
 * Holds the query parameters for the nearby-drivers search: start and end region codes, group
 * membership, paging start and limit, a certification flag, and vehicle structure and length code
 * lists. It extends BaseRequestCondition and is Parcelable. generateStringFromList turns a code
 * list into the comma-separated text form.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近更多司机实体
 */
public class AroundDriverCondition extends BaseRequestCondition implements Parcelable {
    public static final String AROUND_DRIVER_FLAG = "around_driver_flag";

    public AroundDriverCondition() {
        super();
    }

    /**
     * Fields not passed in keep their defaults: region codes null, start and limit 0, inMyGroup
     * false.
     */
    public AroundDriverCondition(boolean userCertified, List<Integer> vehicleConstruct, List<Integer> vehicleLength) {
        this.userCertified = userCertified;
        this.vehicleConstruct = vehicleConstruct;
        this.vehicleLength = vehicleLength;
    }

    public AroundDriverCondition(String endResionCode, List<Integer> vehicleConstruct, List<Integer> vehicleLength, boolean userCertified) {
        this.endResionCode = endResionCode;
        this.vehicleConstruct = vehicleConstruct;
        this.vehicleLength = vehicleLength;
        this.userCertified = userCertified;
    }

    public String startRegionCode;//出发城市

    public String endResionCode;//目标城市

    public boolean inMyGroup;//判断该司机是否在我的群组中

    public int start;

    public int limit;

    public boolean userCertified;

    public List<Integer> vehicleConstruct;//车辆结构

    public List<Integer> vehicleLength;//车辆长度

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins the codes with commas and no trailing comma, e.g. [2, 5, 7] gives "2,5,7", and an
     * empty list gives ""; the list must not be null.
     */
    public String generateStringFromList(List<Integer> list) {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).intValue());
            if (i != list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startRegionCode);
        dest.writeString(this.endResionCode);
        dest.writeByte(this.inMyGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.start);
        dest.writeInt(this.limit);
        dest.writeByte(this.userCertified ? (byte) 1 : (byte) 0);
        dest.writeList(this.vehicleConstruct);
        dest.writeList(this.vehicleLength);
    }

    protected AroundDriverCondition(Parcel in) {
        this.startRegionCode = in.readString();
        this.endResionCode = in.readString();
        this.inMyGroup = in.readByte() != 0;
        this.start = in.readInt();
        this.limit = in.readInt();
        this.userCertified = in.readByte() != 0;

        // Both lists are created before readList fills them, so after unparcelling they are never
        // null.
        this.vehicleConstruct = new ArrayList<>();
        in.readList(this.vehicleConstruct, Integer.class.getClassLoader());

        this.vehicleLength = new ArrayList<>();
        in.readList(this.vehicleLength, Integer.class.getClassLoader());
    }

    public static final Creator<AroundDriverCondition> CREATOR = new Creator<AroundDriverCondition>() {

        @Override
        public AroundDriverCondition createFromParcel(Parcel source) {
            return new AroundDriverCondition(source);
        }

        @Override
        public AroundDriverCondition[] newArray(int size) {
            return new AroundDriverCondition[size];
        }
    };
}
