/*
 * Describes one rule field: its display name, JSON key, value, value type, unit, input style and
 * an ordered option map. Instances come from Gson through the SerializedName mappings or from the
 * convenience constructors. toJsonString turns an instance into a JSON member. Instances travel
 * between Android components as a Parcelable whose write order and read order must stay identical.
 */
package com.telrazo.dd.sourcemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

import java.util.LinkedHashMap;

/**
 * 描述: 单个键值对
 */
public class KeyValueBean extends RopResult implements Parcelable {
    /**
     * Input styles stored in inputType: free text, or a choice from map.
     */
    public static final int INPUT_TYPE_TEXT = 1;
    public static final int INPUT_TYPE_OPTIONAL = 2;

    /**
     * Codes stored in dataType. Only DATA_TYPE_STRING changes how toJsonString quotes the value.
     */
    public static final int DATA_TYPE_INT = 1;
    public static final int DATA_TYPE_LONG = 2;
    public static final int DATA_TYPE_DOUBLE = 3;
    public static final int DATA_TYPE_STRING = 4;


    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;
    @SerializedName("valueType")
    public int dataType; //1代表int 2代表long 3代表double 4代表string
    public String desc; //各项的规则描述
    /**
     * Filled from the JSON key display.
     */
    @SerializedName("display")
    public boolean isHidden;
    @SerializedName("inputType")
    public int inputType; // 输入方式 1直接输入 2选填
    @SerializedName("valueData")
    public LinkedHashMap<String, String> map;
    @SerializedName("key")
    public String key;
    @SerializedName("valueUnit")
    public String vauleUnit;
    @SerializedName("required")
    public boolean required; //true:必填
    public String chosenValueString;

    /**
     * Builds one "key":value member without braces, quoting the value only for DATA_TYPE_STRING.
     * For example, key weight with value 30 gives "weight":30 under DATA_TYPE_LONG and
     * "weight":"30" under DATA_TYPE_STRING.
     */
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append('\"').append(key).append('\"').append(':');
        if (dataType == DATA_TYPE_STRING) {
            sb.append('\"').append(value).append('\"');
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    public KeyValueBean() {

    }

    public KeyValueBean(String name, String value, String vauleUnit) {
        this.value = value;
        this.name = name;
        this.vauleUnit = vauleUnit;
        inputType = INPUT_TYPE_TEXT;
        dataType = DATA_TYPE_LONG;
    }

    /**
     * dataType stays 0, which matches no constant, so toJsonString writes the value unquoted.
     */
    public KeyValueBean(String key) {
        this.name = key;
        this.key = key;
        inputType = INPUT_TYPE_TEXT;
    }

    public KeyValueBean(String key, LinkedHashMap<String, String> map) {
        this.name = key;
        this.key = key;
        this.map = map;
        inputType = INPUT_TYPE_OPTIONAL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the fields declared here are written; fields inherited from RopResult are not. The
     * Parcel constructor must read them in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeInt(this.dataType);
        dest.writeString(this.desc);
        dest.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
        dest.writeInt(this.inputType);
        dest.writeSerializable(this.map);
        dest.writeString(this.key);
        dest.writeString(this.vauleUnit);
        dest.writeString(this.chosenValueString);
        dest.writeByte((byte) (required ? 1 : 0));
    }

    protected KeyValueBean(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.dataType = in.readInt();
        this.desc = in.readString();
        this.isHidden = in.readByte() != 0;
        this.inputType = in.readInt();
        // The map was written as a Serializable, so it is read back and cast to LinkedHashMap,
        // which keeps the option order.
        this.map = (LinkedHashMap) in.readSerializable();
        this.key = in.readString();
        this.vauleUnit = in.readString();
        this.chosenValueString = in.readString();
        this.required = in.readByte() == 1;
    }

    public static final Parcelable.Creator<KeyValueBean> CREATOR = new Parcelable.Creator<KeyValueBean>() {
        @Override
        public KeyValueBean createFromParcel(Parcel source) {
            return new KeyValueBean(source);
        }

        @Override
        public KeyValueBean[] newArray(int size) {
            return new KeyValueBean[size];
        }
    };
}
