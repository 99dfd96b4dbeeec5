/*
 * Carries one complaint-handling record between Android components: who benefits, who compensates,
 * the rulings for driver and intermediary, the amounts, and the payment bases. writeToParcel and
 * the protected Parcel constructor move all 29 fields in one fixed order, and CREATOR hands that
 * constructor to the framework. getIncome is the only derived value: it turns the raw income
 * amount into text through Wallet.format.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.wallet.bean.Wallet;

public class ComplainDealRecords implements Parcelable {
    public String beneficiary;//String 收益对象
    /**
     * Group and UserInfo values here are written with writeParcelable, so those types must
     * implement Parcelable. A null reference is written as null and read back as null.
     */
    public Group beneficiaryGroup;//Group 收益对象公司信息
    public UserInfo beneficiaryUser;//UserInfo 收益对象用户信息
    public String compensator;//String 赔偿对象
    public Group compensatorGroup;//Group 赔偿对象公司信息
    public UserInfo compensatorUser;//UserInfo 赔偿对象用户信息
    public String complainDealRecordCode;//String 处理记录号（投诉处理流水）
    public String complainRecordCode;//String 投诉记录号
    public long createDate;//long 创建时间
    public long dealTime;//long 处理时间
    public int driverIdea;//int 判定结果对司机意见：1、裁定司机赔钱；2、裁定企业赔钱；3、裁定企业赔钱给司机；4、驳回
    public String driverJudgment;//String 判定结果对司机判定说明
    public String driverToPayBasis1;//String 司机应支付依据1（合同/协议）
    public String driverToPayBasis2;//String 司机应支付依据2（合同/协议）
    public String driverToPayBasis3;//String 司机应支付依据3（合同/协议）
    public long emptyMargin;//long 空进保证金
    /**
     * Kept as a raw long. getIncome gives its display form through Wallet.format.
     */
    public long income;//long 收益对象-司机扣款
    public long informationfees;//long 收益对象-延迟还回赔偿款信息费
    public int intermediaryIdea;//int 判定结果对中间人意见：1、裁定司机赔钱；2、裁定企业赔钱；3、裁定企业赔钱给司机；4、驳回
    public String intermediaryJudgment;//String 判定结果对中间人判定说明
    public String intermediaryToPayBasis1;//String 中间人应支付依据1（合同/协议）
    public String intermediaryToPayBasis2;//String 中间人应支付依据2（合同/协议）
    public String intermediaryToPayBasis3;//String 中间人应支付依据3（合同/协议）
    public String judgmentPicture;//String 判定结果照片路径（逗号分隔）
    public int kind;
    public String orderNumber;//String 订单编号
    /**
     * Unlike income, informationfees and emptyMargin, which are long, this amount is a double and
     * travels through writeDouble and readDouble.
     */
    public double pay;//double 赔偿对象-司机获得赔偿款
    public int payTheResult;//int 判定赔钱结果：1、企业赔给司机；2、司机赔给企业
    public String toPayBasis;//String 支付依据（合同/协议）


    public ComplainDealRecords() {
    }


    /**
     * Returns income as the text Wallet.format makes of it, so any formatting rules live in Wallet
     * and not in this class.
     */
    public String getIncome() {
        return Wallet.format(income);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beneficiary);
        dest.writeParcelable(this.beneficiaryGroup, 0);
        dest.writeParcelable(this.beneficiaryUser, 0);
        dest.writeString(this.compensator);
        dest.writeParcelable(this.compensatorGroup, 0);
        dest.writeParcelable(this.compensatorUser, 0);
        dest.writeString(this.complainDealRecordCode);
        dest.writeString(this.complainRecordCode);
        dest.writeLong(this.createDate);
        dest.writeLong(this.dealTime);
        dest.writeInt(this.driverIdea);
        dest.writeString(this.driverJudgment);
        dest.writeString(this.driverToPayBasis1);
        dest.writeString(this.driverToPayBasis2);
        dest.writeString(this.driverToPayBasis3);
        dest.writeLong(this.emptyMargin);
        dest.writeLong(this.income);
        dest.writeLong(this.informationfees);
        dest.writeInt(this.intermediaryIdea);
        dest.writeString(this.intermediaryJudgment);
        dest.writeString(this.intermediaryToPayBasis1);
        dest.writeString(this.intermediaryToPayBasis2);
        dest.writeString(this.intermediaryToPayBasis3);
        dest.writeString(this.judgmentPicture);
        dest.writeInt(this.kind);
        dest.writeString(this.orderNumber);
        dest.writeDouble(this.pay);
        dest.writeInt(this.payTheResult);
        dest.writeString(this.toPayBasis);
    }

    /**
     * Each nested Parcelable is read with its own class's loader so the framework can find Group
     * and UserInfo while unmarshalling.
     */
    protected ComplainDealRecords(Parcel in) {
        this.beneficiary = in.readString();
        this.beneficiaryGroup = in.readParcelable(Group.class.getClassLoader());
        this.beneficiaryUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.compensator = in.readString();
        this.compensatorGroup = in.readParcelable(Group.class.getClassLoader());
        this.compensatorUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.complainDealRecordCode = in.readString();
        this.complainRecordCode = in.readString();
        this.createDate = in.readLong();
        this.dealTime = in.readLong();
        this.driverIdea = in.readInt();
        this.driverJudgment = in.readString();
        this.driverToPayBasis1 = in.readString();
        this.driverToPayBasis2 = in.readString();
        this.driverToPayBasis3 = in.readString();
        this.emptyMargin = in.readLong();
        this.income = in.readLong();
        this.informationfees = in.readLong();
        this.intermediaryIdea = in.readInt();
        this.intermediaryJudgment = in.readString();
        this.intermediaryToPayBasis1 = in.readString();
        this.intermediaryToPayBasis2 = in.readString();
        this.intermediaryToPayBasis3 = in.readString();
        this.judgmentPicture = in.readString();
        this.kind = in.readInt();
        this.orderNumber = in.readString();
        this.pay = in.readDouble();
        this.payTheResult = in.readInt();
        this.toPayBasis = in.readString();
    }

    /**
     * Rebuilds records through the Parcel constructor. newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<ComplainDealRecords> CREATOR = new Creator<ComplainDealRecords>() {
        @Override
        public ComplainDealRecords createFromParcel(Parcel source) {
            return new ComplainDealRecords(source);
        }

        @Override
        public ComplainDealRecords[] newArray(int size) {
            return new ComplainDealRecords[size];
        }
    };
}
