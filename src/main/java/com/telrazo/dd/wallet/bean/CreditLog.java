/*
 * Credit account log entry that formats its amount with a sign taken from the expense type and can
 * be passed on as a Parcelable.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreditLog implements Parcelable {
    /**
     * Only bizTime uses a SerializedName, because its field name differs from the "biztime" key;
     * the other fields match their keys.
     */
    @SerializedName("biztime")
    public long bizTime;
    public long currentbalance;
    public int expensetype; //费用类型1：收入 2：支出
    public String expensetypedesc;
    public long money;
    public String orderno; //造成费用的订单号
    public String repaybank;//还款模式（级别）
    public String stockno; //货源号
    public String transdesc;
    public int transstate; //本次交易状态 : 1:操作成功；2：操作失败
    public String transstatedesc;
    public int transtype; //1.转账  2.充值  3．提现  4.业务费用

    public String getMonyString() {
        // The sign comes from isAdd; for example, expensetype 2 gives "-" followed by the
        // formatted amount.
        return isAdd() ? "+" + formatmoney():"-" + formatmoney();
    }

    public String formatmoney() {
        // The amount is formatted by Wallet.format, so the sign and the number are produced
        // separately.
        return Wallet.format(money);
    }

    public boolean isAdd() {
        // Only type 2 counts as an expense; type 1 and any unknown value show as income.
        if (expensetype == 1) return true;
        else if (expensetype == 2) return false;
        else return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeLong(this.bizTime);
        dest.writeLong(this.currentbalance);
        dest.writeInt(this.expensetype);
        dest.writeString(this.expensetypedesc);
        dest.writeLong(this.money);
        dest.writeString(this.orderno);
        dest.writeString(this.repaybank);
        dest.writeString(this.stockno);
        dest.writeString(this.transdesc);
        dest.writeInt(this.transstate);
        dest.writeString(this.transstatedesc);
        dest.writeInt(this.transtype);
    }

    public CreditLog() {
    }

    /**
     * Reads the twelve fields in the same order writeToParcel writes them.
     */
    protected CreditLog(Parcel in) {
        this.bizTime = in.readLong();
        this.currentbalance = in.readLong();
        this.expensetype = in.readInt();
        this.expensetypedesc = in.readString();
        this.money = in.readLong();
        this.orderno = in.readString();
        this.repaybank = in.readString();
        this.stockno = in.readString();
        this.transdesc = in.readString();
        this.transstate = in.readInt();
        this.transstatedesc = in.readString();
        this.transtype = in.readInt();
    }

    public static final Parcelable.Creator<CreditLog> CREATOR = new Parcelable.Creator<CreditLog>() {
        @Override
        public CreditLog createFromParcel(Parcel source) {
            return new CreditLog(source);
        }

        @Override
        public CreditLog[] newArray(int size) {
            return new CreditLog[size];
        }
    };
}
