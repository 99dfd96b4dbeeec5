/*
 * Wraps a DDDriver with a read flag and parcels both in a fixed order, storing the flag as 1 for
 * true and 0 for false.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DDSourceRelManBean2 implements Parcelable{
	public DDDriver dto;
	
	/**是否是已读*/
	public boolean read;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(dto, flags);
		dest.writeInt(read ? 1 : 0);
	}
	
	public static Parcelable.Creator<DDSourceRelManBean2> CREATOR = new Creator<DDSourceRelManBean2>() {
		
		@Override
		public DDSourceRelManBean2[] newArray(int size) {
			return new DDSourceRelManBean2[size];
		}
		
		@Override
		public DDSourceRelManBean2 createFromParcel(Parcel dest) {
			DDSourceRelManBean2 bean = new DDSourceRelManBean2();
			// readParcelable resolves the class name written by writeParcelable with the DDDriver
			// class loader.
			bean.dto = dest.readParcelable(DDDriver.class.getClassLoader());
			// Only 1 reads as true; any other value gives false.
			bean.read = dest.readInt() == 1 ? true : false;
			return bean;
		}
	};
}
