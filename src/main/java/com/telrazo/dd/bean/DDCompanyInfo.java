/*
 * Carries a company's profile, coordinates and business cities, and can be both parcelled between
 * Android components and Java-serialized. Parcelling writes the cities as a list. Java
 * serialization swaps that list for a Gson JSON string written after the default fields and parses
 * it back on read. getYeWu formats the city names for display.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.bean.City;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class DDCompanyInfo implements Parcelable, Serializable {
	public String companyCode;
	public String logo;
	public String companyName;
	public String linkMan;
	public String companyPhone;
	public String companyDesc;
	//主营
	public String companyScope;
	public String companyAddr;
	public double lat;
	public double lon;
	//业务城市
	public List<City> bizCitys;
	
	/**
	 * Reads fields in the exact order writeToParcel writes them, ending with the city list.
	 */
	public static Creator<DDCompanyInfo> CREATOR = new Creator<DDCompanyInfo>() {

		@Override
		public DDCompanyInfo[] newArray(int size) {
			return new DDCompanyInfo[size];
		}

		@Override
		public DDCompanyInfo createFromParcel(Parcel source) {
			DDCompanyInfo info = new DDCompanyInfo();
			info.companyCode = source.readString();
			info.logo = source.readString();
			info.companyName = source.readString();
			info.linkMan = source.readString();
			info.companyPhone = source.readString();
			info.companyDesc = source.readString();
			info.companyScope = source.readString();
			info.companyAddr = source.readString();
			info.lat = source.readDouble();
			info.lon = source.readDouble();
			// The City class loader is needed so the list's elements can be rebuilt.
			info.bizCitys = source.readArrayList(City.class.getClassLoader());
			return info;
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(companyCode);
		dest.writeString(logo);
		dest.writeString(companyName);
		dest.writeString(linkMan);
		dest.writeString(companyPhone);
		dest.writeString(companyDesc);
		dest.writeString(companyScope);
		dest.writeString(companyAddr);
		dest.writeDouble(lat);
		dest.writeDouble(lon);
		// writeList writes each City element and is read back by readArrayList; keep it last to
		// match CREATOR.
		dest.writeList(bizCitys);
		
	}
	
	/**
	 * City is only Parcelable, so the business cities go into the serialized form (the saved
	 * login) as JSON.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The list is nulled only while the default fields are written, then restored, so the
		// object is unchanged afterwards. The JSON string follows the default fields in the
		// stream.
		List<City> citys = bizCitys;
		bizCitys = null;
		out.defaultWriteObject();
		bizCitys = citys;
		out.writeObject(new Gson().toJson(citys));
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Must read in the same order as writeObject: default fields first, then the JSON string.
		// A null list was written as the JSON "null" and comes back null.
		in.defaultReadObject();
		bizCitys = new Gson().fromJson((String) in.readObject(), new TypeToken<List<City>>() {
		}.getType());
	}

	public String getYeWu() {
		// A null list yields "". Null entries are skipped.
		int size = bizCitys == null ? 0 : bizCitys.size();
		String yewu = "";
		for (int i = 0; i < size; i++) {
			City city = bizCitys.get(i);
			if (city != null) {
				// Each name is preceded by three spaces, so ["A", "B"] gives "   A   B", including
				// the leading spaces.
				yewu = yewu + "   " + city.regionName;
			}
		}
		return yewu;
	}
}
