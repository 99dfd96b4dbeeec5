/*
 * Links a user code to a group code with a relation string and the roster entries of that group.
 * These are serialized through a Parcel in field order, and the CREATOR rebuilds them in the same
 * order.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DDUserResGroup implements Parcelable {
    public String groupCode;
    public String relation;
    public String userCode;
    public List<DDRoster> roster;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupCode);
        dest.writeString(relation);
        dest.writeString(userCode);
        // The roster is written element by element as generic values. The reader rebuilds an
        // ArrayList using DDRoster's class loader so that each element can be resolved to that
        // class.
        dest.writeList(roster);
    }

    public static Creator<DDUserResGroup> CREATOR = new Creator<DDUserResGroup>() {
        @Override
        public DDUserResGroup createFromParcel(Parcel source) {
            DDUserResGroup res = new DDUserResGroup();
            res.groupCode = source.readString();
            res.relation = source.readString();
            res.userCode = source.readString();
            res.roster = source.readArrayList(DDRoster.class.getClassLoader());
            return res;
        }

        @Override
        public DDUserResGroup[] newArray(int size) {
            return new DDUserResGroup[size];
        }
    };
}
