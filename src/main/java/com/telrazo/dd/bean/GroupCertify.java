/*
 * Carries a group's certification data as a Parcelable that is also Serializable: company,
 * identity and licence details, image URLs and integer state codes. writeToParcel and the Parcel
 * constructor use one fixed order that differs from the order the fields are declared in, so the
 * two must be edited together. The public no-arg constructor lets callers build an empty instance
 * and fill it field by field.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GroupCertify implements Parcelable,Serializable {
	public String certifyCode;// 认证码
	public int certifyState;// 认证状态(0:未认证 1：已认证，2：申请注册不同意)
	public String companyName;// 公司名称
	public String createDate;// 认证提交时间   yyyy-MM-dd
	public String holderCode;// 用户标识
	public String linker;// 联系人电话
	public List<String> otherUrl ;// 其他图片
	public String sfzUrl;// 传身份证正面
	public String sfzUrlBack;// 传身份证背面
	public String updateDate;// 更新时间   yyyy-MM-dd
	public String yyzCode;// 营业执照号码
	public String yyzUrl;// 营业执照
	public String memo;// 审核不同意的意见
	public String idCode;//身份号码
	public int updateState;//0:未申请   1：申请中   2：审批不通过 3：审批通过
	public String updateStateMemo;//审核不同意的意见
	public int idCardState;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.certifyCode);
		dest.writeInt(this.certifyState);
		dest.writeString(this.companyName);
		dest.writeString(this.createDate);
		dest.writeString(this.holderCode);
		dest.writeString(this.linker);
		// otherUrl is written as a string list in the seventh slot and read back with
		// createStringArrayList, which rebuilds it as an ArrayList.
		dest.writeStringList(this.otherUrl);
		dest.writeString(this.sfzUrl);
		dest.writeString(this.updateDate);
		dest.writeString(this.yyzUrl);
		dest.writeString(this.memo);
		dest.writeString(this.sfzUrlBack);
		dest.writeString(this.idCode);
		dest.writeString(this.yyzCode);
		// idCardState comes before updateState here and in the reader. Swapping either pair of
		// ints would not fail, but it would silently exchange their values.
		dest.writeInt(this.idCardState);
		dest.writeInt(this.updateState);
		dest.writeString(this.updateStateMemo);
	}

	public GroupCertify() {
	}

	protected GroupCertify(Parcel in) {
		this.certifyCode = in.readString();
		this.certifyState = in.readInt();
		this.companyName = in.readString();
		this.createDate = in.readString();
		this.holderCode = in.readString();
		this.linker = in.readString();
		this.otherUrl = in.createStringArrayList();
		this.sfzUrl = in.readString();
		this.updateDate = in.readString();
		this.yyzUrl = in.readString();
		this.memo = in.readString();
		this.sfzUrlBack = in.readString();
		this.idCode = in.readString();
		this.yyzCode = in.readString();
		this.idCardState = in.readInt();
		this.updateState = in.readInt();
		this.updateStateMemo = in.readString();
	}

	public static final Creator<GroupCertify> CREATOR = new Creator<GroupCertify>() {
		@Override
		public GroupCertify createFromParcel(Parcel source) {
			return new GroupCertify(source);
		}

		@Override
		public GroupCertify[] newArray(int size) {
			return new GroupCertify[size];
		}
	};
}
