/*
 * Fee template response used to decide whether the cargo payment can be paid from deposit or from
 * credit, with all amounts in fen.
 */
package com.telrazo.dd.wallet.bean;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

/**
 * 费用模版
 */
public class Charge extends RopResult {
    @SerializedName("commoncharge")
    public long commonCharge;//基础费用　格式为分

    @SerializedName("commonreduce")
    public long commonReduce;//减免费用　格式为分

    @SerializedName("rateamount")
    public long creditCharge; //额度费用　格式为分

    @SerializedName("creditreduce")
    public long creditReduce; //额度减免　格式为分

    @SerializedName("accdept")
    public int accDept;  //货款支付方式

    @SerializedName("accdeptamt")
    public long accDeptAmt;  //货款金额

    /**
     * 判断能否使用保证金支付货款
     */
    public boolean canUseBZJForCredit() {
        // Only an accDept of 0 allows the deposit to pay for the cargo.
        return accDept == 0;
    }

    /**
     * 判断能否使用授信额度支付货款
     * @param money 当前冻结余额
     */
    public boolean canUseCredit(long money) {
        // Credit amount plus the given frozen balance, minus the credit reduction, must cover the
        // cargo amount; for example 500 + 300 - 100 = 700 covers an accDeptAmt of 600 and gives
        // true.
        return (creditCharge + money - creditReduce) >= accDeptAmt;
    }
}
