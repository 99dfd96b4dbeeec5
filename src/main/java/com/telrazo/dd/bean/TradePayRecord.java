/*
 * Records one payment step of a trade: the pricing kind, amount, the stage it pays for, its
 * percentage share and the payment method. It turns the share and the stage into pie chart values
 * and can be parcelled.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.dd.R;

public class TradePayRecord  implements Parcelable{

    /**
     * freightKind : 计价方式；1：吨级，2 ：定额，3：非吨级
     * payFee : 支付金额
     * payNode : 支付节点;1：装货，2：卸货，3：退单
     * payRatio : 占比 0-100
     * payWay : 支付方式；1网络-支付宝，2网络-微信，3网络-银行卡，4快付，5线下-现金，6线下-微信，7线下-支付宝，8 线下-银行卡
     */

    public int freightKind;
    public long payFee;
    public int payNode;
    public int payRatio;
    public int payWay;

    public TradePayRecord() {
    }

    public TradePayRecord(int freightKind, long payFee, int payNode, int payRatio, int payWay) {
        this.freightKind = freightKind;
        this.payFee = payFee;
        this.payNode = payNode;
        this.payRatio = payRatio;
        this.payWay = payWay;
    }

    public float getPercent(){
        // Converts the 0-100 share to a fraction, e.g. 25 becomes 0.25f. Multiplying by 1.0f first
        // avoids integer division, which would turn every share below 100 into 0.
        return payRatio*1.0f/100;
    }

    public int getColor(){
        // Stages 1, 2 and 3 map to the green, yellow and blue color resource ids. Any other
        // payNode leaves -1 instead of a resource id.
        int color = -1;
        switch (payNode){
            case 1:
                color = R.color.pie_chart_green;
                break;
            case 2:
                color = R.color.pie_chart_yellow;
                break;
            case 3:
                color = R.color.pie_chart_blue;
                break;
        }
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.freightKind);
        dest.writeLong(this.payFee);
        dest.writeInt(this.payNode);
        dest.writeInt(this.payRatio);
        dest.writeInt(this.payWay);
    }

    /**
     * Reads the five values in the same order writeToParcel wrote them.
     */
    protected TradePayRecord(Parcel in) {
        this.freightKind = in.readInt();
        this.payFee = in.readLong();
        this.payNode = in.readInt();
        this.payRatio = in.readInt();
        this.payWay = in.readInt();
    }

    public static final Creator<TradePayRecord> CREATOR = new Creator<TradePayRecord>() {
        @Override
        public TradePayRecord createFromParcel(Parcel source) {
            return new TradePayRecord(source);
        }

        @Override
        public TradePayRecord[] newArray(int size) {
            return new TradePayRecord[size];
        }
    };
}
