/*
 * One withdrawal record, including the bank card it went to, that can be parceled whole.
 * writeToParcel and the Parcel constructor cover every field in the same order. getMonyString
 * shows the amount through Wallet.format1, which uses no grouping commas.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Withdraw implements Parcelable {
    public String accountid;
    public long createdate;
    public String memo;
    public long money;
    public BankCard bankcard;

    public String serialnum;
    public int state;
    public String statedesc;
    public int statesjb;
    public String statesjbdesc;
    public long updatedate;
    public String withdrawid;

    /**
     * format1 drops the last two digits before scaling, so money 500000 becomes 5000, then 50.00,
     * and shows as "￥50.00".
     */
    public String getMonyString() {
        return "￥" + Wallet.format1(money);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountid);
        dest.writeLong(this.createdate);
        dest.writeString(this.memo);
        dest.writeLong(this.money);
        // The card is written together with its class name, and a null card is read back as null.
        dest.writeParcelable(this.bankcard, flags);
        dest.writeString(this.serialnum);
        dest.writeInt(this.state);
        dest.writeString(this.statedesc);
        dest.writeInt(this.statesjb);
        dest.writeString(this.statesjbdesc);
        dest.writeLong(this.updatedate);
        dest.writeString(this.withdrawid);
    }

    public Withdraw() {
    }

    /**
     * Reads each field in the exact order writeToParcel wrote it, with BankCard's class loader
     * used to resolve the nested card.
     */
    protected Withdraw(Parcel in) {
        this.accountid = in.readString();
        this.createdate = in.readLong();
        this.memo = in.readString();
        this.money = in.readLong();
        this.bankcard = in.readParcelable(BankCard.class.getClassLoader());
        this.serialnum = in.readString();
        this.state = in.readInt();
        this.statedesc = in.readString();
        this.statesjb = in.readInt();
        this.statesjbdesc = in.readString();
        this.updatedate = in.readLong();
        this.withdrawid = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild a Withdraw, or an array of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Withdraw> CREATOR = new Parcelable.Creator<Withdraw>() {
        @Override
        public Withdraw createFromParcel(Parcel source) {
            return new Withdraw(source);
        }

        @Override
        public Withdraw[] newArray(int size) {
            return new Withdraw[size];
        }
    };
}
