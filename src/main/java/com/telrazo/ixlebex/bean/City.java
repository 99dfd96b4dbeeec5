/*
 * Describes a region with codes, names, statistics, coordinates and an optional list of child City
 * entries, and carries it through an Android Parcel. It also converts to and from NewCity from the
 * db2 package, copying only the code, name, coordinates, parent name and short name.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.db2.NewCity;

import java.util.List;

public class City implements Parcelable {
    public String regionCode;    //  城市代码。		String
    public String regionName;    //  城市名称。  	String
    public String regionLevel;    //  城市级别。 	String
    public String parentCode;    //城市上级代码      String
    public double regionArea;    //  城市面积。  	Double
    public double regionPopulation;    //人口	Double
    public String regionPostCode;    //邮编:	String
    public String regionPhoneCode;    //区号	String	输出
    public String parentName;//上级名称
    public double longitude;
    public double latitude;
    public String regionMemo;    //  城市简介。		String
    public String nickName;    //城市简称
    public List<City> city;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field order (regionMemo before parentName, coordinates
        // last), and the private Parcel constructor reads in exactly this order; both must change
        // together.
        dest.writeString(this.regionCode);
        dest.writeString(this.regionName);
        dest.writeString(this.regionLevel);
        dest.writeString(this.parentCode);
        dest.writeDouble(this.regionArea);
        dest.writeDouble(this.regionPopulation);
        dest.writeString(this.regionPostCode);
        dest.writeString(this.regionPhoneCode);
        dest.writeString(this.regionMemo);
        dest.writeString(this.parentName);
        dest.writeString(this.nickName);
        // writeList writes each element with a type tag, so nested City entries go through their
        // own writeToParcel; readArrayList with City's class loader rebuilds them the same way, to
        // any depth.
        dest.writeList(this.city);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);

    }

    public City() {
    }

    private City(Parcel in) {
        this.regionCode = in.readString();
        this.regionName = in.readString();
        this.regionLevel = in.readString();
        this.parentCode = in.readString();
        this.regionArea = in.readDouble();
        this.regionPopulation = in.readDouble();
        this.regionPostCode = in.readString();
        this.regionPhoneCode = in.readString();
        this.regionMemo = in.readString();
        this.parentName = in.readString();
        this.nickName = in.readString();
        this.city = in.readArrayList(City.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public City(NewCity newcity) {
        // The numeric code becomes text by string concatenation, e.g. 4401 becomes "4401"; level,
        // area, population and the other uncopied fields stay at their defaults.
        this.regionCode = "" + newcity.regionCode;
        this.regionName = newcity.regionName;
        this.latitude = newcity.latitude;
        this.longitude = newcity.longitude;
        this.parentName = newcity.parentName;
        this.nickName = newcity.nickName;
    }

    public NewCity toNewCity() {
        NewCity newCity = new NewCity();
        // Long.parseLong throws NumberFormatException when regionCode is null, empty or not a
        // plain number, so only cities with numeric codes can be converted.
        newCity.regionCode = Long.parseLong(this.regionCode);
        newCity.regionName = this.regionName;
        newCity.latitude = this.latitude;
        newCity.longitude = this.longitude;
        newCity.parentName = this.parentName;
        newCity.nickName = this.nickName;
        return newCity;
    }
}
