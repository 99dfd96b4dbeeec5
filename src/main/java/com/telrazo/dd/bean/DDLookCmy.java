/*
 * Pairs a Group with a read flag and parcels both; the flag is stored inverted, as 0 for read and
 * 1 for unread.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.Group;

public class DDLookCmy implements Parcelable {
	public Group groupInfo ;
	public boolean read;//true 为已读
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel write, int flags) {
		write.writeParcelable(groupInfo, flags);
		// true is written as 0 and false as 1, and createFromParcel maps 0 back to true, so both
		// sides must change together.
		write.writeInt(read?0:1);
	}
	
	public static Parcelable.Creator<DDLookCmy> CREATOR = new Creator<DDLookCmy>() {

		@Override
		public DDLookCmy[] newArray(int size) {
			return new DDLookCmy[size];
		}

		@Override
		public DDLookCmy createFromParcel(Parcel source) {
			DDLookCmy cmy = new DDLookCmy();
			cmy.groupInfo = source.readParcelable(Group.class.getClassLoader());
			cmy.read = source.readInt() == 0 ? true : false;
			return cmy;
		}
	};
}
