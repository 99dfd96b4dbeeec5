/*
 * Records one route search between a start city and an end city, with the search time and a
 * storage id. Each end of the route has a region code, name, coordinates, parent region and
 * nickname. It moves between Android components as a Parcelable. sortHis orders a history list
 * with the newest search first. The full constructor takes its arguments in the same order as the
 * Parcel format, which makes the two easy to check side by side.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

// SearchRouteHis(搜索路线历史)
// - id : 唯一键
// - time : 搜索时间
// - startCityRegionCode : 起始城市code
// - startCityRegionName : 起始城市名
// - startCityLatitude : 起始城市的纬度
// - startCityLongitude : 起始城市的经度
// - startCityParentName : 起始城市的父地区名
// - startCityNickName : 起始城市的别名
// - endCityRegionCode : 终点城市code
// - endCityRegionName : 终点城市名
// - endCityLatitude : 终点城市的纬度
// - endCityLongitude : 终点城市的经度
// - endCityParentName : 终点城市的父地区名
// - endCityNickName : 终点城市的别名
public class SearchRouteHis implements Parcelable {
	/**
	 * id is boxed, so it can be null before storage assigns one. writeToParcel unboxes it,
	 * however, so parceling a record with a null id throws NullPointerException.
	 */
	public Long id;
	/**
	 * time is the first sort key in sortHis; a larger value sorts earlier.
	 */
	public long time;
	public String startCityRegionCode;
	public String startCityRegionName;
	/**
	 * Coordinates are primitive doubles, so an unset one reads as 0.0 rather than null.
	 */
	public double startCityLatitude;
	public double startCityLongitude;
	public String startCityParentName;
	public String startCityNickName;
	public String endCityRegionCode;
	public String endCityRegionName;
	public double endCityLatitude;
	public double endCityLongitude;
	public String endCityParentName;
	public String endCityNickName;
    /**
     * All fields start as null or 0 until they are set.
     */
    public SearchRouteHis() {
    }
    public SearchRouteHis(Long id) {
        this.id = id;
    }
    /**
     * Assigns every field in the same order the Parcel format uses.
     */
    public SearchRouteHis(Long id, long time, String startCityRegionCode, String startCityRegionName,
            double startCityLatitude, double startCityLongitude, String startCityParentName, String startCityNickName,
            String endCityRegionCode, String endCityRegionName, double endCityLatitude, double endCityLongitude,
            String endCityParentName, String endCityNickName) {
        this.id = id;
        this.time = time;
        this.startCityRegionCode = startCityRegionCode;
        this.startCityRegionName = startCityRegionName;
        this.startCityLatitude = startCityLatitude;
        this.startCityLongitude = startCityLongitude;
        this.startCityParentName = startCityParentName;
        this.startCityNickName = startCityNickName;
        this.endCityRegionCode = endCityRegionCode;
        this.endCityRegionName = endCityRegionName;
        this.endCityLatitude = endCityLatitude;
        this.endCityLongitude = endCityLongitude;
        this.endCityParentName = endCityParentName;
        this.endCityNickName = endCityNickName;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public String getStartCityRegionCode() {
        return startCityRegionCode;
    }
    public void setStartCityRegionCode(String startCityRegionCode) {
        this.startCityRegionCode = startCityRegionCode;
    }
    public String getStartCityRegionName() {
        return startCityRegionName;
    }
    public void setStartCityRegionName(String startCityRegionName) {
        this.startCityRegionName = startCityRegionName;
    }
    public double getStartCityLatitude() {
        return startCityLatitude;
    }
    public void setStartCityLatitude(double startCityLatitude) {
        this.startCityLatitude = startCityLatitude;
    }
    public double getStartCityLongitude() {
        return startCityLongitude;
    }
    public void setStartCityLongitude(double startCityLongitude) {
        this.startCityLongitude = startCityLongitude;
    }
    public String getStartCityParentName() {
        return startCityParentName;
    }
    public void setStartCityParentName(String startCityParentName) {
        this.startCityParentName = startCityParentName;
    }
    public String getStartCityNickName() {
        return startCityNickName;
    }
    public void setStartCityNickName(String startCityNickName) {
        this.startCityNickName = startCityNickName;
    }
    public String getEndCityRegionCode() {
        return endCityRegionCode;
    }
    public void setEndCityRegionCode(String endCityRegionCode) {
        this.endCityRegionCode = endCityRegionCode;
    }
    public String getEndCityRegionName() {
        return endCityRegionName;
    }
    public void setEndCityRegionName(String endCityRegionName) {
        this.endCityRegionName = endCityRegionName;
    }
    public double getEndCityLatitude() {
        return endCityLatitude;
    }
    public void setEndCityLatitude(double endCityLatitude) {
        this.endCityLatitude = endCityLatitude;
    }
    public double getEndCityLongitude() {
        return endCityLongitude;
    }
    public void setEndCityLongitude(double endCityLongitude) {
        this.endCityLongitude = endCityLongitude;
    }
    public String getEndCityParentName() {
        return endCityParentName;
    }
    public void setEndCityParentName(String endCityParentName) {
        this.endCityParentName = endCityParentName;
    }
    public String getEndCityNickName() {
        return endCityNickName;
    }
    public void setEndCityNickName(String endCityNickName) {
        this.endCityNickName = endCityNickName;
    }
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fourteen values are written in a fixed layout: two longs, then six start values, then
		// six end values in the same pattern. Here id is unboxed from Long.
		dest.writeLong(this.id);
		dest.writeLong(this.time);
		dest.writeString(startCityRegionCode);
		dest.writeString(startCityRegionName);
		dest.writeDouble(startCityLatitude);
		dest.writeDouble(startCityLongitude);
		dest.writeString(startCityParentName);
		dest.writeString(startCityNickName);
		dest.writeString(endCityRegionCode);
		dest.writeString(endCityRegionName);
		dest.writeDouble(endCityLatitude);
		dest.writeDouble(endCityLongitude);
		dest.writeString(endCityParentName);
		dest.writeString(endCityNickName);
	}

	/**
	 * Parcel reads by position, so every long, string and double must be read in exactly the
	 * written order; one missed read shifts every later field.
	 */
	protected SearchRouteHis(Parcel in) {
		this.id = in.readLong();
		this.time=in.readLong();
		this.startCityRegionCode=in.readString();
		this.startCityRegionName=in.readString();
        this.startCityLatitude=in.readDouble();
        this.startCityLongitude=in.readDouble();
		this.startCityParentName=in.readString();
		this.startCityNickName=in.readString();
		this.endCityRegionCode=in.readString();
		this.endCityRegionName=in.readString();
        this.endCityLatitude=in.readDouble();
        this.endCityLongitude=in.readDouble();
		this.endCityParentName=in.readString();
		this.endCityNickName=in.readString();
	}

	/**
	 * Android finds this static CREATOR field by name when rebuilding a SearchRouteHis from a
	 * Parcel.
	 */
	public static final Creator<SearchRouteHis> CREATOR = new Creator<SearchRouteHis>() {
		@Override
		public SearchRouteHis createFromParcel(Parcel source) {
			return new SearchRouteHis(source);
		}

		@Override
		public SearchRouteHis[] newArray(int size) {
			return new SearchRouteHis[size];
		}
	};

	/**
	 * 排序,时间晚的在前
	 */
	public static Comparator<SearchRouteHis> sortHis = new Comparator<SearchRouteHis>() {
		// Returns -1 when lhs is newer and 1 when it is older. For example, times 2000 and 1000
		// put lhs first, so an ascending sort yields newest first.
		@Override
		public int compare(SearchRouteHis lhs, SearchRouteHis rhs) {
			// 时间
			if (lhs.time > rhs.time)
				return -1;
			else if (lhs.time < rhs.time)
				return 1;

			// 路线比较
			int d = lhs.hashCode() - rhs.hashCode();
			// When the times are equal, the order comes from the hashCode difference.
			// SearchRouteHis does not override hashCode, so this is Object's identity hash, and
			// two distinct records with the same time are ordered by those hashes rather than by
			// any route field.
			if (d != 0)
				return lhs.hashCode() - rhs.hashCode();
			// Region codes are compared only when the hash codes match, such as when a record is
			// compared with itself. The start code decides first, then the end code. A null code
			// on either side throws NullPointerException here.
			if (!lhs.startCityRegionCode.equals(rhs.startCityRegionCode)) {
				return lhs.startCityRegionCode
						.compareTo(rhs.startCityRegionCode);
			}
			if (!lhs.endCityRegionCode.equals(rhs.endCityRegionCode)) {
				return lhs.endCityRegionCode.compareTo(rhs.endCityRegionCode);
			}

			// Equal time, equal hash and equal codes on both ends count as the same position.
			return 0;
		}
	};
}
