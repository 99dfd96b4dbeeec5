/*
 * One wallet transaction record parsed by Gson. It has helpers that format its amount through
 * Wallet.format and tell income from spending by expenseType.
 */
package com.telrazo.dd.wallet.bean;

import com.google.gson.annotations.SerializedName;

public class WalletLog {

    public String tradeid;
    @SerializedName("tradetime")
    public long bizTime;

    @SerializedName("trademoney")
    public long money;
    public String remark;
    public int type;

    @SerializedName("expensetype")
    public int expenseType; // 1/2 收入/支出

    @SerializedName("tradedesc")
    public String typeDesc;

    @SerializedName("paymethod")
    public int payMethod;

    @SerializedName("paymethoddesc")
    public String payMethodDesc;

    @SerializedName("finishtime")
    public long finishTime;

    @SerializedName("operatestate")
    public int tradeState;

    public String formatmoney() {
        return Wallet.format(money);
    }

    /**
     * Puts the ￥ sign before the grouped amount, so money 123456 gives "￥12.34".
     */
    public String getMonyString() {
        return "￥" + formatmoney();
    }

    public boolean isAdd() {
        // A value of 1 gives true and 2 gives false; any other value, including 0 when the key is
        // absent, also gives true.
        return expenseType == 1 ? true : (expenseType == 2 ? false : true);
    }
}
