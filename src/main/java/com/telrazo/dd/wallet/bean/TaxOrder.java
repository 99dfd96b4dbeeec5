/*
 * One tax order as Gson parses it from a server record, with SerializedName mapping lower-case
 * JSON keys onto camel-case fields. Display helpers derive the stock description, the time text
 * and a month value from the raw fields; the list row reads them through
 * TaxBillOrderlListItem.update. isItemChecked is selection state kept on the order itself, so a
 * reused row restores its checkbox from the data. writeToParcel and the Parcel constructor must
 * stay in the same field order.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telrazo.ixlebex.utl.TimeStamp;

public class TaxOrder implements Parcelable {

    /**
     * construct, length, time, unit, state and isItemChecked carry no SerializedName, so Gson
     * matches them only by these exact field names.
     */
    public String construct;
    public String length;
    @SerializedName("ordernum")
    public String orderNum;
    @SerializedName("stockkind")
    public String stockKind;
    @SerializedName("stockname")
    public String stockName;
    @SerializedName("taxamount")
    public long taxAmount;
    @SerializedName("taxbillid")
    public String taxBillId;
    public long time;
    public String unit;
    /**
     * When the JSON has no matching key this stays false, because Gson builds the object through
     * the no-argument constructor.
     */
    public boolean isItemChecked;

    @SerializedName("drivername")
    public String driverName;
    /**
     * update labels states 4, 5 and 9; any other value leaves the label empty.
     */
    public int state;
    @SerializedName("statedesc")
    public String stateDesc;
    @SerializedName("faildesc")
    public String failDesc;
    @SerializedName("companyextraurl")
    public String companyExtraUrl;//所属企业




    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCompanyExtraUrl() {
        return companyExtraUrl;
    }

    public void setCompanyExtraUrl(String companyExtraUrl) {
        this.companyExtraUrl = companyExtraUrl;
    }

    /**
     * Keeps the last two decimal digits of toYearMonth's value, printed without a leading zero, so
     * a value ending in 03 gives "3月".
     */
    public String getStringMonth() {
        return TimeStamp.toYearMonth(time) % 100L + "月";
    }

    public boolean isItemChecked() {
        return isItemChecked;
    }

    public void setItemChecked(boolean itemChecked) {
        isItemChecked = itemChecked;
    }



    public String getConstruct() {
        return construct;
    }

    public void setConstruct(String construct) {
        this.construct = construct;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getStockKind() {
        return stockKind;
    }

    public void setStockKind(String stockKind) {
        this.stockKind = stockKind;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public long getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(long taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxBillId() {
        return taxBillId;
    }

    public void setTaxBillId(String taxBillId) {
        this.taxBillId = taxBillId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public TaxOrder() {
    }

    /**
     * Builds "kind | unit | construct length" and puts "--" in place of an empty or null construct
     * or length. For example, kind "A", unit "t", empty construct and length "6" give "A | t | --
     * 6". A null kind or unit is appended as the text "null".
     */
    public String getStockDesc(){
        StringBuilder builder = new StringBuilder();
        builder.append(getStockKind()).append(" | ");
        builder.append(getUnit()).append(" | ");
        builder.append(TextUtils.isEmpty(getConstruct()) ? "--" : getConstruct()).append(" ");
        builder.append(TextUtils.isEmpty(getLength()) ? "--" : getLength());
        return builder.toString();
    }

    /**
     * Returns toYearMonth's value unchanged; getStringMonth derives its label from the same value.
     */
    public long getMonth(){
        return TimeStamp.toYearMonth(time);
    }

    /**
     * Passes time to newInstanceHaomiao and returns toStringByChineseNoNian's text, which update
     * shows in the time field.
     */
    public String getItemTime(){
        return TimeStamp.newInstanceHaomiao(time).toStringByChineseNoNian();
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte(this.isItemChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.construct);
        dest.writeString(this.length);
        dest.writeString(this.orderNum);
        dest.writeString(this.stockKind);
        dest.writeString(this.stockName);
        dest.writeLong(this.taxAmount);
        dest.writeString(this.taxBillId);
        dest.writeLong(this.time);
        dest.writeString(this.unit);
        dest.writeString(this.driverName);

        // The fields after driverName are read back in exactly this order, so a new field must go
        // into the same position here and in the Parcel constructor.
        dest.writeInt(this.state);
        dest.writeString(this.stateDesc);
        dest.writeString(this.companyExtraUrl);
        dest.writeString(this.failDesc);
    }

    protected TaxOrder(Parcel in) {
        // Each read mirrors a write in writeToParcel; reading out of order would put strings into
        // the wrong fields or misread the longs.
        this.isItemChecked = in.readByte() != 0;
        this.construct = in.readString();
        this.length = in.readString();
        this.orderNum = in.readString();
        this.stockKind = in.readString();
        this.stockName = in.readString();
        this.taxAmount = in.readLong();
        this.taxBillId = in.readString();
        this.time = in.readLong();
        this.unit = in.readString();
        this.driverName = in.readString();
        this.state = in.readInt();
        this.stateDesc = in.readString();
        this.companyExtraUrl = in.readString();
        this.failDesc = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild a TaxOrder, or an array of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<TaxOrder> CREATOR = new Parcelable.Creator<TaxOrder>() {
        @Override
        public TaxOrder createFromParcel(Parcel source) {
            return new TaxOrder(source);
        }

        @Override
        public TaxOrder[] newArray(int size) {
            return new TaxOrder[size];
        }
    };
}
