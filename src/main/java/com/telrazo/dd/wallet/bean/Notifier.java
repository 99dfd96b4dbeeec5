/*
 * Person to notify, with a name and mobile number, that can be turned into a JSON-like string for
 * requests or passed on as a Parcelable.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Notifier implements Parcelable {
    public String alertpeoplename; //通知人
    public String alertpeoplemobile;

    protected Notifier(Parcel in) {
        alertpeoplename = in.readString();
        alertpeoplemobile = in.readString();
    }

    public Notifier(String alertpeoplename, String alertpeoplemobile) {
        this.alertpeoplename = alertpeoplename;
        this.alertpeoplemobile = alertpeoplemobile;
    }

    /**
     * Builds the text with single-quoted keys and values; a null or empty field becomes an empty
     * string, so a name "A" with no mobile gives {'alertpeoplename':'A','alertpeoplemobile':''}.
     */
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{'alertpeoplename':'")
                .append(TextUtils.isEmpty(alertpeoplename) ? "" : alertpeoplename)
                .append("','alertpeoplemobile':'")
                .append(TextUtils.isEmpty(alertpeoplemobile) ? "" : alertpeoplemobile)
                .append("'}");

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name then mobile, the same order the Parcel constructor reads them.
        dest.writeString(this.alertpeoplename);
        dest.writeString(this.alertpeoplemobile);
    }

    public static final Parcelable.Creator<Notifier> CREATOR = new Parcelable.Creator<Notifier>() {
        @Override
        public Notifier createFromParcel(Parcel in) {
            return new Notifier(in);
        }

        @Override
        public Notifier[] newArray(int size) {
            return new Notifier[size];
        }
    };
}
