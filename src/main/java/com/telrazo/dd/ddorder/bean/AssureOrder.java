package com.telrazo.dd.ddorder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.wallet.bean.Charge;
import com.telrazo.dd.wallet.bean.Wallet;

/**
 * Holds one order's amounts, states, parties and deadlines as public fields, with helpers that
 * compute net amounts paid or received and format stored amounts through Wallet. It is Parcelable
 * so it can travel in Intents; writeToParcel and the Parcel constructor handle only part of the
 * fields, in one fixed order, and carry a nested ConsultRecord with it.
 */
public class AssureOrder implements Parcelable {

    /**
     * Several values repeat (1, 2 and 3 each belong to two names), so a stored number alone cannot
     * tell those names apart.
     */
    public static final int IN_DIALOGUE_STORE = 1;
    public static final int JUST_GET_THIS = 1;
    public static final int TRANSACTION_FAILED = 2;
    public static final int TRANSACTION_SUCCESS = 3;
    public static final int DRIVER_QUIT_NOT_PAY = 2;
    public static final int DRIVER_PAY = 3;
    public static final int DRIVER_QUIT_PAY = 4;
    public static final int INTERMEDIARY_QUIT_NOT_PAY = 5;

    public static final int INTERMEDIARY_PAY = 6;
    public static final int DRIVER_QUIT_COOPERATION = 7;
    public static final int INTERMEDIARY_QUIT_COOPERATION = 8;
    public static final int REFUND = 9;
    public static final int FINISH = 10;
    public static final int INTERMEDIARY_PREFINISH = 11;
    public static final int ORDERS_DISABLED = 12;
    public static final int ORDERS_COMPLAIN = 13;
    public static final int DD_ORDERS_COMPLAIN = 14;
    public static final int HAS_COMMENTED = 15;
    public static final int DD_HAS_COMMENTED = 16;
    public static final int ALL_HAS_COMMENTED = 17;
    public static final int WAIT_ADMIN_APPROVAL = 22;
//    订单编号	无	string
    public String orderNumber;
//    压车额	无	number
    public long emptyMargin;
//    信息费	无	number
    public long informationfees;
//    司机支付款	不包含则设置0	number
    public long payByDriver;
//    货源发布者支付款	不包含则设置0	number
    public long payByIntermediary;
//    动态表的当前状态	 	number
    @Deprecated
    public int dynamicState;
    /**
     * Not written to the Parcel, so like consultState, isoil, moneykey, commenttag and islaterpay
     * it reads back as the Java default after unparcelling.
     */
    public int ordersimplestate;
//    静态表的当前状态	 	number
    public int staticState;
    /**
     * Deprecated but still parcelled between depositRates and consultDeadtime; dropping it means
     * changing both writeToParcel and the Parcel constructor together.
     */
    @Deprecated
    public int signinState;

    public String ordersimplememo;
    public int consultState;
//    司机手机号	 	string
    public String driverPhone;

    public int creditPay;
    public String stockcode;
    public long createDate;
    /**
     * 应该接到这个单子的用户的团队的姓名
     */
    public String intermediary;
    public String driver;
    public boolean isoil;
    public boolean isetc;
    public String moneyvalue;
    public String moneykey;
    public long uploadtime;
    public long loadtime;
    public String intermediaryPhone;
    public long intermediaryPayTime;
    public long driverPayTime;
    public long dealCloseTime;
    public String tradeIdByDriver;
    public String tradeIdByIntermediary;
    public ConsultRecord consultRecord;
    public long driverPoundage;
    public long intermediaryPoundage;
    public long driverFavorable;
    public long intermediaryFavorable;
    public int orderKind;
    public long freightRates;
    public long depositRates;
    public long consultDeadtime;
    public long checkDeadtime;
    public long finishDeadtime;
    public int tradeIdByDriverState;
    public String expressNumber;
    public String electronicContractNo;
    public int isHaulageOperator;
    /**
     * Parcelled as an int, 1 for true and 0 for false.
     */
    public boolean canCancel; // 是否可以撤单

    public long loadPayEtcRates;
    public int commenttag; // 星级评论的标签
    public double actualUnit;
    public int worktimes;
    public boolean createisdr;
    public boolean islaterpay;
    public int lendingchannel; // 打款渠道

    /**
     * True only for a positive amount; zero or a negative value means no ETC.
     */
    public boolean containsETC() {
        return loadPayEtcRates > 0;
    }

    /**
     * 司机实收款
     */
    public long getSijiPay() {
        // Information fee plus the driver's discount minus the driver's fee: 10000 + 500 - 300
        // gives 10200.
        return informationfees + driverFavorable - driverPoundage;
    }

    /**
     * 货源发布员实付款
     */
    public long getGroupPay() {
        // Freight plus empty margin plus the publisher's fee minus the publisher's discount: 8000
        // + 2000 + 200 - 100 gives 10100.
        return freightRates + emptyMargin + intermediaryPoundage - intermediaryFavorable;
    }


    /**
     * 司机实收款
     */
    public long getSijiPay(Charge charge) {
        // Without a Charge the fee alone is returned; otherwise commonReduce is added and
        // commonCharge subtracted, so 10000 with reduce 500 and charge 300 gives 10200.
        return charge == null ? informationfees : informationfees + charge.commonReduce - charge.commonCharge;
    }

    /**
     * 货源发布员实付款
     */
    public long getGroupPay(Charge charge, boolean isCredit) {
        if (charge == null) {
            return freightRates + emptyMargin;
        } else {
            // isCredit picks the credit or the common pair from Charge; freight 8000 and margin
            // 2000 with creditCharge 200 and creditReduce 100 gives 10100.
            long money = freightRates + emptyMargin;
            if (isCredit) {
                return money + charge.creditCharge - charge.creditReduce;
            } else {
                return money + charge.commonCharge - charge.commonReduce;
            }
        }
    }

    public AssureOrder() {
    }


    public String getEmptyMargin() {
        return Wallet.format(this.emptyMargin);
    }

    public String getInformationfees() {
        return Wallet.format(this.informationfees);
    }

    public String getPayByDriver() {
        return Wallet.format(this.payByDriver);
    }

    public String getPayByIntermediary() {
        return Wallet.format(this.payByIntermediary);
    }

    /**
     * Uses Wallet.format1, while getDriverPoundageString formats the same value with
     * Wallet.format.
     */
    public String getDriverPoundage() {
        return Wallet.format1(this.driverPoundage);
    }

    public String getIntermediaryPoundage() {
        return Wallet.format1(this.intermediaryPoundage);
    }

    public String getDriverFavorable() {
        return Wallet.format1(this.driverFavorable);
    }

    public String getIntermediaryFavorable() {
        return Wallet.format1(this.intermediaryFavorable);
    }


    public static final Creator<AssureOrder> CREATOR = new Creator<AssureOrder>() {
        @Override
        public AssureOrder createFromParcel(Parcel source) {
            return new AssureOrder(source);
        }

        @Override
        public AssureOrder[] newArray(int size) {
            return new AssureOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor one for one; a
        // shift makes every later field read the wrong value.
        dest.writeLong(this.createDate);
        dest.writeLong(this.dealCloseTime);
        dest.writeString(this.driver);
        dest.writeLong(this.driverPayTime);
        dest.writeString(this.driverPhone);
        dest.writeInt(this.dynamicState);
        dest.writeLong(this.emptyMargin);
        dest.writeLong(this.informationfees);
        dest.writeString(this.intermediary);
        dest.writeLong(this.intermediaryPayTime);
        dest.writeString(this.intermediaryPhone);
        dest.writeString(this.orderNumber);
        dest.writeLong(this.payByDriver);
        dest.writeLong(this.payByIntermediary);
        dest.writeInt(this.staticState);
        dest.writeString(this.stockcode);
        dest.writeString(this.tradeIdByDriver);
        dest.writeString(this.tradeIdByIntermediary);
        // Parcelled inline with flag 0 and read back with ConsultRecord's class loader.
        dest.writeParcelable(this.consultRecord, 0);
        dest.writeLong(this.driverPoundage);
        dest.writeLong(this.intermediaryPoundage);
        dest.writeLong(this.driverFavorable);
        dest.writeLong(this.intermediaryFavorable);
        dest.writeInt(this.orderKind);
        dest.writeLong(this.freightRates);
        dest.writeLong(this.depositRates);
        dest.writeInt(this.signinState);
        dest.writeLong(this.consultDeadtime);
        dest.writeLong(this.checkDeadtime);
        dest.writeLong(this.finishDeadtime);
        dest.writeInt(this.tradeIdByDriverState);
        dest.writeString(this.expressNumber);
        dest.writeString(this.electronicContractNo);
        dest.writeInt(this.isHaulageOperator);
        dest.writeInt(this.canCancel ? 1 : 0);
        dest.writeLong(this.loadPayEtcRates);
        dest.writeInt(this.lendingchannel);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; fields it skips keep their Java
     * defaults.
     */
    protected AssureOrder(Parcel in) {
        this.createDate = in.readLong();
        this.dealCloseTime = in.readLong();
        this.driver = in.readString();
        this.driverPayTime = in.readLong();
        this.driverPhone = in.readString();
        this.dynamicState = in.readInt();
        this.emptyMargin = in.readLong();
        this.informationfees = in.readLong();
        this.intermediary = in.readString();
        this.intermediaryPayTime = in.readLong();
        this.intermediaryPhone = in.readString();
        this.orderNumber = in.readString();
        this.payByDriver = in.readLong();
        this.payByIntermediary = in.readLong();
        this.staticState = in.readInt();
        this.stockcode = in.readString();
        this.tradeIdByDriver = in.readString();
        this.tradeIdByIntermediary = in.readString();
        this.consultRecord = in.readParcelable(ConsultRecord.class.getClassLoader());
        this.driverPoundage = in.readLong();
        this.intermediaryPoundage = in.readLong();
        this.driverFavorable = in.readLong();
        this.intermediaryFavorable = in.readLong();
        this.orderKind = in.readInt();
        this.freightRates = in.readLong();
        this.depositRates = in.readLong();
        this.signinState = in.readInt();
        this.consultDeadtime = in.readLong();
        this.checkDeadtime = in.readLong();
        this.finishDeadtime = in.readLong();
        this.tradeIdByDriverState = in.readInt();
        this.expressNumber = in.readString();
        this.electronicContractNo = in.readString();
        this.isHaulageOperator = in.readInt();
        // Only 1 becomes true; any other stored int gives false.
        this.canCancel = in.readInt() == 1 ? true : false;
        this.loadPayEtcRates = in.readLong();
        this.lendingchannel = in.readInt();
    }

    /**
     * Same value as getDriverPoundage but formatted with Wallet.format instead of Wallet.format1.
     */
    public String getDriverPoundageString() {
        return Wallet.format(driverPoundage);
    }

    public String getIntermediaryPoundageString() {
        return Wallet.format(intermediaryPoundage);
    }

    public String getDriverFavorableString() {
        return Wallet.format(driverFavorable);
    }

    public String getIntermediaryFavorableString() {
        return Wallet.format(intermediaryFavorable);
    }

    public String getDepositRates() {
        return Wallet.format(depositRates);
    }
}
