/*
 * Holds one roster entry of a group (count, creation time, group and roster codes, logo URL,
 * display name, a selection flag and a driver ID) and parcels it. writeToParcel and CREATOR handle
 * the eight fields in the same order. count, createdate and isSelect are written as primitives,
 * while spellDriverID goes through writeValue. getZuName returns the display name, with null or
 * empty turned into "".
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 族成员bean
 *
 */
public class DDRoster implements Parcelable{
	
	public Integer count;//数量
	public Long createdate;//创建时间
	public String  groupcode;//群组编码  
	public String  rostercode;//成员编码
	public String  rosterlogourl;//成员logo
	public String  rostername;//成员显示昵称
	/**
	 * Starts as false rather than null, so the unboxing in writeToParcel succeeds unless a caller
	 * later sets it to null.
	 */
	public Boolean isSelect=false;//是否被选中
	
	public Long spellDriverID;       //拼车司机ID
	
	public DDRoster(){}
	
	/**
	 * Positional constructor in field declaration order; the four String arguments can be swapped
	 * without a compile error.
	 */
	public DDRoster(Integer count, Long createdate, String groupcode, String rostercode, String rosterlogourl, String rostername, Boolean isSelect,Long spellDriverID) {
	    super();
	    this.count = count;
	    this.createdate = createdate;
	    this.groupcode = groupcode;
	    this.rostercode = rostercode;
	    this.rosterlogourl = rosterlogourl;
	    this.rostername = rostername;
	    this.isSelect = isSelect;
	    this.spellDriverID= spellDriverID;
    }
	
	/**
	 * Sets only rostercode; count and createdate stay null and must be set before this object is
	 * parceled.
	 */
	public DDRoster(String rostercode) {
		this.rostercode = rostercode;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Long createdate) {
		this.createdate = createdate;
	}
	
	public String getGroupcode() {
	    return groupcode;
    }

	public void setGroupcode(String groupcode) {
	    this.groupcode = groupcode;
    }

	public String getRostercode() {
		return rostercode;
	}

	public void setRostercode(String rostercode) {
		this.rostercode = rostercode;
	}

	public String getRosterlogourl() {
		return rosterlogourl;
	}

	public void setRosterlogourl(String rosterlogourl) {
		this.rosterlogourl = rosterlogourl;
	}

	public String getRostername() {
		return rostername;
	}

	public void setRostername(String rostername) {
		this.rostername = rostername;
	}

	public Boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	public Long getSpellDriverID() {
		return spellDriverID;
	}
	
	public void setSpellDriverID(Long spellDriverID) {
		this.spellDriverID = spellDriverID;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// count and createdate are unboxed into writeInt and writeLong, so both must be non-null
		// here or a NullPointerException is thrown. The same holds for isSelect, written as 1 or
		// 0. spellDriverID goes through writeValue, so null is kept.
		dest.writeInt(this.count);
		dest.writeLong(this.createdate);
		dest.writeString(this.groupcode);
		dest.writeString(this.rostercode);
		dest.writeString(this.rosterlogourl);
		dest.writeString(this.rostername);
		dest.writeInt(isSelect?1:0);
		dest.writeValue(this.spellDriverID);
	}

	public static Parcelable.Creator<DDRoster> CREATOR = new Parcelable.Creator<DDRoster>() {
		@Override
		public DDRoster createFromParcel(Parcel source) {
			DDRoster group = new DDRoster();
			group.count = source.readInt();
			group.createdate = source.readLong();
			group.groupcode = source.readString();
			group.rostercode = source.readString();
			group.rosterlogourl = source.readString();
			group.rostername = source.readString();
			// Any nonzero int reads as true, matching the 1 written for true.
			group.isSelect = source.readInt()==0?false:true;
			group.spellDriverID = (Long) source.readValue(Long.class.getClassLoader());
			return group;
		}

		@Override
		public DDRoster[] newArray(int size) {
			return new DDRoster[size];
		}
	};
	
	public String getZuName(){
		// null or "" gives "", and any other name is returned unchanged.
		return TextUtils.isEmpty(rostername) ? "" :rostername;
	}
}
