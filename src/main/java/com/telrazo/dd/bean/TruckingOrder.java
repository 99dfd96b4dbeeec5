/*
 * Holds a shipment order with its goods, packaging, vehicle length, route codes and names, address
 * lists, owner contact, price, times and two state codes, and can be parcelled.
 * TruckingOrderToGoodsInfo copies part of these fields into a GoodsInfo. writeToParcel and the
 * Parcel constructor move every field in one shared order, and the two address lists travel as
 * typed lists of DDZoneBean.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.GoodsInfo;

import java.util.List;

public class TruckingOrder implements Parcelable {//协同计划货源:

    public String construce;// 	包装
    public int constructID;// 	包装的主键
    public long dispatchDate;// 	配送时间
    public String fromCompanyCode;// 	如果是单车主模式，和本人相等
    public String fromCompanyName;// 	公司名称
    public String holderCode;// 	货主code
    public String holderName;// 	货主名称
    public String holderPhone;// 	货主电话
    public String length;// 	车长
    public int lengthID;// 	车长的主键
    public String memo;// 	备注
    public String order;// 	唯一标识string
    public String price;// 	价格
    public long publishTime;// 	发布时间
    public String sourceCode;// 	发货地址
    public String sourceName;// 	发货地
    public int state;// 	状态，2：待接单；3：已接单；4：已转单；5: 已转单/等开车；6：待配送（已开车）；7：配送中（到达装货地）；8：等待回单（装货完成 ）；9：已回单；10：已结算；11：意向单
    public String stockKind;// 	货名
    public int stockKindID;// 	货名的主键
    public String targetCode;// 	目的地
    public String targetName;// 	目的地
    public long transportationTime;// 	运输费（单位:分）
    public int truckingState;// 	发货单状态 //0：为已删除  1：为锁定（未派发）  2：为已派发  3：待确认
    public String unit;// 	单位
    public long updateTime;// 	发布时间
    public List<DDZoneBean> sourceAddresses;//装货地址（省市区）
    public List<DDZoneBean> targetAddresses;//卸货地址（省市区）
    public String truckingCode;
    public int transitTime;// 	运输天数

    /**
     * Copies only goods, route, price and timing fields. Company, owner, order id, both states,
     * transportationTime, updateTime and truckingCode are not carried over. construce maps to
     * construct, memo to stockdesc and publishTime to createdate. The two long times become
     * decimal strings, e.g. 123 becomes "123". The address lists are assigned by reference, so
     * both objects share the same list instances. A null argument throws NullPointerException at
     * the first field read.
     */
    public static GoodsInfo TruckingOrderToGoodsInfo(TruckingOrder truckingOrder){
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.construct = truckingOrder.construce;
        goodsInfo.constructID = truckingOrder.constructID;
        goodsInfo.dispatchdate = ""+truckingOrder.dispatchDate;
        goodsInfo.length = truckingOrder.length;
        goodsInfo.lengthID = truckingOrder.lengthID;
        goodsInfo.stockdesc = truckingOrder.memo;
        goodsInfo.price = truckingOrder.price;
        goodsInfo.createdate = ""+truckingOrder.publishTime;
        goodsInfo.sourcecode = truckingOrder.sourceCode;
        goodsInfo.sourcename = truckingOrder.sourceName;
        goodsInfo.stockkind = truckingOrder.stockKind;
        goodsInfo.stockkindID = truckingOrder.stockKindID;
        goodsInfo.targetcode = truckingOrder.targetCode;
        goodsInfo.targetname = truckingOrder.targetName;
        goodsInfo.unit = truckingOrder.unit;
        goodsInfo.sourceaddresses = truckingOrder.sourceAddresses;
        goodsInfo.targetaddresses = truckingOrder.targetAddresses;
        goodsInfo.transitTime = truckingOrder.transitTime;
        return goodsInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.construce);
        dest.writeInt(this.constructID);
        dest.writeLong(this.dispatchDate);
        dest.writeString(this.fromCompanyCode);
        dest.writeString(this.fromCompanyName);
        dest.writeString(this.holderCode);
        dest.writeString(this.holderName);
        dest.writeString(this.holderPhone);
        dest.writeString(this.length);
        dest.writeInt(this.lengthID);
        dest.writeString(this.memo);
        dest.writeString(this.order);
        dest.writeString(this.price);
        dest.writeLong(this.publishTime);
        dest.writeString(this.sourceCode);
        dest.writeString(this.sourceName);
        dest.writeInt(this.state);
        dest.writeString(this.stockKind);
        dest.writeInt(this.stockKindID);
        dest.writeString(this.targetCode);
        dest.writeString(this.targetName);
        dest.writeLong(this.transportationTime);
        dest.writeInt(this.truckingState);
        dest.writeString(this.unit);
        dest.writeLong(this.updateTime);
        // writeTypedList writes the list size (-1 for a null list) followed by each element. This
        // lets createTypedArrayList rebuild an empty list, a null list or a full one.
        dest.writeTypedList(this.sourceAddresses);
        dest.writeTypedList(this.targetAddresses);
        dest.writeString(this.truckingCode);
        dest.writeInt(this.transitTime);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one keeps plain construction possible.
     */
    public TruckingOrder() {
    }

    /**
     * Must read in exactly the write order. Reading the two address lists requires DDZoneBean to
     * expose a CREATOR.
     */
    protected TruckingOrder(Parcel in) {
        this.construce = in.readString();
        this.constructID = in.readInt();
        this.dispatchDate = in.readLong();
        this.fromCompanyCode = in.readString();
        this.fromCompanyName = in.readString();
        this.holderCode = in.readString();
        this.holderName = in.readString();
        this.holderPhone = in.readString();
        this.length = in.readString();
        this.lengthID = in.readInt();
        this.memo = in.readString();
        this.order = in.readString();
        this.price = in.readString();
        this.publishTime = in.readLong();
        this.sourceCode = in.readString();
        this.sourceName = in.readString();
        this.state = in.readInt();
        this.stockKind = in.readString();
        this.stockKindID = in.readInt();
        this.targetCode = in.readString();
        this.targetName = in.readString();
        this.transportationTime = in.readLong();
        this.truckingState = in.readInt();
        this.unit = in.readString();
        this.updateTime = in.readLong();
        // Each address is rebuilt through DDZoneBean.CREATOR. A list written as null comes back as
        // null rather than empty.
        this.sourceAddresses = in.createTypedArrayList(DDZoneBean.CREATOR);
        this.targetAddresses = in.createTypedArrayList(DDZoneBean.CREATOR);
        this.truckingCode = in.readString();
        this.transitTime = in.readInt();
    }

    public static final Creator<TruckingOrder> CREATOR = new Creator<TruckingOrder>() {
        @Override
        public TruckingOrder createFromParcel(Parcel source) {
            return new TruckingOrder(source);
        }

        @Override
        public TruckingOrder[] newArray(int size) {
            return new TruckingOrder[size];
        }
    };
}
