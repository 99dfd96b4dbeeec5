/*
 * Holds one balance-change record and turns it into display text: the amounts before, after and of
 * the change, plus operator, time, serial number and trade state. formatBlance and formatmoney
 * pass the long amounts through Wallet.format, getMonyString adds a sign taken from
 * changeValueInt, and getStateName picks a status label. The Parcel methods move all twelve fields
 * in a shared order that differs from the declaration order.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.wallet.bean.Wallet;

public class CreditLog implements Parcelable {

    public long beginTime;
    public String memo;
    public long operateTime;
    public String operator;
    public int changeType;

    public int changeValueInt;
    public String changeTypeStr;

    public long changeValue;
    public long afterValue;
    public long beforeValue;
    public String serialNum;
    public int tradeState;//状态

    public String formatBlance() {
        return Wallet.format(afterValue);
    }

    public String formatmoney() {
        return Wallet.format(changeValue);
    }

    /**
     * Any changeType other than 2 yields "成功" whatever tradeState is. For changeType 2 the label
     * comes from tradeState 1 to 5; for example, tradeState 4 gives "部分完成". Any other tradeState
     * leaves the empty string.
     */
    public String getStateName() {
        String str = "";
        if (changeType != 2) {
            str = "成功";
        } else {//提现
            switch (tradeState) {
                case 1:
                    str = "申请中";
                    break;
                case 2:
                    str = "申请拒绝";
                    break;
                case 3:
                    str = "提现失败";
                    break;
                case 4:
                    str = "部分完成";
                    break;
                case 5:
                    str = "提现完成";
                    break;
            }
        }
        return str;
    }

    public String getTypeName() {
        return changeTypeStr;
    }

    /**
     * The sign comes only from changeValueInt: 1 gives "+", and any other value (0, 2, -1) gives
     * "-". The sign is put in front of the formatted changeValue.
     */
    public String getMonyString() {
        return isAdd() ? "+" + formatmoney() : "-" + formatmoney();
    }

    public boolean isAdd() {
        return changeValueInt == 1;
    }

    public CreditLog() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.beginTime);
        dest.writeString(this.memo);
        dest.writeLong(this.operateTime);
        dest.writeString(this.operator);
        dest.writeInt(this.changeType);
        dest.writeLong(this.changeValue);
        dest.writeLong(this.afterValue);
        dest.writeLong(this.beforeValue);
        dest.writeString(this.serialNum);
        dest.writeInt(this.tradeState);
        dest.writeString(this.changeTypeStr);
        dest.writeInt(this.changeValueInt);
    }

    protected CreditLog(Parcel in) {
        this.beginTime = in.readLong();
        this.memo = in.readString();
        this.operateTime = in.readLong();
        this.operator = in.readString();
        this.changeType = in.readInt();
        this.changeValue = in.readLong();
        this.afterValue = in.readLong();
        this.beforeValue = in.readLong();
        this.serialNum = in.readString();
        this.tradeState = in.readInt();
        this.changeTypeStr = in.readString();
        this.changeValueInt = in.readInt();
    }

    public static final Creator<CreditLog> CREATOR = new Creator<CreditLog>() {
        public CreditLog createFromParcel(Parcel source) {
            return new CreditLog(source);
        }

        public CreditLog[] newArray(int size) {
            return new CreditLog[size];
        }
    };
}
