/*
 * Bundles an SMS text with the people it is addressed to, each Linker holding a name, phone number
 * and invite code. Both classes are Parcelable so the pair can be passed through Intents or
 * Bundles. getLinkMan converts the recipients into LinkMan objects for code that works with that
 * type.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.LinkMan;

import java.util.ArrayList;
import java.util.List;

public class ContactSms implements Parcelable {

    public static class Linker implements Parcelable {
        public String name;
        public String tel;
        public String invitecode;//邀请码


        /**
         * Copies only name and tel into a new LinkMan; invitecode is not carried over.
         */
        public LinkMan toLinkMan() {
            LinkMan linkMan = new LinkMan();
            linkMan.telephone = tel;
            linkMan.name = name;
            return linkMan;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.tel);
            dest.writeString(this.invitecode);
        }

        public Linker() {
        }

        protected Linker(Parcel in) {
            this.name = in.readString();
            this.tel = in.readString();
            this.invitecode = in.readString();
        }

        public static final Creator<Linker> CREATOR = new Creator<Linker>() {
            @Override
            public Linker createFromParcel(Parcel source) {
                return new Linker(source);
            }

            @Override
            public Linker[] newArray(int size) {
                return new Linker[size];
            }
        };
    }

    public List<Linker> list;
    public String smsContent;

    /**
     * Builds a fresh list with one LinkMan per Linker, in the same order. list must be non-null or
     * the for-each loop throws NullPointerException; an empty list gives an empty result.
     */
    public List<LinkMan> getLinkMan() {
        List<LinkMan> linkMans = new ArrayList<>();
        for (Linker linker : list) {
            linkMans.add(linker.toLinkMan());
        }
        return linkMans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.smsContent);
        dest.writeTypedList(this.list);
    }

    public ContactSms() {
    }

    protected ContactSms(Parcel in) {
        this.smsContent = in.readString();
        this.list = in.createTypedArrayList(Linker.CREATOR);
    }

    public static final Creator<ContactSms> CREATOR = new Creator<ContactSms>() {
        @Override
        public ContactSms createFromParcel(Parcel source) {
            return new ContactSms(source);
        }

        @Override
        public ContactSms[] newArray(int size) {
            return new ContactSms[size];
        }
    };
}
