/*
 * Holds one approval record item. It backs the payment-approval adapter interface: its check flag
 * is read and set by ApprovalRecordCategory, and it supplies price, title and description text.
 * Gson maps the JSON keys transportMoney and emptyMoney onto freightRates and emptyMargin. The
 * item is Parcelable with all twenty fields written and read in one fixed order.
 * transfer2AssureOrder converts it into an AssureOrder whose kind depends on which of the two fees
 * is positive.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.ddorder.adapter.PaymentApprovalCategoryItemIntef;
import com.telrazo.dd.ddorder.bean.AssureOrder;

public class ApprovalRecordCategoryItem implements PaymentApprovalCategoryItemIntef ,Parcelable{

	/**
	 * Also written to the parcel, so the checked state survives passing the item between
	 * components.
	 */
	public boolean isItemChecked;
	public String approveReason;
	public int approveResult;
	public long createDate;
	public String holderCode;
	public String holderLogo;
	public String holderName;
	public String orderNumber;
	public String stockCode;
	public String stockDriverName;
	public String stockHeft;
	public String stockConstruct;
	public String stockLength;
	public String stockName;
	public long payMoney;
	public String stockKind;
	//运费费率
	@SerializedName("transportMoney")
	public long freightRates;
	//空驶保证金
	@SerializedName("emptyMoney")
	public long emptyMargin;

	//1:表示是承运商
	public int isHaulageOperator;

	public String electronicContractNo;
	
	public long getEmptyMargin() {
		return emptyMargin;
	}

	public long getFreightRates() {
		return freightRates;
	}

	public void setEmptyMargin(long emptyMargin) {
		this.emptyMargin = emptyMargin;
	}

	public void setFreightRates(long freightRates) {
		this.freightRates = freightRates;
	}


	@Override
	public boolean isItemChecked() {
		return isItemChecked;
	}

	@Override
	public void setItemChecked(boolean isChecked) {
		this.isItemChecked = isChecked;
	}

	@Override
	public long getPrice() {
		return payMoney;
	}

	@Override
	public String getOrderNumber() {
		return orderNumber;
	}

	@Override
	public String getStockTitle() {
		return getStockName();
	}

	@Override
	public String getStockDesc() {
		// Builds "kind | construct length | heft", with "--" for an empty construct and the length
		// from getStockLength; e.g. kind "K", no construct, length "9.6", heft "20" gives "K | --
		// 9.6米 | 20".
		StringBuilder descBuilder = new StringBuilder();
		descBuilder.append(getStockType()).append(" | ").append(TextUtils.isEmpty(getStockConstruct()) ? "--" : getStockConstruct()).append(" ").append(TextUtils.isEmpty(getStockLength()) ? "--" : getStockLength()).append(" | ").append(getStockHeft());
		return descBuilder.toString();
	}

	@Override
	public String getDriverName() {
		return getStockDriverName();
	}

	@Override
	public Parcelable getObject() {
		return this;
	}

	public ApprovalRecordCategoryItem() {
		super();
	}

	/**
	 * Used by ApprovalRecordCategory.addItem to create an item that carries only a price.
	 */
	public ApprovalRecordCategoryItem(long price) {
		super();
		this.payMoney = price;
	}

	public String getApproveReason() {
		return approveReason;
	}

	public int getApproveResult() {
		return approveResult;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getHolderCode() {
		return holderCode;
	}

	public String getHolderLogo() {
		return holderLogo;
	}

	public String getHolderName() {
		return holderName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getStockDriverName() {
		return stockDriverName;
	}

	public String getStockHeft() {
		return stockHeft;
	}

	public String getStockName() {
		return stockName;
	}

	public long getStockPrice() {
		return payMoney;
	}

	public String getStockType() {
		return stockKind;
	}

	public void setApproveReason(String approveReason) {
		this.approveReason = approveReason;
	}

	public void setApproveResult(int approveResult) {
		this.approveResult = approveResult;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setHolderCode(String holderCode) {
		this.holderCode = holderCode;
	}

	public void setHolderLogo(String holderLogo) {
		this.holderLogo = holderLogo;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setStockDriverName(String stockDriverName) {
		this.stockDriverName = stockDriverName;
	}

	public void setStockHeft(String stockHeft) {
		this.stockHeft = stockHeft;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public void setStockPrice(long payMoney) {
		this.payMoney = payMoney;
	}

	public void setStockType(String stockKind) {
		this.stockKind = stockKind;
	}

	public String getStockConstruct() {
		return stockConstruct;
	}

	public String getStockLength() {
		// Formats the stored raw value for display: the two range keys map to full phrases, other
		// non-empty values get "米" appended (e.g. "9.6" becomes "9.6米"), and null or empty gives
		// "--". The setter stores the value unchanged.
		if("4.2以下".equals(stockLength)){
			return "4.2米以下";
		}else if("18以上".equals(stockLength)){
			return "18米以上";
		}
		return TextUtils.isEmpty(stockLength) ? "--" : stockLength + "米";
	}

	public void setStockConstruct(String stockConstruct) {
		this.stockConstruct = stockConstruct;
	}

	public void setStockLength(String stockLength) {
		this.stockLength = stockLength;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor below field for field; the boolean travels
		// as one byte, 1 for checked.
		dest.writeByte(this.isItemChecked ? (byte) 1 : (byte) 0);
		dest.writeString(this.approveReason);
		dest.writeInt(this.approveResult);
		dest.writeLong(this.createDate);
		dest.writeString(this.holderCode);
		dest.writeString(this.holderLogo);
		dest.writeString(this.holderName);
		dest.writeString(this.orderNumber);
		dest.writeString(this.stockCode);
		dest.writeString(this.stockDriverName);
		dest.writeString(this.stockHeft);
		dest.writeString(this.stockConstruct);
		dest.writeString(this.stockLength);
		dest.writeString(this.stockName);
		dest.writeLong(this.payMoney);
		dest.writeString(this.stockKind);
		dest.writeLong(this.freightRates);
		dest.writeLong(this.emptyMargin);
		dest.writeInt(this.isHaulageOperator);
		dest.writeString(this.electronicContractNo);
	}

	protected ApprovalRecordCategoryItem(Parcel in) {
		this.isItemChecked = in.readByte() != 0;
		this.approveReason = in.readString();
		this.approveResult = in.readInt();
		this.createDate = in.readLong();
		this.holderCode = in.readString();
		this.holderLogo = in.readString();
		this.holderName = in.readString();
		this.orderNumber = in.readString();
		this.stockCode = in.readString();
		this.stockDriverName = in.readString();
		this.stockHeft = in.readString();
		this.stockConstruct = in.readString();
		this.stockLength = in.readString();
		this.stockName = in.readString();
		this.payMoney = in.readLong();
		this.stockKind = in.readString();
		this.freightRates = in.readLong();
		this.emptyMargin = in.readLong();
		this.isHaulageOperator = in.readInt();
		this.electronicContractNo = in.readString();
	}

	public static final Creator<ApprovalRecordCategoryItem> CREATOR = new Creator<ApprovalRecordCategoryItem>() {
		@Override
		public ApprovalRecordCategoryItem createFromParcel(Parcel source) {
			return new ApprovalRecordCategoryItem(source);
		}

		@Override
		public ApprovalRecordCategoryItem[] newArray(int size) {
			return new ApprovalRecordCategoryItem[size];
		}
	};

	/**
	 * Sets orderKind to 1 when only emptyMargin is positive, 2 when only freightRates is positive
	 * and 3 when both are; e.g. freight 500 with margin 0 gives 2. When neither is positive,
	 * orderKind keeps the AssureOrder default. consultRecord is always set to null.
	 */
	public AssureOrder transfer2AssureOrder(){

		AssureOrder assureOrder = new AssureOrder();
		assureOrder.orderNumber = orderNumber;
		assureOrder.freightRates = freightRates;
		assureOrder.emptyMargin = emptyMargin;
		if(assureOrder.freightRates == 0 && assureOrder.emptyMargin > 0){
			assureOrder.orderKind = 1;
		}else if(assureOrder.freightRates > 0 && assureOrder.emptyMargin == 0){
			assureOrder.orderKind = 2;
		}else if(assureOrder.freightRates > 0 && assureOrder.emptyMargin > 0){
			assureOrder.orderKind = 3;
		}
		assureOrder.consultRecord = null;
		return assureOrder;
	}
}
