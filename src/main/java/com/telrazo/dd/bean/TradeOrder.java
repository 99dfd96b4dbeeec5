/*
 * Describes a trade order with its contract link, weight, parties, cities, signing flag and
 * creation time. It offers ready-made display strings and can be parcelled. The display getters
 * only read fields and change nothing. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrazo.ixlebex.utl.TimeStamp;

public class TradeOrder implements Parcelable {
    public String contractUrl;//合同链接
    public double demandNumber;//订单重量
    public String demandOrderUser;//交易人
    public String demandSupplier;//发货人
    public String goodsTarget;//货物
    public int isSign;//合同是否签署，是1，否0
    public String orderPurchaseSn;//采购单号
    public String sourceCity;//发货城市
    public String targetCity;//收货城市
    public long createTime;
    public String tradeId;
    public String orderDemandId;
    public int contractVersion;//合同版本

    public String getTradeNum(){
        // When the purchase number is null or empty, a dash placeholder is shown instead.
        return TextUtils.isEmpty(orderPurchaseSn)?"——":orderPurchaseSn;
    }

    public String getTimeStr(){
        // createTime is divided by 1000 before it reaches TimeStamp, e.g. 86400000 becomes 86400.
        // The output format is whatever TimeStamp.toStringBySimple produces.
        return new TimeStamp(createTime/1000).toStringBySimple();
    }

    public String getCity(){
        // A null city is appended as the text "null", so a null source with target "上海" gives
        // "null-上海".
        StringBuilder sb = new StringBuilder();
        sb.append(sourceCity)
                .append("-")
                .append(targetCity);
        return sb.toString();
    }

    public String getStockInfo(){
        // demandNumber is a double, so whole weights print with ".0": goods "钢材" with weight 30
        // gives "钢材|30.0吨".
        StringBuilder sb = new StringBuilder();
        sb.append(goodsTarget)
                .append("|")
                .append(demandNumber)
                .append("吨");
        return sb.toString();
    }

    public String getSrcProvider(){
        return demandSupplier;
    }

    public String getTrader(){
        return demandOrderUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contractUrl);
        dest.writeDouble(this.demandNumber);
        dest.writeString(this.demandOrderUser);
        dest.writeString(this.demandSupplier);
        dest.writeString(this.goodsTarget);
        dest.writeInt(this.isSign);
        dest.writeString(this.orderPurchaseSn);
        dest.writeString(this.sourceCity);
        dest.writeString(this.targetCity);
        dest.writeLong(this.createTime);
        dest.writeString(this.tradeId);
        dest.writeString(this.orderDemandId);
        dest.writeInt(this.contractVersion);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, from contractUrl through
     * contractVersion.
     */
    protected TradeOrder(Parcel in) {
        this.contractUrl = in.readString();
        this.demandNumber = in.readDouble();
        this.demandOrderUser = in.readString();
        this.demandSupplier = in.readString();
        this.goodsTarget = in.readString();
        this.isSign = in.readInt();
        this.orderPurchaseSn = in.readString();
        this.sourceCity = in.readString();
        this.targetCity = in.readString();
        this.createTime = in.readLong();
        this.tradeId = in.readString();
        this.orderDemandId = in.readString();
        this.contractVersion = in.readInt();
    }

    public static final Parcelable.Creator<TradeOrder> CREATOR = new Parcelable.Creator<TradeOrder>() {
        @Override
        public TradeOrder createFromParcel(Parcel source) {
            return new TradeOrder(source);
        }

        @Override
        public TradeOrder[] newArray(int size) {
            return new TradeOrder[size];
        }
    };
}
