/*
 * Holds one negotiation on an order: its dates, reasons, type and result, the creating and target
 * users and groups, the amount, and evidence URLs. It is Parcelable so AssureOrder can carry it
 * inside its own Parcel.
 */
package com.telrazo.dd.ddorder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.DDGroup;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.UserInfo;

import java.util.List;

/**
 * 协商记录
 */
public class ConsultRecord extends RopResult implements Parcelable {

    public long consultDate;
    public long consultDealDate;
    public String consultOthersReason;
    public String consultReason;
    public String consultRecordCode;
    public int consultType;
    public int consultResult;
    public DDGroup createGroup;
    public DDGroup targetGroup;
    public UserInfo targetUser;
    public UserInfo createUser;
    public long consultPay;
    public int consultIncome;
    public String orderNumber;
    public List<String> consultEvidenceUrls;

    public ConsultRecord() {
    }

    /**
     * Formats the stored amount through Wallet.format for display.
     */
    public String getConsultPay() {
        return Wallet.format(consultPay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from declaration order and must stay in step with the Parcel
        // constructor below.
        dest.writeLong(this.consultDate);
        dest.writeLong(this.consultDealDate);
        // Android writes a null list as a marker, so createStringArrayList gives null back for it.
        dest.writeStringList(this.consultEvidenceUrls);
        dest.writeInt(this.consultIncome);
        dest.writeString(this.consultOthersReason);
        dest.writeLong(this.consultPay);
        dest.writeString(this.consultReason);
        dest.writeString(this.consultRecordCode);
        dest.writeInt(this.consultType);
        // Nested groups and users are written with flag 0 and read back with their own class
        // loaders.
        dest.writeParcelable(this.createGroup, 0);
        dest.writeParcelable(this.createUser, 0);
        dest.writeParcelable(this.targetGroup, 0);
        dest.writeParcelable(this.targetUser, 0);
        dest.writeInt(this.consultResult);
        dest.writeString(this.orderNumber);
    }

    /**
     * Reads in the same order writeToParcel writes; adding a field means adding it at the same
     * place on both sides.
     */
    protected ConsultRecord(Parcel in) {
        this.consultDate = in.readLong();
        this.consultDealDate = in.readLong();
        this.consultEvidenceUrls = in.createStringArrayList();
        this.consultIncome = in.readInt();
        this.consultOthersReason = in.readString();
        this.consultPay = in.readLong();
        this.consultReason = in.readString();
        this.consultRecordCode = in.readString();
        this.consultType = in.readInt();
        this.createGroup = in.readParcelable(DDGroup.class.getClassLoader());
        this.createUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.targetGroup = in.readParcelable(DDGroup.class.getClassLoader());
        this.targetUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.consultResult = in.readInt();
        this.orderNumber = in.readString();
    }

    public static final Parcelable.Creator<ConsultRecord> CREATOR = new Parcelable.Creator<ConsultRecord>() {
        @Override
        public ConsultRecord createFromParcel(Parcel source) {
            return new ConsultRecord(source);
        }

        @Override
        public ConsultRecord[] newArray(int size) {
            return new ConsultRecord[size];
        }
    };
}
