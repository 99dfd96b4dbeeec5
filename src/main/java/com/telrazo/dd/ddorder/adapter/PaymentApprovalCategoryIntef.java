/*
 * Contract a section must meet for PaymentApprovalAdapter: it reports its rows including its own
 * header, serves rows by offset, and holds the check flag and checked-child count the adapter
 * updates on taps.
 */
package com.telrazo.dd.ddorder.adapter;

/**
 * The adapter treats the category as fully checked when getCheckedCount() + 1 equals
 * getItemCount().
 */
public interface PaymentApprovalCategoryIntef {
    /**
     * 获取子项总数
     */
    int getItemCount();
    /**
     * 获取子项数据
     * @param index 子项索引
     */
    Object getItem(int index);

    /**
     * 是否选中父级支付提醒
     */
    boolean isCategoryChecked();

    /**
     * 设置父级支付提醒是否选中
     */
    void setCategoryChecked(boolean isChecked);

    /**
     * 获取父级支付提醒的总价
     */
    long getCategoryTotalPrice();

    /**
     * 获取父级支付提醒下未选中子项的金额
     */
    long getCategoryNotCheckedPrice();

    /**
     * 增加支付提醒中已选中的数量
     */
    void addOne2CheckedCount();

    /**
     * 减少支付提醒中已选中的数量
     */
    void reduceOneOfCheckedCount();

    /**
     * 设置选中数量
     */
    void setCheckedCount(int checkedCount);
    /**
     * 获取选中数量
     */
    int getCheckedCount();

    /**
     * 获取已选中支付提醒的订单编号
     */
    String getCheckedOrderNumbers();

    /**
     * 获取合作伙伴信息
     */
    String getMemName();

    /**
     * 全选或者全取消选择支付提醒
     */
    void checkAll(boolean checked);
}
