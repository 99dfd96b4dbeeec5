/*
 * Represents one driver as shown in driver lists: location, user identity, vehicle, pinyin index
 * keys, selection flags and a rating, all flattened into public fields. Several constructors and
 * two setData overloads build or refresh it from different driver detail shapes. Each copies a
 * different subset, so any field a source lacks keeps its old or default value. It travels between
 * Android components as a Parcelable, whose writer and CREATOR must keep the same field order, and
 * it offers formatted strings for location and vehicle text.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.util.PinYin;

/**
 * Besides the getters and setters, callers also read and write the public fields directly.
 */
public class DDBigDriver_V2  implements Parcelable {
	public String userCode;

	//location info
	public Long distanceTime;
	public String address;
	public String city;
	public String county;
	public double longitude;
	public double latitude;
	/**
	 * Set only from a DDDriver or from a parcel; the other constructors and both setData overloads
	 * leave it untouched.
	 */
	public String distance;
	
	//userInfo
	public String memo;
	public String userLogo;
	public String userName;
	public String uid;
	public boolean idCardIsPass;
	
	//vehicle info
	public String construct;
	public String plateCode;
	public String truckLength;
	public String vehicleaxle;
	/**
	 * Filled only by the all-fields constructor and the parcel. The DDDriver constructor puts its
	 * driver's spell into spellQuan instead.
	 */
	public String spell;
	
	//索引
	public String spellQuan;
	/**
	 * Holds one upper-case letter when built from DDDriver or from DDDriverDetailInfo without
	 * firstLetter, or "" when the DDDriver has no usable letter.
	 */
	public String spellFirst;
	public String spellSuo;
	/**
	 * No constructor or setData sets these three flags. They start false and change only through
	 * direct assignment or a parcel round trip.
	 */
	public boolean isLast = false;
	public boolean isSelected = false;
	public boolean isAlreadySelect = false;
	
	//是否需要确认
	public boolean needConfirm;
	public Grade commentGrade;
	
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
	 * reordered there must be changed here in the same position, or every later field is read from
	 * the wrong slot.
	 */
	public static Creator<DDBigDriver_V2> CREATOR = new Creator<DDBigDriver_V2>() {
		@Override
		public DDBigDriver_V2[] newArray(int size) {
			return new DDBigDriver_V2[size];
		}
		@Override
		public DDBigDriver_V2 createFromParcel(Parcel source) {
			DDBigDriver_V2 driver = new DDBigDriver_V2();
			driver.userCode = source.readString();
			// readValue pairs with writeValue, so a null distanceTime survives the round trip as
			// null instead of failing to unbox.
			driver.distanceTime = (Long) source.readValue(Long.class.getClassLoader());
			driver.address = source.readString();
			driver.city = source.readString();
			driver.county = source.readString();
			driver.longitude = source.readDouble();
			driver.latitude = source.readDouble();
			driver.spell = source.readString();
			driver.memo = source.readString();
			driver.userLogo = source.readString();
			driver.userName = source.readString();
			driver.uid = source.readString();
			// Booleans travel as ints, and only 1 reads back as true.
			driver.idCardIsPass = source.readInt() == 1;
			driver.construct = source.readString();
			driver.plateCode = source.readString();
			driver.truckLength = source.readString();
			driver.vehicleaxle = source.readString();
			driver.spellQuan = source.readString();
			driver.spellFirst = source.readString();
			driver.spellSuo = source.readString();
			driver.isLast = source.readInt() == 1;
			driver.isSelected = source.readInt() == 1;
			
			driver.isAlreadySelect = source.readInt() == 1;
			driver.distance = source.readString();
			driver.needConfirm = source.readInt() == 1;
			// A null Grade written by writeParcelable comes back as null.
			driver.commentGrade = source.readParcelable(Grade.class.getClassLoader());
			return driver;
		}
	};
	
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public Long getDistanceTime() {
		return distanceTime;
	}
	public void setDistanceTime(Long distanceTime) {
		this.distanceTime = distanceTime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getSpell() {
		return spell;
	}
	public void setSpell(String spell) {
		this.spell = spell;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getUserLogo() {
		return userLogo;
	}
	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean getIdCardIsPass() {
		return idCardIsPass;
	}
	public void setIdCardIsPass(boolean idCardIsPass) {
		this.idCardIsPass = idCardIsPass;
	}
	public String getConstruct() {
		return construct;
	}
	public void setConstruct(String construct) {
		this.construct = construct;
	}
	public String getPlateCode() {
		return plateCode;
	}
	public void setPlateCode(String plateCode) {
		this.plateCode = plateCode;
	}
	public String getTruckLength() {
		return truckLength;
	}
	public void setTruckLength(String truckLength) {
		this.truckLength = truckLength;
	}
	public String getVehicleaxle() {
		return vehicleaxle;
	}
	public void setVehicleaxle(String vehicleaxle) {
		this.vehicleaxle = vehicleaxle;
	}
	public String getSpellQuan() {
		return spellQuan;
	}
	public void setSpellQuan(String spellQuan) {
		this.spellQuan = spellQuan;
	}
	public String getSpellFirst() {
		return spellFirst;
	}
	public void setSpellFirst(String spellFirst) {
		this.spellFirst = spellFirst;
	}
	public String getSpellSuo() {
		return spellSuo;
	}
	public void setSpellSuo(String spellSuo) {
		this.spellSuo = spellSuo;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	

	public Grade getCommentGrade() {
		return commentGrade;
	}

	public void setCommentGrade(Grade commentGrade) {
		this.commentGrade = commentGrade;
	}

	/**
	 * Expects a non-null value. It creates a Grade only when none exists yet, then keeps just the
	 * int part, for example 4L gives grade 4.
	 */
	public void setCommentGrade(Long longType) {
		if (this.commentGrade == null) {
			this.commentGrade = new Grade();
		}
		this.commentGrade.grade = longType.intValue();
	}

	public DDBigDriver_V2() {}
	
	public DDBigDriver_V2(String userCode) {
		this.userCode = userCode;
	}
	/**
	 * Copies every argument except distance and needConfirm, which keep their defaults.
	 */
	public DDBigDriver_V2(String userCode, Long distanceTime, String address, String city, String county, double longitude, double latitude, 
			String spell, String memo, String userLogo, String userName, boolean idCardIsPass, String construct, String  plateCode, String truckLength,
			String vehicleaxle, String spellQuan, String spellFirst, String spellSuo, String uid, Long grade) {
		this.userCode = userCode;
		this.distanceTime = distanceTime;
		this.address = address;
		this.city = city;
		this.county = county;
		this.longitude = longitude;
		this.latitude = latitude;
		this.spell = spell;
		this.memo = memo;
		this.userLogo = userLogo;
		this.userName = userName;
		this.idCardIsPass = idCardIsPass;
		this.construct = construct;
		this.plateCode = plateCode;
		this.truckLength = truckLength;
		this.vehicleaxle = vehicleaxle;
		this.spellFirst = spellFirst;
		this.spellQuan = spellQuan;
		this.spellSuo = spellSuo;
		this.uid = uid;
		// commentGrade is always null at this point in a new object, so a fresh Grade is always
		// created. A null grade argument is stored as 0.
		if (commentGrade == null) {
			commentGrade = new Grade();
		}
		this.commentGrade.grade = grade == null ? 0 : grade.intValue();
	}
	
	/**通过DDDriver 生成 DDBigDriver*/
	public DDBigDriver_V2(DDDriver driver) {
		// Requires a DDDriver with non-null location and user info; the vehicle may be absent.
		this.memo = driver.memo;
		DriverLocation driverLocation = driver.getLocation();
		this.distanceTime = driverLocation.timeStamp;
		this.address = driverLocation.address;
		this. city = driverLocation.city;
		this.county = driverLocation.county;
		this.longitude = driverLocation.longitude;
		this.latitude =driverLocation.latitude;
		this.distance = driver.distance;
		UserInfo userInfo= driver.getUserInfo();
		this.userCode = userInfo.userCode;
		this.userLogo = userInfo.userLogo;
		this.userName = userInfo.userName;
		this.uid = userInfo.uid;
		this.idCardIsPass = userInfo.idCardIsPass;
		this.needConfirm = userInfo.needConfirm;
		// substring throws on a null or empty spellLetter, and the catch turns that into "". For
		// example, "zs" gives "Z".
		try {
			this.spellFirst = driver.spellLetter.substring(0, 1).toUpperCase();
		} catch (Exception e) {
			this.spellFirst = "";
		}
		this.spellQuan = driver.spell;
		this.spellSuo = driver.spellLetter;
		Vehicle vehicleInfo = driver.getVehicle();
		// Without a vehicle, construct, truckLength, plateCode and vehicleaxle stay null.
		if (vehicleInfo != null) {
			this.construct = vehicleInfo.construct;
			this.truckLength = vehicleInfo.truckLength;
			this.plateCode =vehicleInfo.plateCode;
			this.vehicleaxle = vehicleInfo.vehicleaxle;
		}
		// Shares the driver's Grade object rather than copying it, so a later
		// setCommentGrade(Long) changes the source's grade too.
		this.commentGrade = driver.commentGrade;
	}
	
	/**通过DDDriverDetailInfo 生成 DDBigDriver*/
	public DDBigDriver_V2(DDDriverDetailInfo info) {
		// memo is null when the driver has no group relation.
		this.memo = info.groupMemberRel == null ? null : info.groupMemberRel.memo;
		// This source carries no location, so distanceTime is 0 instead of null. The address, city
		// and coordinates stay at their defaults.
		this.distanceTime = 0L;
		UserInfo userInfo = info.userInfo;
		this.userCode = userInfo.userCode;
		this.userLogo = userInfo.userLogo;
		this.userName = userInfo.userName;
		this.uid = userInfo.uid;;
		// Only idCardState 3 counts as passed, unlike setData, which copies userInfo.idCardIsPass
		// directly.
		this.idCardIsPass = userInfo.idCardState == 3;
		this.needConfirm = userInfo.needConfirm;
		if (!TextUtils.isEmpty(info.firstLetter)) {
			this.spellFirst = info.firstLetter;
		} else {
			// When the server sends no first letter, the index letter is the upper-cased first
			// character of the pinyin of userName.
			this.spellFirst = String.valueOf(PinYin.getPinYin(info.userInfo.userName).charAt(0)).toUpperCase();
		}
		this.spellQuan = info.spell;
		this.spellSuo = info.spellLetter;
		Vehicle vehicleInfo = info.vehicleInfo;
		this.construct = vehicleInfo.construct;
		this.truckLength = vehicleInfo.truckLength;
		this.plateCode =vehicleInfo.plateCode;
		this.vehicleaxle = vehicleInfo.vehicleaxle;
		this.commentGrade = info.commentGrade;
	}
	
	/**通过DriverDetailInfo 生成 DDBigDriver*/
	public DDBigDriver_V2(DriverDetailInfo driverDetailInfo) {
		// Location, memo and all spell fields are left at their defaults for this source.
		this.distanceTime = 0L;
		DriverDetailInfo.PersonalInfo personalInfo = driverDetailInfo.getDriver();
		this.userCode = personalInfo.getUsercode();
		this.userLogo = personalInfo.getUserlogourl();
		this.userName = personalInfo.getUsername();
		// uid is filled from the user's mobile number here.
		this.uid = personalInfo.getUsermobile();
		this.idCardIsPass = personalInfo.getCertifystate() == 3;
		this.needConfirm = personalInfo.isNeedconfirm();
		
		Vehicle vehicleInfo = driverDetailInfo.vehicle;
		this.construct = vehicleInfo.construct;
		this.truckLength = vehicleInfo.truckLength;
		this.plateCode =vehicleInfo.plateCode;
		this.vehicleaxle = vehicleInfo.vehicleaxle;
		// Only certify state 3 sets idCardIsPass.
		this.commentGrade=driverDetailInfo.commentgrade;
	} 
	
	/**获取位置*/
	public String getQu(boolean showShenglve) {
		// County wins over address: a city and county of "A" and "B" give "AB", and a county alone
		// gives just the county. Only when county is empty does the address come into play.
		if (!TextUtils.isEmpty(county)) {
			if (!TextUtils.isEmpty(city)) {
				return city + county;
			} else {
				return county;
			}
		} else {
			if (!TextUtils.isEmpty(address)) {
				if (showShenglve) {
					// With showShenglve, any address of 9 or more characters becomes its first 9
					// characters plus "..". For example, a 12-character address keeps 9 characters
					// and ends in "..".
					return address.length() >= 9 ? address.substring(0, 9) + ".." : address;
				} else {
					return address;
				}
			} else {
				return "";
			}
		}
	}
	
	/**车型 车长*/
	public String getInfo() {
		// Builds "construct length" with a space between. For example, "X" and "9.6" give "X
		// 9.6米", and "9.6米" is not suffixed twice. An empty length still leaves the trailing space
		// after construct.
		String c =  construct == null ? "": construct + " ";
		String t = "";
		if (null != truckLength) {
			if (!truckLength.equals("")) {
				if(!truckLength.endsWith("米")){
					t = truckLength + "米";
				}else{
					t = truckLength ;
				}
			}
		}
		return c+t;
	}



	/**车型 车轴 去掉标点符号*/
	public String getInfoNobiaodian() {
		// The comma joins construct and axle so that empty parts can be trimmed.
		String c =  TextUtils.isEmpty(construct)?"": construct + ",";
		String t =  TextUtils.isEmpty(vehicleaxle)?"": vehicleaxle ;
		String  info = c + t ;
		if (info.startsWith(",")) {
			info = info.substring(1, info.length());
		}
		if(info.endsWith(",")) {
			info = info.substring(0, info.length() - 1);
		}
		// Every comma is removed at the end, including commas inside either field, so "X" and "6"
		// give "X6".
		return info.replace(",", "");
	}


	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes fields in the order CREATOR reads them; keep the two in step.
		dest.writeString(userCode);
		// A null distanceTime is written as a null marker, so it comes back null.
		dest.writeValue(distanceTime);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(county);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(spell);
		dest.writeString(memo);
		dest.writeString(userLogo);
		dest.writeString(userName);
		dest.writeString(uid);
		dest.writeInt(idCardIsPass ? 1 : 0);
		dest.writeString(construct);
		dest.writeString(plateCode);
		dest.writeString(truckLength);
		dest.writeString(vehicleaxle);
		dest.writeString(spellQuan);
		dest.writeString(spellFirst);
		dest.writeString(spellSuo);
		dest.writeInt(isLast ? 1 : 0);
		dest.writeInt(isSelected ? 1 : 0);
		dest.writeInt(isAlreadySelect ? 1 : 0);
		dest.writeString(distance);
		dest.writeInt(needConfirm ? 1 : 0);
		// writeParcelable accepts null and writes a marker that reads back as null.
		dest.writeParcelable(commentGrade, 0);
	}
	
	
	/**
	 * Refreshes the driver from a detail record. It requires non-null groupMemberRel, location,
	 * userInfo and vehicleInfo, and leaves distance, spell and the selection flags as they were.
	 */
	public void setData(DDDriverDetailInfo info) {
		this.memo = info.groupMemberRel.memo;
		DriverLocation dl = info.location;
		this.distanceTime = dl.timeStamp;
		this.address = dl.address;
		this. city = dl.city;
		this.county = dl.county;
		this.longitude = dl.longitude;
		this.latitude = dl.latitude;
		UserInfo userInfo = info.userInfo;
		this.userCode = userInfo.userCode;
		this.userLogo = userInfo.userLogo;
		this.userName = userInfo.userName;
		this.uid = userInfo.uid;
		this.idCardIsPass = userInfo.idCardIsPass;
		this.needConfirm = userInfo.needConfirm;
		// Copies firstLetter as given, even when empty, without the pinyin fallback the
		// constructor uses.
		this.spellFirst = info.firstLetter;
		this.spellQuan = info.spell;
		this.spellSuo = info.spellLetter;
		Vehicle vehicle = info.vehicleInfo;
		this.construct = vehicle.construct;
		this.truckLength = vehicle.truckLength;
		this.plateCode =vehicle.plateCode;
		this.vehicleaxle = vehicle.vehicleaxle;
		this.commentGrade = info.commentGrade;
	}
	
	/**
	 * Updates only identity, vehicle and grade. Location, memo and every spell field keep their
	 * current values.
	 */
	public void setData(DriverDetailInfo info) {
		DriverDetailInfo.PersonalInfo personalInfo = info.getDriver();
		this.userCode = personalInfo.getUsercode();
		this.userLogo = personalInfo.getUserlogourl();
		this.userName = personalInfo.getUsername();
		this.uid = personalInfo.getUsermobile();
		this.idCardIsPass = personalInfo.getCertifystate() == 3;
		this.needConfirm = personalInfo.isNeedconfirm();
		Vehicle vehicle = info.vehicle;
		this.construct = vehicle.construct;
		this.truckLength = vehicle.truckLength;
		this.plateCode =vehicle.plateCode;
		this.vehicleaxle = vehicle.vehicleaxle;
		this.commentGrade = info.commentgrade;
	}
}
