/*
 * Describes a link between a user and a group, with a relation code, the side that started it and
 * notes. It travels as a Parcelable, and getSource turns startType into a display phrase.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Relation implements Parcelable {

	public String groupCode;
	public String memo;
	/** 关系 */
	public int relation;
	/** 车队用：被邀请方UserCode */
	public String userCode;
	/** 发起方式: 1-邀请,2-申请 */
	public int startType;
	public String attachMemo;

	public String getSource(int infoType) {
		// infoType 为1时按司机视角描述
		if (infoType == 1) {
			if (startType == 2)
				return "我申请加入";
			else if (startType == 1)
				return "邀请我加入";
		} else {
			if (startType == 1)
				return "我邀请加入";
			else if (startType == 2)
				return "申请加入我";
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor exactly.
		dest.writeString(this.groupCode);
		dest.writeString(this.memo);
		dest.writeInt(this.relation);
		dest.writeString(this.userCode);
		dest.writeInt(this.startType);
		dest.writeString(this.attachMemo);
	}

	public Relation() {
	}

	protected Relation(Parcel in) {
		this.groupCode = in.readString();
		this.memo = in.readString();
		this.relation = in.readInt();
		this.userCode = in.readString();
		this.startType = in.readInt();
		this.attachMemo = in.readString();
	}

	public static final Parcelable.Creator<Relation> CREATOR = new Parcelable.Creator<Relation>() {
		@Override
		public Relation createFromParcel(Parcel source) {
			return new Relation(source);
		}

		@Override
		public Relation[] newArray(int size) {
			return new Relation[size];
		}
	};
}
