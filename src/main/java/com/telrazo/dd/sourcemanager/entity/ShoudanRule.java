/*
 * Holds one rule from JSON: its code, name and description, plus a list of constant KeyValueBean
 * entries from constParams and a list of variable ones from variateParams. It carries these across
 * Android components as a Parcelable.
 */
package com.telrazo.dd.sourcemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 描述: 首单规则
 */
public class ShoudanRule implements Parcelable {
    @SerializedName("constParams")
    public ArrayList<KeyValueBean> ruleDetailList;
    @SerializedName("ruleCode")
    public String ruleCode;
    @SerializedName("ruleName")
    public String ruleName;
    @SerializedName("ruleDesc")
    public String ruleDesc;
    @SerializedName("variateParams")
    public ArrayList<KeyValueBean> formItems;


    public ShoudanRule() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both lists are written as typed lists, so each element goes through KeyValueBean's own
     * parcelling. The Parcel constructor must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.ruleDetailList);
        dest.writeString(this.ruleCode);
        dest.writeString(this.ruleName);
        dest.writeString(this.ruleDesc);
        dest.writeTypedList(this.formItems);
    }

    protected ShoudanRule(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.ruleDetailList = in.createTypedArrayList(KeyValueBean.CREATOR);
        this.ruleCode = in.readString();
        this.ruleName = in.readString();
        this.ruleDesc = in.readString();
        this.formItems = in.createTypedArrayList(KeyValueBean.CREATOR);
    }

    public static final Parcelable.Creator<ShoudanRule> CREATOR = new Parcelable.Creator<ShoudanRule>() {
        @Override
        public ShoudanRule createFromParcel(Parcel source) {
            return new ShoudanRule(source);
        }

        @Override
        public ShoudanRule[] newArray(int size) {
            return new ShoudanRule[size];
        }
    };
}
