/*
 * Holds one channel agency entry with its code, name, contact name, phone, creation time as text
 * and a URL, plus a local selection flag, and can be parcelled.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WXAgency implements Parcelable {

    public String channelcode;//	String(32)	False
    public String channelname;//	String(30)	False
    public String contactsname;//	String(6)	False
    public String contactstel;//	String(11)	False
    public String createdate; //Long	False
    public String weixinurl;//	String(50)	False

    public boolean isChecked;//是否被选中，未传入服务器

    public WXAgency() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isChecked is not written, so an instance rebuilt from a Parcel starts with isChecked false
     * whatever the source held.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelcode);
        dest.writeString(this.channelname);
        dest.writeString(this.contactsname);
        dest.writeString(this.contactstel);
        dest.writeString(this.createdate);
        dest.writeString(this.weixinurl);
    }

    /**
     * Reads the six strings in the same order writeToParcel wrote them.
     */
    protected WXAgency(Parcel in) {
        this.channelcode = in.readString();
        this.channelname = in.readString();
        this.contactsname = in.readString();
        this.contactstel = in.readString();
        this.createdate = in.readString();
        this.weixinurl = in.readString();
    }

    public static final Parcelable.Creator<WXAgency> CREATOR = new Parcelable.Creator<WXAgency>() {
        @Override
        public WXAgency createFromParcel(Parcel source) {
            return new WXAgency(source);
        }

        @Override
        public WXAgency[] newArray(int size) {
            return new WXAgency[size];
        }
    };
}
