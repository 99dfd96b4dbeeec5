/*
 * Holds one driver record as flat public fields (identity, group membership, last location, user
 * profile and vehicle details) and turns them into UserInfo, Vehicle and DriverLocation objects on
 * demand. getUserInfo, getVehicle and getLocation each build their object from the flat fields on
 * the first call and cache it in a field, so later calls return that same object. newTalk and
 * toNewDriver go through getUserInfo, so they share that cached user. Instances sort by rel
 * through compare or compareTo. The object moves between Android components as a Parcelable, and
 * writeToParcel and the Parcel constructor handle every field in one fixed order.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.GoodsCard;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;

import java.util.Comparator;

/**
 * Implements Comparator as well as Comparable, so any instance can be passed as the comparator for
 * a list of drivers; compare ignores the instance it is called on and looks only at its two
 * arguments.
 */
public class DDDriver implements Parcelable, Comparator<DDDriver>, Comparable<DDDriver> {

	/**
	 * Boxed so it can be null; writeToParcel writes it with writeValue, so a null id comes back as
	 * null after the parcel round trip.
	 */
	public Long id;
	
	public String dispatcherCode;
	
	public String distance;
	
	public String groupCode;
	
	/**
	 * 成员 关系
	 */
	public int rel;
	
	/**
	 * 成员备注
	 */
	public String memo;
	
	public String spell;
	
	/** 首字母 */
	public String spellLetter;
	
	/**
	 * 司机注册状态
	 */
	public int state;
	
	public boolean isSelected;
	
	/**
	 * 司机 当前定位时间
	 */
	public long locationTimeStamp;
	
	/**
	 * 司机 当前定位地址
	 */
	public String locationAddress;
	
	/**
	 * 司机 当前定位城市
	 */
	public String locationCity;
	
	/**
	 * 司机 当前定位县区
	 */
	public String locationCounty;
	
	/**
	 * 司机 当前定位 经度
	 */
	public double locationLongitude;
	
	/**
	 * 司机 当前定位 纬度
	 */
	public double locationLatitude;
	
	/**
	 * 司机注册用户代码
	 */
	public String ddDriverUserCode;
	
	/**
	 * 司机用户头像地址
	 */
	public String ddDriverUserLogo;
	
	/**
	 * 司机用户姓名
	 */
	public String ddDriverUserName;
	
	/**
	 * 司机用户昵称
	 */
	public String ddDriverUserNick;
	
	/**
	 * 司机用户UID
	 */
	public String ddDriverUserUid;
	
	/**
	 * 司机实名认证状态
	 */
	public boolean ddDriverUserIdCardIsPass;
	
	/**
	 * 司机 是否需要确认
	 */
	public boolean ddDriverUserNeedConfirm;
	
	/**
	 * 司机 车辆 车型 代码
	 */
	public String ddDriverVehicleConstruct;
	
	/**
	 * 司机 车辆 车长
	 */
	public String ddDriverVehicleTruckLength;
	
	/**
	 * 司机 车辆 车牌号
	 */
	public String ddDriverVehiclePlateCode;
	
	/**
	 * 司机 车辆 车轴数
	 */
	public String ddDriverVehicleaxle;
	
	/**
	 * 司机 的车辆 信息
	 */
	public String ddDriverVehicle;
	
	/**
	 * Cached vehicle view, null until getVehicle builds it or a parcel supplies one; once set it
	 * is returned as is, and later changes to the ddDriverVehicle fields do not reach it.
	 */
	public Vehicle vehicle;
	
	/**
	 * Cached location view with the same rule as vehicle: getLocation builds it from the location
	 * fields only while it is null.
	 */
	public DriverLocation location;
	
	/**
	 * Set only by direct assignment or when read from a parcel; nothing in this class builds it.
	 */
	public GoodsCard cargoCard;
	
	/**
	 * Cached user view shared by getUserInfo, newTalk and toNewDriver; a non-null value read from
	 * a parcel wins over the flat ddDriverUser fields.
	 */
	public UserInfo user;

	/**
	 * Like cargoCard, only assigned directly or read from a parcel.
	 */
	public Grade commentGrade;
	
	public DDDriver(){
		
	}
	
	/**
	 * Takes a primitive long, so the id is autoboxed and is never null when set through this
	 * constructor.
	 */
	public DDDriver(long id) {
		this.id = id;
	}
	
	/**
	 * Sets every flat field except ddDriverVehicle; vehicle, location, user, cargoCard and
	 * commentGrade stay null, so the lazy getters later build their views from the values given
	 * here.
	 */
	public DDDriver(Long id, String dispatcherCode, String distance, String groupCode, int rel, String memo,
			String spell, String spellLetter, int state, boolean isSelected, long locationTimeStamp,
			String locationAddress, String locationCity, String locationCounty, double locationLongitude,
			double locationLatitude, String ddDriverUserCode, String ddDriverUserLogo, String ddDriverUserName,
			String ddDriverUserNick, String ddDriverUserUid, boolean ddDriverUserIdCardIsPass,
			boolean ddDriverUserNeedConfirm, String ddDriverVehicleConstruct, String ddDriverVehicleTruckLength,
			String ddDriverVehiclePlateCode, String ddDriverVehicleaxle) {
		this.id = id;
		this.dispatcherCode = dispatcherCode;
		this.distance = distance;
		this.groupCode = groupCode;
		this.rel = rel;
		this.memo = memo;
		this.spell = spell;
		this.spellLetter = spellLetter;
		this.state = state;
		this.isSelected = isSelected;
		this.locationTimeStamp = locationTimeStamp;
		this.locationAddress = locationAddress;
		this.locationCity = locationCity;
		this.locationCounty = locationCounty;
		this.locationLongitude = locationLongitude;
		this.locationLatitude = locationLatitude;
		this.ddDriverUserCode = ddDriverUserCode;
		this.ddDriverUserLogo = ddDriverUserLogo;
		this.ddDriverUserName = ddDriverUserName;
		this.ddDriverUserNick = ddDriverUserNick;
		this.ddDriverUserUid = ddDriverUserUid;
		this.ddDriverUserIdCardIsPass = ddDriverUserIdCardIsPass;
		this.ddDriverUserNeedConfirm = ddDriverUserNeedConfirm;
		this.ddDriverVehicleConstruct = ddDriverVehicleConstruct;
		this.ddDriverVehicleTruckLength = ddDriverVehicleTruckLength;
		this.ddDriverVehiclePlateCode = ddDriverVehiclePlateCode;
		this.ddDriverVehicleaxle = ddDriverVehicleaxle;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDispatcherCode() {
		return dispatcherCode;
	}

	public void setDispatcherCode(String dispatcherCode) {
		this.dispatcherCode = dispatcherCode;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public int getRel() {
		return rel;
	}

	public void setRel(int rel) {
		this.rel = rel;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getSpellLetter() {
		return spellLetter;
	}

	public void setSpellLetter(String spellLetter) {
		this.spellLetter = spellLetter;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public long getLocationTimeStamp() {
		return locationTimeStamp;
	}

	public void setLocationTimeStamp(long locationTimeStamp) {
		this.locationTimeStamp = locationTimeStamp;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public String getLocationCounty() {
		return locationCounty;
	}

	public void setLocationCounty(String locationCounty) {
		this.locationCounty = locationCounty;
	}

	public double getLocationLongitude() {
		return locationLongitude;
	}

	public void setLocationLongitude(double locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public double getLocationLatitude() {
		return locationLatitude;
	}

	public void setLocationLatitude(double locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public String getDdDriverUserCode() {
		return ddDriverUserCode;
	}

	public void setDdDriverUserCode(String ddDriverUserCode) {
		this.ddDriverUserCode = ddDriverUserCode;
	}

	public String getDdDriverUserLogo() {
		return ddDriverUserLogo;
	}

	public void setDdDriverUserLogo(String ddDriverUserLogo) {
		this.ddDriverUserLogo = ddDriverUserLogo;
	}

	public String getDdDriverUserName() {
		return ddDriverUserName;
	}

	public void setDdDriverUserName(String ddDriverUserName) {
		this.ddDriverUserName = ddDriverUserName;
	}

	public String getDdDriverUserNick() {
		return ddDriverUserNick;
	}

	public void setDdDriverUserNick(String ddDriverUserNick) {
		this.ddDriverUserNick = ddDriverUserNick;
	}

	public String getDdDriverUserUid() {
		return ddDriverUserUid;
	}

	public void setDdDriverUserUid(String ddDriverUserUid) {
		this.ddDriverUserUid = ddDriverUserUid;
	}

	public boolean getDdDriverUserIdCardIsPass() {
		return ddDriverUserIdCardIsPass;
	}

	public void setDdDriverUserIdCardIsPass(boolean ddDriverUserIdCardIsPass) {
		this.ddDriverUserIdCardIsPass = ddDriverUserIdCardIsPass;
	}

	public boolean getDdDriverUserNeedConfirm() {
		return ddDriverUserNeedConfirm;
	}

	public void setDdDriverUserNeedConfirm(boolean ddDriverUserNeedConfirm) {
		this.ddDriverUserNeedConfirm = ddDriverUserNeedConfirm;
	}

	public String getDdDriverVehicleConstruct() {
		return ddDriverVehicleConstruct;
	}

	public void setDdDriverVehicleConstruct(String ddDriverVehicleConstruct) {
		this.ddDriverVehicleConstruct = ddDriverVehicleConstruct;
	}

	public String getDdDriverVehicleTruckLength() {
		return ddDriverVehicleTruckLength;
	}

	public void setDdDriverVehicleTruckLength(String ddDriverVehicleTruckLength) {
		this.ddDriverVehicleTruckLength = ddDriverVehicleTruckLength;
	}

	public String getDdDriverVehiclePlateCode() {
		return ddDriverVehiclePlateCode;
	}

	public void setDdDriverVehiclePlateCode(String ddDriverVehiclePlateCode) {
		this.ddDriverVehiclePlateCode = ddDriverVehiclePlateCode;
	}

	public String getDdDriverVehicleaxle() {
		return ddDriverVehicleaxle;
	}

	public void setDdDriverVehicleaxle(String ddDriverVehicleaxle) {
		this.ddDriverVehicleaxle = ddDriverVehicleaxle;
	}

	public String getDdDriverVehicle() {
		return ddDriverVehicle;
	}

	public void setDdDriverVehicle(String ddDriverVehicle) {
		this.ddDriverVehicle = ddDriverVehicle;
	}

	/**
	 * 创建 对话 实体
	 * @param mycode
	 * @return
	 */
	public Talk newTalk(String mycode) {
		// Builds a new Talk aimed at this driver, with myCode as the caller's own code; each
		// timestamp comes from its own clock call, so createTime and lastMessageTime can differ by
		// a millisecond.
		Talk talk = new Talk();
		talk.myCode   		 = mycode;
		// The user view comes from getUserInfo(), which builds it from the flat fields if needed.
		UserInfo user = getUserInfo();
		talk.targetCode      = user.userCode;
		talk.targetName      = user.userName;
		talk.targetLogo      = user.userLogo;

		// Reads the vehicle field directly instead of calling getVehicle, so lastMessage is
		// assigned only when a Vehicle was already built by getVehicle, assigned, or read from a
		// parcel.
		if (vehicle != null) {
			talk.lastMessage = vehicle.getInfo();
		}
		talk.createTime      = System.currentTimeMillis();
		talk.lastMessageTime = System.currentTimeMillis();
		return talk;
	}

	public Contacts toNewDriver(String myCode) {
		// Builds a Contacts entry for this driver: certified comes from the user's idCardIsPass,
		// see and read start cleared, and time is the current clock.
		Contacts newDriver = new Contacts();
		newDriver.myCode      = myCode;
		// Like newTalk, this takes the user view from getUserInfo().
		UserInfo user = getUserInfo();
		newDriver.targetCode  = user.userCode;
		newDriver.targetLogo  = user.userLogo;
		newDriver.targetName  = user.userName;
		newDriver.certified   = user.idCardIsPass;
		// Fixed type code; every contact built here gets the same value.
		newDriver.type        = 5;
		newDriver.time= System.currentTimeMillis();
		newDriver.see= false;
		newDriver.read= false;
		
		// relation is copied from rel, the same value that compare and compareTo sort on.
		newDriver.relation    = rel;

		return newDriver;
	}

	/**
	 * For example, lhs.rel 1 and rhs.rel 3 give -1, so lhs sorts first; explicit comparisons
	 * instead of subtraction keep the sign correct even for extreme int values.
	 */
	@Override
	public int compare(DDDriver lhs, DDDriver rhs) {
		// Orders by rel ascending. When both rel values are equal, they compare as zero.
		return lhs.rel < rhs.rel ? -1 : (lhs.rel == rhs.rel ? 0 : 1);
	}

	/**
	 * Because equal rel values give 0, a TreeSet or TreeMap ordered this way treats two drivers
	 * with the same rel as the same key.
	 */
	@Override
	public int compareTo(DDDriver another) {
		// Same ordering as compare: ascending rel, returning zero when the values are equal.
		return this.rel < another.rel ? -1 : (this.rel == another.rel ? 0 : 1);
	}

	public Vehicle getVehicle() {
		// Builds once: the first call copies the user code and four vehicle fields into a new
		// Vehicle and stores it, and every later call returns that same object even if those
		// fields have changed since.
		if(vehicle!=null){
			return vehicle;
		}else{
			vehicle = new Vehicle();
			vehicle.userCode = ddDriverUserCode;
			vehicle.construct = ddDriverVehicleConstruct;
			vehicle.truckLength = ddDriverVehicleTruckLength;
			vehicle.plateCode = ddDriverVehiclePlateCode;
			vehicle.vehicleaxle = ddDriverVehicleaxle;
			return vehicle;
		}
	}

	public DriverLocation getLocation() {
		// Same build-once rule as getVehicle: the six location fields are copied only on the first
		// call.
		if(location!=null){
			return location;
		}else{
			location = new DriverLocation();
			location.timeStamp = locationTimeStamp;
			location.address = locationAddress;
			location.city = locationCity;
			location.county = locationCounty;
			location.latitude = locationLatitude;
			location.longitude = locationLongitude;
			return location ;
		}
	}

	/**
	 * Builds the user view once from the flat ddDriverUser fields and caches it. newTalk and
	 * toNewDriver call this to obtain the user view.
	 */
	public UserInfo getUserInfo() {
		if(user!=null){
			return user;
		}else{
			user = new UserInfo();
			user.userCode = ddDriverUserCode;
			user.userLogo = ddDriverUserLogo;
			user.userName = ddDriverUserName;
			user.userNick = ddDriverUserNick;
			user.uid = ddDriverUserUid;
			user.idCardIsPass = ddDriverUserIdCardIsPass;
			user.needConfirm = ddDriverUserNeedConfirm;
			return user;
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Uses writeValue rather than writeLong because id is a boxed Long that may be null. Every
		// write below must match the read order in DDDriver(Parcel) exactly, because a Parcel
		// carries no field names.
		dest.writeValue(this.id);
		dest.writeString(this.dispatcherCode);
		dest.writeString(this.distance);
		dest.writeString(this.groupCode);
		dest.writeInt(this.rel);
		dest.writeString(this.memo);
		dest.writeString(this.spell);
		dest.writeString(this.spellLetter);
		dest.writeInt(this.state);
		// Each boolean travels as one byte, 1 for true and 0 for false, and is read back with any
		// nonzero byte meaning true.
		dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
		dest.writeLong(this.locationTimeStamp);
		dest.writeString(this.locationAddress);
		dest.writeString(this.locationCity);
		dest.writeString(this.locationCounty);
		dest.writeDouble(this.locationLongitude);
		dest.writeDouble(this.locationLatitude);
		dest.writeString(this.ddDriverUserCode);
		dest.writeString(this.ddDriverUserLogo);
		dest.writeString(this.ddDriverUserName);
		dest.writeString(this.ddDriverUserNick);
		dest.writeString(this.ddDriverUserUid);
		dest.writeByte(this.ddDriverUserIdCardIsPass ? (byte) 1 : (byte) 0);
		dest.writeByte(this.ddDriverUserNeedConfirm ? (byte) 1 : (byte) 0);
		dest.writeString(this.ddDriverVehicleConstruct);
		dest.writeString(this.ddDriverVehicleTruckLength);
		dest.writeString(this.ddDriverVehiclePlateCode);
		dest.writeString(this.ddDriverVehicleaxle);
		dest.writeString(this.ddDriverVehicle);
		// The cached views are written as they stand, so the receiver gets the vehicle, location
		// and user the sender had built, or null if none was built, and rebuilds null ones from
		// the flat fields on its own first getter call.
		dest.writeParcelable(this.vehicle, 0);
		dest.writeParcelable(this.location, 0);
		dest.writeParcelable(this.cargoCard, 0);
		dest.writeParcelable(this.user, 0);
		dest.writeParcelable(this.commentGrade, 0);
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
	 * returns an array of nulls of the requested size.
	 */
	public static final Creator<DDDriver> CREATOR = new Creator<DDDriver>() {
		@Override
		public DDDriver createFromParcel(Parcel source) {
			return new DDDriver(source);
		}

		@Override
		public DDDriver[] newArray(int size) {
			return new DDDriver[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; any mismatch would shift every
	 * later value to the wrong field.
	 */
	protected DDDriver(Parcel in) {
		// readValue returns null when a null id was written, so the cast keeps it null.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.dispatcherCode = in.readString();
		this.distance = in.readString();
		this.groupCode = in.readString();
		this.rel = in.readInt();
		this.memo = in.readString();
		this.spell = in.readString();
		this.spellLetter = in.readString();
		this.state = in.readInt();
		this.isSelected = in.readByte() != 0;
		this.locationTimeStamp = in.readLong();
		this.locationAddress = in.readString();
		this.locationCity = in.readString();
		this.locationCounty = in.readString();
		this.locationLongitude = in.readDouble();
		this.locationLatitude = in.readDouble();
		this.ddDriverUserCode = in.readString();
		this.ddDriverUserLogo = in.readString();
		this.ddDriverUserName = in.readString();
		this.ddDriverUserNick = in.readString();
		this.ddDriverUserUid = in.readString();
		this.ddDriverUserIdCardIsPass = in.readByte() != 0;
		this.ddDriverUserNeedConfirm = in.readByte() != 0;
		this.ddDriverVehicleConstruct = in.readString();
		this.ddDriverVehicleTruckLength = in.readString();
		this.ddDriverVehiclePlateCode = in.readString();
		this.ddDriverVehicleaxle = in.readString();
		this.ddDriverVehicle = in.readString();
		// Each nested object is read with its own class's loader so readParcelable can locate that
		// class's CREATOR.
		this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
		this.location = in.readParcelable(DriverLocation.class.getClassLoader());
		this.cargoCard = in.readParcelable(GoodsCard.class.getClassLoader());
		this.user = in.readParcelable(UserInfo.class.getClassLoader());
		this.commentGrade = in.readParcelable(Grade.class.getClassLoader());
	}
}
