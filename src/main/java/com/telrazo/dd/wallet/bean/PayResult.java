/*
 * Holds a payment response parsed by Gson, with money totals, success and failure counts and a
 * per-order detail list, and carries it across components as a Parcelable. getFailOrderNumber and
 * getResult read the detail list to report which orders failed and why.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

import java.util.List;

public class PayResult extends RopResult implements Parcelable {

    /**
     * The JSON keys are all lower case; each SerializedName maps one onto its camel-case field.
     */
    @SerializedName("paystate")
    public boolean payState;
    @SerializedName("callbackurl")
    public String callbackUrl;
    @SerializedName("startstr")
    public String startStr;
    @SerializedName("successmoney")
    public long successMoney;
    @SerializedName("failmoney")
    public long failMoney;
    @SerializedName("failcount")
    public int failCount;
    @SerializedName("successcount")
    public int successCount;

    /**
     * Has no SerializedName, so it binds to the JSON key "list" by field name.
     */
    public List<PayDetail> list;

    /**
     * 获取支付失败的订单号
     *
     * @return 支付失败的订单号
     */
    public String getFailOrderNumber() {
        // Failed numbers are each followed by a comma and the last comma is cut off with
        // substring, e.g. failures A1 and C3 give "A1,C3". Unlike the Orders joiners, no failure
        // gives null rather than "".
        String orderNumber = null;
        if (list != null) {
            StringBuilder orderNumberBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                PayDetail payDetail = list.get(i);
                if (!payDetail.success) {
                    orderNumberBuilder.append(list.get(i).orderNumber).append(",");
                }
            }

            orderNumber = orderNumberBuilder.length() > 0 ? orderNumberBuilder.substring(0, orderNumberBuilder.length() -1) : null;
        }
        return orderNumber;
    }

    /**
     * 获取支付的结果描述
     *
     * @param orderNumber 订单号
     * @return 支付的结果描述
     */
    public String getResult(String orderNumber) {
        String result = null;
        if (list != null && orderNumber != null) {
            for (int i = 0; i < list.size(); i++) {
                PayDetail payDetail = list.get(i);
                // Successful details are skipped, so asking about a paid order returns null, as do
                // an unknown number and a null argument; if a number appears twice, the first
                // failed match wins.
                if (!payDetail.success && payDetail.orderNumber.equals(orderNumber)) {
                    return payDetail.payResultDesc;
                }
            }
        }

        return result;
    }

    /**
     * Field order must mirror writeToParcel; the boolean travels as one byte, nonzero meaning
     * true. Only fields declared in this class are written, nothing inherited from RopResult.
     */
    protected PayResult(Parcel in) {
        callbackUrl = in.readString();
        payState = in.readByte() != 0;
        startStr = in.readString();
        failMoney = in.readLong();
        failCount = in.readInt();
        successCount = in.readInt();
        successMoney = in.readLong();
        list = in.createTypedArrayList(PayDetail.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callbackUrl);
        dest.writeByte((byte) (payState ? 1 : 0));
        dest.writeString(startStr);
        dest.writeLong(failMoney);
        dest.writeInt(failCount);
        dest.writeInt(successCount);
        dest.writeLong(successMoney);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    /**
     * One order's outcome within the payment response.
     */
    public static class PayDetail implements Parcelable {

        @SerializedName("totalmoney")
        public long totalMoney;
        @SerializedName("ordernumber")
        public String orderNumber;
        @SerializedName("success")
        public boolean success;
        @SerializedName("payresultdesc")
        public String payResultDesc;

        /**
         * Same mirroring rule as the outer class: string, string, byte flag, long.
         */
        protected PayDetail(Parcel in) {
            orderNumber = in.readString();
            payResultDesc = in.readString();
            success = in.readByte() != 0;
            totalMoney = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderNumber);
            dest.writeString(payResultDesc);
            dest.writeByte((byte) (success ? 1 : 0));
            dest.writeLong(totalMoney);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PayDetail> CREATOR = new Creator<PayDetail>() {
            @Override
            public PayDetail createFromParcel(Parcel in) {
                return new PayDetail(in);
            }

            @Override
            public PayDetail[] newArray(int size) {
                return new PayDetail[size];
            }
        };
    }
}
