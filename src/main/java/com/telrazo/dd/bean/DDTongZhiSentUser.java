/*
 * Describes who a notification goes to: lists of roster codes and user codes, plus a
 * send-to-everyone flag. All three are carried through a Parcel in the order written below.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DDTongZhiSentUser implements Parcelable {

    public List<String> rosterCodes;
    public List<String> userCodes;
    public boolean isToAll;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both lists go out as generic value lists. They come back through readArrayList as
        // ArrayList instances, read in this same order.
        dest.writeList(rosterCodes);
        dest.writeList(userCodes);
        // Encoded as 1 for true and 0 for false; the reader compares against 1.
        dest.writeInt(isToAll ? 1 : 0);
    }

    public static Creator<DDTongZhiSentUser> CREATOR = new Creator<DDTongZhiSentUser>() {
        @Override
        public DDTongZhiSentUser createFromParcel(Parcel source) {
            DDTongZhiSentUser bean = new DDTongZhiSentUser();
            bean.rosterCodes = source.readArrayList(String.class.getClassLoader());
            bean.userCodes = source.readArrayList(String.class.getClassLoader());
            bean.isToAll = source.readInt() == 1;
            return bean;
        }

        @Override
        public DDTongZhiSentUser[] newArray(int size) {
            return new DDTongZhiSentUser[size];
        }
    };
}
