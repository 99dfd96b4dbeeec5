package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

/**
 * Describes the state and money amounts of an order cancellation. It is filled from JSON, where
 * the SerializedName annotations map differing server keys onto these fields, and it passes
 * between components as a Parcelable. The integer schedule drives three query methods, which sort
 * its codes into can-start, in-progress and succeeded groups. writeToParcel and the Parcel
 * constructor share one order for the values they carry.
 */
public class OrderCancelDetail extends RopResult implements Parcelable {
    public String cancelAssureOrderCode;//(string, optional): 退成功订单号 ,

    public int driverState;// (integer, optional): 司机操作（0：拒绝， 1：同意） ,

    public String images;// (string, optional),
    // 企业服务费
    @SerializedName("servermoney")
    public long serviceMoney;

    public String orderNumber;// (string, optional): 订单code ,
    public String reason;// (string, optional): 退订单理由
    public long refundableCash;// (long, optional): 可退现金
    public long refundableDeposit;// (long, optional): 可退押金
    public long refundableOilcard;// (long, optional): 可退油卡金额
    public long refundCash;// (long, optional): 退现金
    public long refundDeposit;// (long, optional): 退押金
    public long refundOilcard;// (long, optional): 退油卡
    public long amountfrozen;// 已冻结的金额
    // 退款状态
    public int schedule;// （状态 0：待发货，1：退订处理中，2：等待集团认证，3：退订成功,4:退订失败，5:等待司机同意，6:会话还在继续) ,

    // 调度费
    @SerializedName("schdeulemoney")
    public long diaodufei;
    // 运费押金
    @SerializedName("refundMoney")
    public long moneyComGet;
    // 补偿司机费用
    @SerializedName("compensateDriverMoney")
    public long moneyDriverGet;
    // 货损情况补偿
    @SerializedName("compensateMoney")
    public long moneyComPay;

    /**
     * 最大输入退订金额
     */
    @SerializedName("maxRefundMoney")
    public long maxInputMoney;

    public String suggestion;// (string, optional): 不同意的意见 ,
    public long createDate;// (long, optional): 退订的创建时间


    /**
     * Returns true for codes 0 and 4, so a failed cancellation can be started again. For example,
     * schedule 4 gives true here and false from the other two checks.
     */
    public boolean canProcessCancelOrder(){
        if (schedule == 0 || schedule == 4){
            return true;
        }
        return false;
    }

    /**
     * Treats codes 1, 2, 5 and 6 as still open. Code 3 is excluded because it counts as finished.
     */
    public boolean isCancelOrderProcessing(){
        if (schedule == 1 || schedule == 2 || schedule == 5 || schedule == 6){
            return true;
        }
        return false;
    }

    /**
     * Only code 3 counts as success.
     */
    public boolean isCancelOrderSuccessful(){
        if (schedule == 3){
            return true;
        }
        return false;
    }

    protected OrderCancelDetail(Parcel in) {
        cancelAssureOrderCode = in.readString();
        driverState = in.readInt();
        images = in.readString();
        orderNumber = in.readString();
        reason = in.readString();
        refundableCash = in.readLong();
        refundableDeposit = in.readLong();
        refundableOilcard = in.readLong();
        refundCash = in.readLong();
        refundDeposit = in.readLong();
        refundOilcard = in.readLong();
        schedule = in.readInt();
        suggestion = in.readString();
        createDate = in.readLong();
        // amountfrozen and serviceMoney sit after createDate at the end of the sequence, in the
        // same place as in writeToParcel. A field added to one side must be added to the other at
        // the same position.
        amountfrozen = in.readLong();
        serviceMoney = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cancelAssureOrderCode);
        dest.writeInt(driverState);
        dest.writeString(images);
        dest.writeString(orderNumber);
        dest.writeString(reason);
        dest.writeLong(refundableCash);
        dest.writeLong(refundableDeposit);
        dest.writeLong(refundableOilcard);
        dest.writeLong(refundCash);
        dest.writeLong(refundDeposit);
        dest.writeLong(refundOilcard);
        dest.writeInt(schedule);
        dest.writeString(suggestion);
        dest.writeLong(createDate);
        dest.writeLong(amountfrozen);
        dest.writeLong(serviceMoney);
    }

    public static final Creator<OrderCancelDetail> CREATOR = new Creator<OrderCancelDetail>() {
        @Override
        public OrderCancelDetail createFromParcel(Parcel in) {
            return new OrderCancelDetail(in);
        }

        @Override
        public OrderCancelDetail[] newArray(int size) {
            return new OrderCancelDetail[size];
        }
    };
}
