/*
 * Describes a loading or unloading zone: its code, name, kind and type, the owning company and
 * region, a contact, map coordinates and image, plus a selection flag. Instances round-trip
 * through a Parcel via writeToParcel and the protected Parcel constructor, which read the fields
 * in the same order. Identity for equals and hashCode is the zoneCode alone, so sets and list
 * lookups treat two beans with the same zone code as the same zone.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class DDZoneBean extends RopResult implements Parcelable {
	/** 地址简述 **/
	public String address;
	/** 地址地图图片url **/
	public String addressMapUrl;
	/** 单位编码 **/
	public String companyCode;
	/** 单位名称 **/
	public String companyName;
	/** 纬度 **/
	public double lat;
	/** 经度 **/
	public double lon;
	/** 地区编码 **/
	public String regionCode;
	/** 地区名称 **/
	public String regionName;
	/** 装卸载区编码 **/
	public String zoneCode;
	/** 装卸载区类型 **/
	public int zoneKind;
	/** 装卸载名称 **/
	public String zoneName;
	public String zoneMemo;
	public int zoneType;
	public String contastName;
	public String contastTel;
	public boolean isCheck;// 是否被选中



	public DDZoneBean() {
		super();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.address);
		dest.writeString(this.addressMapUrl);
		dest.writeString(this.companyCode);
		dest.writeString(this.companyName);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lon);
		dest.writeString(this.regionCode);
		dest.writeString(this.regionName);
		dest.writeString(this.zoneCode);
		dest.writeInt(this.zoneKind);
		dest.writeString(this.zoneName);
		dest.writeString(this.zoneMemo);
		dest.writeInt(this.zoneType);
		// The boolean travels as one byte, 1 or 0, and is written before the contact fields; the
		// Parcel constructor reads it back at the same position.
		dest.writeByte(isCheck ? (byte) 1 : (byte) 0);
		dest.writeString(this.contastName);
		dest.writeString(this.contastTel);
	}


	/**
	 * Returns true only when both coordinates are non-zero, so a zone with lat 31.2 and lon 0
	 * counts as having no location.
	 */
	public boolean isNotNull() {

		return lon != 0 && lat != 0;
	}

	protected DDZoneBean(Parcel in) {
		this.address = in.readString();
		this.addressMapUrl = in.readString();
		this.companyCode = in.readString();
		this.companyName = in.readString();
		this.lat = in.readDouble();
		this.lon = in.readDouble();
		this.regionCode = in.readString();
		this.regionName = in.readString();
		this.zoneCode = in.readString();
		this.zoneKind = in.readInt();
		this.zoneName = in.readString();
		this.zoneMemo = in.readString();
		this.zoneType = in.readInt();
		this.isCheck = in.readByte() != 0;
		this.contastName = in.readString();
		this.contastTel = in.readString();
	}

	/**
	 * Equal when o is this same object, or another DDZoneBean whose non-null zoneCode matches this
	 * one; all other fields are ignored. Two separate beans whose zone codes are both null are
	 * never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (this == o) {
				return true;
			} else {
				if (o instanceof DDZoneBean) {
					DDZoneBean tmp = (DDZoneBean) o;
					if (tmp.zoneCode != null && tmp.zoneCode.equals(zoneCode))
						return true;
					else
						return false;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return zoneCode == null ? 0 : zoneCode.hashCode();
	}

	/**
	 * Overload that forwards to equals(Object), so a call with a DDZoneBean static type gets the
	 * same result.
	 */
	public boolean equals(DDZoneBean b) {

		return equals((Object) b);
	}

	public static final Creator<DDZoneBean> CREATOR = new Creator<DDZoneBean>() {
		@Override
		public DDZoneBean createFromParcel(Parcel source) {
			return new DDZoneBean(source);
		}

		@Override
		public DDZoneBean[] newArray(int size) {
			return new DDZoneBean[size];
		}
	};
}
