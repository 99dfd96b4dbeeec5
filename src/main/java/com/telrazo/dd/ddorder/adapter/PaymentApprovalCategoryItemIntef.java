/*
 * Contract for a child row of PaymentApprovalAdapter: text and price to display, a check flag
 * flipped on tap, and a Parcelable for the detail screen.
 */
package com.telrazo.dd.ddorder.adapter;

import android.os.Parcelable;

public interface PaymentApprovalCategoryItemIntef {
    /**
     * 获取支付提醒下面的订单编号
     */
    String getOrderNumber();

    /**
     * 获取支付提醒下面的货源标题
     */
    String getStockTitle();

    /**
     * 获取支付提醒下面的货源描述
     */
    String getStockDesc();
    /**
     * 设置是否选中该支付提醒
     */
    void setItemChecked(boolean isChecked);
    /**
     * 获取是否选中该支付提醒
     */
    boolean isItemChecked();

    /**
     * 获取该支付提醒的总价
     */
    long getPrice();

    /**
     * 获取该支付提醒的原始对象
     */
    Parcelable getObject();

    /**
     * 获取司机姓名
     */
    String getDriverName();
}
