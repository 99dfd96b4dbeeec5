/*
 * Represents a contact with a name, a telephone and pinyin. Contacts sort by telephone, can be
 * checked against a list by name and phone, and pass as a Parcelable together with their id,
 * select flag and state.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LinkMan implements Comparable<LinkMan> ,Parcelable {
	private Long id;
	public String name;
	public String telephone;
	public String pingyin;
	public int state ;//0正常 1删除
	public boolean isSelect;

	public String getPingyin() {
		return pingyin;
	}

	public void setPingyin(String pingyin) {
		this.pingyin = pingyin;
	}

	public LinkMan(){

	}

	public LinkMan(Long id) {
		super();
		this.id = id;
	}

	/**
	 * Scans the list in order and returns true at the first entry whose name and telephone both
	 * equal this contact's. Entries with a null name or telephone are skipped, and a null list
	 * gives false.
	 */
	public boolean contains(List<LinkMan> linkMans) {
		boolean contains = false;
		if (linkMans != null) {
			for (int i = 0; i < linkMans.size(); i++) {
				LinkMan linkMan = linkMans.get(i);
				if (linkMan != null && linkMan.name != null && linkMan.telephone != null) {
					if (linkMan.name.equals(this.name) && linkMan.telephone.equals(this.telephone)) {
						contains = true;
						break;
					}
				}
			}
		}
		return contains;
	}

	public LinkMan(Long id, String name, String telephone,String pingyin) {
		super();
		this.id = id;
		this.name = name;
		this.telephone = telephone;
		this.pingyin = pingyin;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}


	@Override
	public int compareTo(LinkMan another) {
		// Compares telephone strings lexicographically, so "138" sorts before "139". The name
		// plays no part, and both telephones must be non-null.
		return telephone.compareTo(another.telephone);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id is a boxed Long written with writeValue, so a null id survives the round trip. The
		// reader casts readValue back to Long from the same first slot.
		dest.writeValue(this.id);
		dest.writeString(this.name);
		dest.writeString(this.telephone);
		dest.writeString(this.pingyin);
		dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
		dest.writeInt(this.state);
	}

	protected LinkMan(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.name = in.readString();
		this.telephone = in.readString();
		this.pingyin = in.readString();
		this.isSelect = in.readByte() != 0;
		this.state = in.readInt();
	}

	public static final Parcelable.Creator<LinkMan> CREATOR = new Parcelable.Creator<LinkMan>() {
		@Override
		public LinkMan createFromParcel(Parcel source) {
			return new LinkMan(source);
		}

		@Override
		public LinkMan[] newArray(int size) {
			return new LinkMan[size];
		}
	};
}
