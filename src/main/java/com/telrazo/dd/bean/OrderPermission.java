/*
 * Holds a user's order permissions as booleans behind a master switch. Each Boolean permission
 * getter returns its flag ANDed with powerOpen, while setters and direct field access see the raw
 * flag. It extends RopResult so it can come back as a response, and it travels as a Parcelable
 * whose reader and writer share one order.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class OrderPermission extends RopResult implements Parcelable {
	public Long id;
	public boolean payOrder;
	public boolean submitLoad;// 提货（装货）
	public boolean submitReceipt;// 回单（签收）
	public boolean submitUnload;// 卸货
	public String userCode;
	public boolean powerOpen;

	/**
	 * Returns the raw switch that the four permission getters combine with their own flags.
	 */
	public boolean getPowerOpen ()
	{
		return powerOpen;
	}

	public void setPowerOpen (boolean powerOpen)
	{
		this.powerOpen = powerOpen;
	}
	protected OrderPermission(Parcel in) {
		payOrder = in.readByte() != 0;
		submitLoad = in.readByte() != 0;
		submitReceipt = in.readByte() != 0;
		submitUnload = in.readByte() != 0;
		userCode = in.readString();
		// id is read and written as a primitive long after userCode. The Long field is unboxed on
		// write and boxed again here.
		id = in.readLong();
		powerOpen = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (payOrder ? 1 : 0));
		dest.writeByte((byte) (submitLoad ? 1 : 0));
		dest.writeByte((byte) (submitReceipt ? 1 : 0));
		dest.writeByte((byte) (submitUnload ? 1 : 0));
		dest.writeString(userCode);
		dest.writeLong(id);
		dest.writeByte((byte) (powerOpen ? 1 : 0));
	}

	/**
	 * The no-arg constructor leaves every flag false and id null.
	 */
	public OrderPermission() {
	}

	public OrderPermission(Long id) {
		super();
		this.id = id;
	}

	/**
	 * The Boolean arguments are unboxed into primitive fields, so each one must be non-null.
	 */
	public OrderPermission(Long id, Boolean payOrder, Boolean submitLoad, Boolean submitReceipt,
                           Boolean submitUnload, String userCode, Boolean powerOpen) {
		super();
		this.id = id;
		this.payOrder = payOrder;
		this.submitLoad = submitLoad;
		this.submitReceipt = submitReceipt;
		this.submitUnload = submitUnload;
		this.userCode = userCode;
		this.powerOpen = powerOpen;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * For example, payOrder true with powerOpen false returns false, and both true returns true.
	 * getPowerOpen itself is not gated.
	 */
	public Boolean getPayOrder() {
		return payOrder && powerOpen;
	}

	public void setPayOrder(Boolean payOrder) {
		this.payOrder = payOrder;
	}

	public Boolean getSubmitLoad() {
		return submitLoad && powerOpen;
	}

	public void setSubmitLoad(Boolean submitLoad) {
		this.submitLoad = submitLoad;
	}

	public Boolean getSubmitReceipt() {
		return submitReceipt && powerOpen;
	}

	public void setSubmitReceipt(Boolean submitReceipt) {
		this.submitReceipt = submitReceipt;
	}

	public Boolean getSubmitUnload() {
		return submitUnload && powerOpen;
	}

	public void setSubmitUnload(Boolean submitUnload) {
		this.submitUnload = submitUnload;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public static final Creator<OrderPermission> CREATOR = new Creator<OrderPermission>() {
		@Override
		public OrderPermission createFromParcel(Parcel in) {
			return new OrderPermission(in);
		}

		@Override
		public OrderPermission[] newArray(int size) {
			return new OrderPermission[size];
		}
	};
}
