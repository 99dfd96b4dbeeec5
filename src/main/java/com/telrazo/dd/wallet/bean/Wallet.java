/*
 * Wallet data as Gson parses it: the wallet account, the credit account, bank cards and several
 * totals, with nested Account and Credit types that are each both RopResult and Parcelable. Only
 * account, accountCredit, bankcards and laterpaytotal pass through writeToParcel and the Parcel
 * constructor, so isCompany, flag, frozePayTotal and laterBal come back as false or zero after
 * parceling. The static format and format1 turn integer amounts into two-decimal strings.
 * TaxBillOrderlListItem, WalletLog and Withdraw all use them for display.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

import java.text.DecimalFormat;
import java.util.List;

public class Wallet extends RopResult implements Parcelable {
    @SerializedName("iscompany")
    public boolean isCompany;
    @SerializedName("flag")
    public boolean flag;
    @SerializedName("walletaccount")
    public Account account;
    @SerializedName("frozepaytotal")
    public long frozePayTotal;
    @SerializedName("laterbal")
    public long laterBal;
    /**
     * laterpaytotal has no SerializedName, so Gson fills it only from a key with exactly this
     * name.
     */
    public long laterpaytotal;
    @SerializedName("creditaccount")
    public Credit accountCredit;
    public List<BankCard> bankcards;

    public static class Account extends RopResult implements Parcelable {
        public String holdercode;
        @SerializedName("walletaccountid")
        public String accountId;
        @SerializedName("phonenum")
        public String phoneNum;
        public boolean passwordsetted;
        /**
         * blance takes the "moneybalance" value, and formatBlance reads it for display.
         */
        @SerializedName("moneybalance")
        public long blance;
        public long moneyfrozen;
        public String ccy;
        public long moneyamount;
        public int state;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Account parcel holds three strings, one byte for passwordsetted, two longs, a
            // string, a long and an int, and the constructor below reads that same sequence.
            dest.writeString(this.holdercode);
            dest.writeString(this.accountId);
            dest.writeString(this.phoneNum);
            dest.writeByte(this.passwordsetted ? (byte) 1 : (byte) 0);
            dest.writeLong(this.blance);
            dest.writeLong(this.moneyfrozen);
            dest.writeString(this.ccy);
            dest.writeLong(this.moneyamount);
            dest.writeInt(this.state);
        }

        public Account() {
        }

        protected Account(Parcel in) {
            this.holdercode = in.readString();
            this.accountId = in.readString();
            this.phoneNum = in.readString();
            this.passwordsetted = in.readByte() != 0;
            this.blance = in.readLong();
            this.moneyfrozen = in.readLong();
            this.ccy = in.readString();
            this.moneyamount = in.readLong();
            this.state = in.readInt();
        }

        public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
            @Override
            public Account createFromParcel(Parcel source) {
                return new Account(source);
            }

            @Override
            public Account[] newArray(int size) {
                return new Account[size];
            }
        };
    }

    protected Wallet(Parcel in) {
        // Each nested Parcelable is read with its own class's loader, because writeParcelable
        // stores the class name and the reader must be able to resolve it.
        this.account = in.readParcelable(Account.class.getClassLoader());
        this.accountCredit = in.readParcelable(Credit.class.getClassLoader());
        // Pairs with writeTypedList; a list written as null is read back as null, not as an empty
        // list.
        this.bankcards = in.createTypedArrayList(BankCard.CREATOR);
        this.laterpaytotal = in.readLong();
    }


    public static class Credit extends RopResult implements Parcelable {
        public int state;
        @SerializedName("currentavllimits")
        public long currentAVLLimits;
        public long totallimits;
        public String accday;
        public String accname;
        public String creditaccountid;
        public long dlimitamt;
        public String holdercode;
        public String repayacc;
        public String repayday;
        public long slimitamt;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Credit fields are written as int, two longs, three strings, a long, three
            // strings and a long, and the constructor below mirrors that order.
            dest.writeInt(this.state);
            dest.writeLong(this.currentAVLLimits);
            dest.writeLong(this.totallimits);
            dest.writeString(this.accday);
            dest.writeString(this.accname);
            dest.writeString(this.creditaccountid);
            dest.writeLong(this.dlimitamt);
            dest.writeString(this.holdercode);
            dest.writeString(this.repayacc);
            dest.writeString(this.repayday);
            dest.writeLong(this.slimitamt);
        }

        public Credit() {
        }

        protected Credit(Parcel in) {
            this.state = in.readInt();
            this.currentAVLLimits = in.readLong();
            this.totallimits = in.readLong();
            this.accday = in.readString();
            this.accname = in.readString();
            this.creditaccountid = in.readString();
            this.dlimitamt = in.readLong();
            this.holdercode = in.readString();
            this.repayacc = in.readString();
            this.repayday = in.readString();
            this.slimitamt = in.readLong();
        }

        public static final Parcelable.Creator<Credit> CREATOR = new Parcelable.Creator<Credit>() {
            @Override
            public Credit createFromParcel(Parcel source) {
                return new Credit(source);
            }

            @Override
            public Credit[] newArray(int size) {
                return new Credit[size];
            }
        };
    }


    /**
     * The amount is integer-divided by 100 before scaling by 0.01, so its last two digits are
     * dropped. For example, 123456789 becomes 1234567, then 12345.67, and prints as "12,345.67".
     * An input of 99 gives "0.00", and -250 truncates to -2 and gives "-0.02".
     */
    public static String format(long money) {
        final DecimalFormat df = new DecimalFormat("###,###,##0.00");
        return df.format(0.01 * (money / 100));
    }

    /**
     * Same arithmetic as format but without grouping commas, so 123456789 gives "12345.67".
     */
    public static String format1(long money) {
        final DecimalFormat df = new DecimalFormat("########0.00");
        return df.format(0.01 * (money / 100));
    }

    /**
     * Requires account to be non-null; a response without a wallet account makes this throw
     * NullPointerException.
     */
    public String formatBlance() {
        return format(this.account.blance);
    }

    /**
     * True while the account has no password set yet; like formatBlance, it needs a non-null
     * account.
     */
    public boolean isFirst() {
        return !account.passwordsetted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (account, credit, cards, laterpaytotal) must match the Parcel constructor
        // above.
        dest.writeParcelable(this.account, flags);
        dest.writeParcelable(this.accountCredit, flags);
        dest.writeTypedList(this.bankcards);
        dest.writeLong(this.laterpaytotal);
    }

    public Wallet() {
    }

    public static final Parcelable.Creator<Wallet> CREATOR = new Parcelable.Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel in) {
            return new Wallet(in);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };
}
