/*
 * Carries one notification message with its text, images, send list, company, phone, link and
 * sent-user details, and passes it between Android components through a Parcel.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TongZhiBean implements Parcelable {
	public String cardMsgCode; //消息编码
	public List<String> cardMsgImages; //消息图片
	public List<String> cardMsgSends;
	public String content; //内容
	public long createTime; //消息创建时间
	public String holderCode; //压车员编码
	public int id; //主键
	public String title; //标题
	public String holderCmpnyName;
	public String phone;
	public String linkUrl;
	public DDTongZhiSentUser sentUser;

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in one fixed order, and createFromParcel reads them back in that same
	 * order. Adding, removing or moving a field means changing both sides together, or every later
	 * value lands in the wrong field.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cardMsgCode);
		dest.writeList(this.cardMsgImages);
		dest.writeList(this.cardMsgSends);
		dest.writeString(this.content);
		dest.writeLong(this.createTime);
		dest.writeString(this.holderCode);
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.holderCmpnyName);
		dest.writeString(this.phone);
		dest.writeString(this.linkUrl);
		dest.writeParcelable(this.sentUser, flags);
	}

	public static Parcelable.Creator<TongZhiBean> CREATOR = new Parcelable.Creator<TongZhiBean>() {
		@Override public TongZhiBean createFromParcel(Parcel source) {
			TongZhiBean bean = new TongZhiBean();
			bean.cardMsgCode = source.readString();
			// Both lists come back as ArrayList instances, and the String class loader resolves
			// their elements.
			bean.cardMsgImages = source.readArrayList(String.class.getClassLoader());
			bean.cardMsgSends = source.readArrayList(String.class.getClassLoader());
			bean.content = source.readString();
			bean.createTime = source.readLong();
			bean.holderCode = source.readString();
			bean.id = source.readInt();
			bean.title = source.readString();
			bean.holderCmpnyName = source.readString();
			bean.phone = source.readString();
			bean.linkUrl = source.readString();
			// DDTongZhiSentUser's class loader is needed to rebuild the nested parcelable. A null
			// sentUser is written as null and comes back as null.
			bean.sentUser = source.readParcelable(DDTongZhiSentUser.class.getClassLoader());
			return bean;
		}

		@Override public TongZhiBean[] newArray(int size) {
			return new TongZhiBean[size];
		}
	};
}
