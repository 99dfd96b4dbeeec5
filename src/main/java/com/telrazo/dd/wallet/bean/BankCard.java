/*
 * Bank card record filled from JSON by Gson through the SerializedName keys, with a readable
 * card-type label and Parcelable support for passing it between screens.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

public class BankCard extends RopResult implements Parcelable {
    /**
     * JSON keys differ from the field names, so renaming a field is safe, but changing a key
     * string is not.
     */
    @SerializedName("bankcardnumber")
    public String bankcardNum;
    @SerializedName("cardtype")
    public String bankcardType;
    @SerializedName("bankcode")
    public String bankCode;
    @SerializedName("bankicon")
    public String bankLogo;
    @SerializedName("bankname")
    public String bankName;

    /**
     * Maps "1" to debit card, "2" to credit card and "-1" to unknown bank card; any other value,
     * including null, gives an empty string.
     */
    public String getCardType(){
        return "1".equals(bankcardType)?"借记卡"
                :"2".equals(bankcardType)?"信用卡":"-1".equals(bankcardType)?"未知银行卡":"";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly.
        dest.writeString(this.bankcardNum);
        dest.writeString(this.bankcardType);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankLogo);
        dest.writeString(this.bankName);
    }

    public BankCard() {
    }

    /**
     * Reads the five strings in the same order writeToParcel wrote them.
     */
    protected BankCard(Parcel in) {
        this.bankcardNum = in.readString();
        this.bankcardType = in.readString();
        this.bankCode = in.readString();
        this.bankLogo = in.readString();
        this.bankName = in.readString();
    }

    public static final Creator<BankCard> CREATOR = new Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel source) {
            return new BankCard(source);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
