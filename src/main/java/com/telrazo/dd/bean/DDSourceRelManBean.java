/*
 * Parcels a relation entry (distance, group code, memo, read flag, relation value, user and
 * vehicle), writing and reading the seven fields in one fixed order. The read flag is stored as 1
 * for true and 0 for false.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;

public class DDSourceRelManBean implements Parcelable{
	/**与我距离*/
	public double distance;
	public String groupCode;
	public String memo;
	/**是否是已读*/
	public boolean read;
	/**关系*/
	public int rel;
	public UserInfo user;
	public Vehicle vehicle;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(distance);
		dest.writeString(groupCode);
		dest.writeString(memo);
		dest.writeInt(read ? 1 : 0);
		dest.writeInt(rel);
		// writeParcelable records each nested object's class name, which createFromParcel resolves
		// with the UserInfo and Vehicle class loaders.
		dest.writeParcelable(user, flags);
		dest.writeParcelable(vehicle, flags);
	}
	
	public static Parcelable.Creator<DDSourceRelManBean> CREATOR = new Creator<DDSourceRelManBean>() {
		
		@Override
		public DDSourceRelManBean[] newArray(int size) {
			return new DDSourceRelManBean[size];
		}
		
		@Override
		public DDSourceRelManBean createFromParcel(Parcel dest) {
			DDSourceRelManBean bean = new DDSourceRelManBean();
			bean.distance = dest.readDouble();
			bean.groupCode = dest.readString();
			bean.memo = dest.readString();
			// Only 1 reads as true; any other value gives false, which matches the 1/0 written by
			// writeToParcel.
			bean.read = dest.readInt() == 1 ? true : false;
			bean.rel = dest.readInt();
			bean.user = dest.readParcelable(UserInfo.class.getClassLoader());
			bean.vehicle = dest.readParcelable(Vehicle.class.getClassLoader());
			return bean;
		}
	};
}
