/*
 * Describes a route between a start region and an end region, each given by a code and a name,
 * plus an int state and a line code, and parcels these in declaration order. The helpers copy the
 * route, swap its ends, test whether the ends are concrete regions, compare routes and build
 * display text from the two names. The codes "0" and "000000" are treated the same as empty codes.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Line implements Parcelable {
    public String startRegionCode;
    public String endRegionCode;
    public String startRegionName;
    public String endRegionName;
    public int lineState; // 线路开通状态
    public String lineCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startRegionCode);
        dest.writeString(this.endRegionCode);
        dest.writeString(this.startRegionName);
        dest.writeString(this.endRegionName);
        dest.writeInt(this.lineState);
        dest.writeString(this.lineCode);
    }

    public Line() {
    }

    /**
     * Reads in the same order writeToParcel writes, and CREATOR is the only caller.
     */
    private Line(Parcel in) {
        this.startRegionCode = in.readString();
        this.endRegionCode = in.readString();
        this.startRegionName = in.readString();
        this.endRegionName = in.readString();
        this.lineState = in.readInt();
        this.lineCode = in.readString();
    }

    public static final Creator<Line> CREATOR = new Creator<Line>() {
        public Line createFromParcel(Parcel source) {
            return new Line(source);
        }

        public Line[] newArray(int size) {
            return new Line[size];
        }
    };

    /**
     * Makes a field-by-field copy. The strings are shared references, since String is immutable.
     */
    public Line cloneLine() {
        Line line = new Line();
        line.endRegionCode = endRegionCode;
        line.endRegionName = endRegionName;
        line.startRegionCode = startRegionCode;
        line.startRegionName = startRegionName;
        line.lineCode = lineCode;
        line.lineState = lineState;
        return line;
    }

    /**
     * True only when all four code and name fields are non-empty and neither code is "0" or
     * "000000". For example, a start of 123456/A and an end of 0/B give false.
     */
    public boolean isNotNull() {
        return !TextUtils.isEmpty(startRegionCode) && !TextUtils.isEmpty(endRegionCode) &&
                !TextUtils.isEmpty(startRegionName) && !TextUtils.isEmpty(endRegionName)
                && !startRegionCode.equals("0") && !endRegionCode.equals("0")
                && !startRegionCode.equals("000000") && !endRegionCode.equals("000000");
    }

    // True when exactly one of start and end is a concrete region
    public boolean isNotQuan() {
        boolean b = false;

        // Here start counts as concrete when its code and name are non-empty and its code is not
        // "0" or "000000".
        if (!TextUtils.isEmpty(startRegionCode) && !TextUtils.isEmpty(startRegionName)
                && !startRegionCode.equals("0") && !startRegionCode.equals("000000")

        ) {
            // Example: a start of 123456 with name A and an end code of 000000 give true, while
            // 123456 on both ends gives false.
            b = TextUtils.isEmpty(endRegionCode) ||
                    endRegionCode.equals("0") || endRegionCode.equals("000000");
        } else {
            // The end is judged by its code alone, so an end with a code but an empty name still
            // counts as concrete.
            b = !(TextUtils.isEmpty(endRegionCode) ||
                    endRegionCode.equals("0") || endRegionCode.equals("000000"));
        }
        return b;
    }

    public boolean isEqualsRegionCode(String regionCode) {
        // Both startRegionCode and endRegionCode must be non-null, because equals is called on
        // them. A match at either end returns true.
        return startRegionCode.equals(regionCode) || endRegionCode.equals(regionCode);
    }

    public void qiehuan() {
        // The start values are saved first, because the next two assignments overwrite them before
        // they are copied into the end.
        String startRegionCode = this.startRegionCode;
        String startRegionName = this.startRegionName;
        this.startRegionCode = this.endRegionCode;
        this.startRegionName = this.endRegionName;
        this.endRegionCode = startRegionCode;
        this.endRegionName = startRegionName;
    }

    public String getLuXianhengxian() {
        // Names A and B give A-B. An empty or null name on either side gives an empty string.
        return !TextUtils.isEmpty(startRegionName) && !TextUtils.isEmpty(endRegionName) ? (startRegionName + "-" + endRegionName) : "";
    }

    public String getLuXianzhi() {
        // Follows the same rule as getLuXianhengxian but uses the fixed two-character separator
        // shown.
        return !TextUtils.isEmpty(startRegionName) && !TextUtils.isEmpty(endRegionName) ?
                (startRegionName + "\ufffd\ufffd" + endRegionName) : "";

    }

    public boolean isEqual(Line other) {
        if (other == null) {
            return false;
        }
        // Compares only the two codes and lineState, ignoring names and lineCode. This line's
        // codes must be non-null, while other's fields may be null and then simply yield false.
        return startRegionCode.equals(other.startRegionCode) &&
                endRegionCode.equals(other.endRegionCode) &&
                lineState == other.lineState;
    }
}
