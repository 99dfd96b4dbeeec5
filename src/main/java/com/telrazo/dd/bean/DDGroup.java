/*
 * Holds one group's record (codes, names, logo URL, holder, region and certification fields) as
 * public fields with matching getters and setters, and lets it move between Android components
 * either as a Parcelable or by Java serialization. writeToParcel and the Parcel constructor work
 * as a pair: both handle the sixteen fields in the same fixed order, and CREATOR calls that
 * constructor to rebuild an instance. The three boxed non-String fields (certified, needconfirm,
 * certifiedstate) go through writeValue/readValue so that null survives the round trip, while each
 * String goes through writeString/readString, which also carry null.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and instances serialized before the change can no longer be
 * read.
 */
public class DDGroup implements  android.os.Parcelable,Serializable{
	public String appCode;
	/**
	 * Boxed, so it can hold null as well as true or false; writeToParcel keeps that null.
	 */
	public Boolean certified;
	public String companyCode;
	public String createDate;
	public String groupCode;
	public String groupName;
	public String groupDesc;
	public String groupLogoURL;
	public String holderCode;
	public String holderName;
	public String regionCode;
	public String regionName;
	public Boolean needconfirm;
	public String certifyFile;
	public Integer certifiedstate;
	public String certifyMemo;
	
	/**
	 * Leaves every field null until the setters or direct assignments fill them.
	 */
	public DDGroup(){
		
	}
	
	/**
	 * Sets only companyCode; all other fields stay null.
	 */
	public DDGroup(String companyCode){
		this.companyCode = companyCode;
	}
	
	/**
	 * Arguments follow the field declaration order, and many neighbouring ones are Strings, so
	 * swapping two of them still compiles and silently stores values in the wrong fields.
	 */
	public DDGroup(String appCode, Boolean certified,
			String companyCode, String createDate, String groupCode,
			String groupName, String groupDesc, String groupLogoURL,
			String holderCode, String holderName, String regionCode,
			String regionName, Boolean needconfirm, String certifyFile,
			Integer certifiedstate, String certifyMemo) {
		super();
		this.appCode = appCode;
		this.certified = certified;
		this.companyCode = companyCode;
		this.createDate = createDate;
		this.groupCode = groupCode;
		this.groupName = groupName;
		this.groupDesc = groupDesc;
		this.groupLogoURL = groupLogoURL;
		this.holderCode = holderCode;
		this.holderName = holderName;
		this.regionCode = regionCode;
		this.regionName = regionName;
		this.needconfirm = needconfirm;
		this.certifyFile = certifyFile;
		this.certifiedstate = certifiedstate;
		this.certifyMemo = certifyMemo;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public Boolean getCertified() {
		return certified;
	}

	public void setCertified(Boolean certified) {
		this.certified = certified;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getGroupLogoURL() {
		return groupLogoURL;
	}

	public void setGroupLogoURL(String groupLogoURL) {
		this.groupLogoURL = groupLogoURL;
	}

	public String getHolderCode() {
		return holderCode;
	}

	public void setHolderCode(String holderCode) {
		this.holderCode = holderCode;
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public Boolean getNeedconfirm() {
		return needconfirm;
	}

	public void setNeedconfirm(Boolean needconfirm) {
		this.needconfirm = needconfirm;
	}

	public String getCertifyFile() {
		return certifyFile;
	}

	public void setCertifyFile(String certifyFile) {
		this.certifyFile = certifyFile;
	}

	public Integer getCertifiedstate() {
		return certifiedstate;
	}

	public void setCertifiedstate(Integer certifiedstate) {
		this.certifiedstate = certifiedstate;
	}

	public String getCertifyMemo() {
		return certifyMemo;
	}

	public void setCertifyMemo(String certifyMemo) {
		this.certifyMemo = certifyMemo;
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing written here is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the wire format: the Parcel constructor must read fields in exactly
		// this order, so a new field has to be added at the same position in both places or every
		// later field is misread.
		dest.writeString(this.appCode);
		// writeValue stores a type tag before the value, so a null Boolean can be written and
		// comes back as null.
		dest.writeValue(this.certified);
		dest.writeString(this.companyCode);
		dest.writeString(this.createDate);
		dest.writeString(this.groupCode);
		dest.writeString(this.groupName);
		dest.writeString(this.groupDesc);
		dest.writeString(this.groupLogoURL);
		dest.writeString(this.holderCode);
		dest.writeString(this.holderName);
		dest.writeString(this.regionCode);
		dest.writeString(this.regionName);
		dest.writeValue(this.needconfirm);
		dest.writeString(this.certifyFile);
		dest.writeValue(this.certifiedstate);
		dest.writeString(this.certifyMemo);
	}

	/**
	 * Rebuilds an instance from data produced by writeToParcel, reading in the same order.
	 */
	protected DDGroup(Parcel in) {
		this.appCode = in.readString();
		// readValue returns the boxed object or null, and the cast matches the Boolean written by
		// writeValue.
		this.certified = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.companyCode = in.readString();
		this.createDate = in.readString();
		this.groupCode = in.readString();
		this.groupName = in.readString();
		this.groupDesc = in.readString();
		this.groupLogoURL = in.readString();
		this.holderCode = in.readString();
		this.holderName = in.readString();
		this.regionCode = in.readString();
		this.regionName = in.readString();
		this.needconfirm = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.certifyFile = in.readString();
		this.certifiedstate = (Integer) in.readValue(Integer.class.getClassLoader());
		this.certifyMemo = in.readString();
	}

	/**
	 * Android finds this public static CREATOR by name when unparceling; createFromParcel
	 * delegates to the Parcel constructor and newArray returns an array of the given size filled
	 * with null.
	 */
	public static final Parcelable.Creator<DDGroup> CREATOR = new Parcelable.Creator<DDGroup>() {
		@Override
		public DDGroup createFromParcel(Parcel source) {
			return new DDGroup(source);
		}

		@Override
		public DDGroup[] newArray(int size) {
			return new DDGroup[size];
		}
	};
}
