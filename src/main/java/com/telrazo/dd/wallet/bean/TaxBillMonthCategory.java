/*
 * Groups tax orders under one year-month value and presents them as a flat list: position 0 is the
 * month header and positions 1 onward are the orders. It keeps a month-level checked flag and a
 * checked counter that callers set by hand, next to the per-order checked flags held in each
 * TaxOrder. The totals, id string, order-number set and checked list are each computed on demand
 * from those per-order flags.
 */
package com.telrazo.dd.wallet.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaxBillMonthCategory {

    /**
     * 分组中的运单
     */
    public List<TaxOrder> taxOrderList = new ArrayList<>();

    /**
     * 该组的标识id 201610
     */
    public long yearMonth;

    /**
     * Changed only through the setter and the two step methods; nothing here recounts it from the
     * orders' flags.
     */
    private int checkedCount;

    private boolean isCategoryChecked;

    public int getItemCount() {
        // One extra row for the header, so 3 orders give 4; a null list gives 0, with no header
        // row either.
        return taxOrderList == null ? 0 : taxOrderList.size() + 1;
    }

    public Object getItem(int pPosition) {

        // Position 0 returns yearMonth as a boxed Long; position p returns order p-1, e.g.
        // getItem(2) is the second order.
        if (pPosition == 0) {
            return yearMonth;
        } else {
            return taxOrderList.get(pPosition - 1);
        }
    }

    /**
     * 获得月份的字符串，如xx月
     */
    public String getStringMonth() {
        StringBuilder builder = new StringBuilder();
        // The last two digits are the month: 201610 gives 10, shown as "10月", and 201603 gives
        // "3月" with no leading zero.
        long mo = yearMonth % 100;
        builder.append(mo);
        builder.append("月");
        return builder.toString();
    }

    /**
     * 返回月份选中状态
     */
    public boolean isCategoryChecked() {
        return isCategoryChecked;
    }

    /**
     * 设置月份选中状态
     */
    public void setCategoryChecked(boolean isChecked) {
        isCategoryChecked = isChecked;
    }

    /**
     * 月份下面所有项目全选
     */
    public void checkAll(boolean isCheckAll) {
        // Sets only each order's own flag; checkedCount and the category flag stay as they were.
        if (taxOrderList == null || taxOrderList.size() <= 0) {
            return;
        }
        for (TaxOrder item : taxOrderList) {
            item.setItemChecked(isCheckAll);
        }
    }

    /**
     * 设置项目已选择的个数
     *
     * @param count 已选择的个数
     */
    public void setCheckedCount(int count) {
        checkedCount = count;
    }

    /**
     * 返回项目已选择的个数
     *
     * @return 已选择的个数
     */
    public int getCheckedCount() {
        return checkedCount;
    }

    /**
     * 选中个数加1
     */
    public void addOne2CheckedCount() {
        checkedCount++;
    }

    /**
     * 选中个数减1
     */
    public void reduceOneOfCheckedCount() {
        // Stops at zero so the counter never goes negative.
        if (checkedCount == 0) {
            return;
        }

        checkedCount--;
    }

    /**
     * 获得该分类下总的价格
     *
     * @return 总的价格
     */
    public long getCategoryTotalPrice() {
        long totalPrice = 0;
        // Sums getTaxAmount over every order, checked or not; unlike the methods below, this does
        // not test the list for null.
        for (TaxOrder taxOrder:taxOrderList) {
            totalPrice += taxOrder.getTaxAmount();
        }
        return totalPrice;
    }

    /**
     * 获得该分类下所有没被选中的运单的总价格
     *
     * @return 总的价格
     */
    public long getCategoryNotCheckedPrice() {
        long totalPrice = 0;
        for (TaxOrder taxOrder:taxOrderList) {
            if(!taxOrder.isItemChecked()){
                totalPrice += taxOrder.getTaxAmount();
            }
        }
        return totalPrice;
    }

    /**
     * 获得该分类下的被选中的运单id, 以逗号分割
     *
     * @return 被选中的运单id
     */
    public String getCheckedTaxBillIds() {
        // Ids are joined by commas without a trailing one; an empty list and a list with nothing
        // checked both give "".
        if(taxOrderList == null || taxOrderList.size() == 0) {
            return "";
        }
        // 所有被选中的运单id
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < taxOrderList.size(); i++) {
            TaxOrder taxOrder = taxOrderList.get(i);
            if (taxOrder.isItemChecked()) {
                ids.append(taxOrder.getTaxBillId()).append(",");
            }
        }
        if(ids.length() > 0) {
            ids.deleteCharAt(ids.length()-1);
        }
        return ids.toString();
    }

    /**
     * 获得该分类下被选中的运单号
     *
     * @return 被选中的运单号
     */
    public Set<String> getCheckedOrderNumberSet() {
        // An empty list gives null, but a list with nothing checked gives an empty set; repeated
        // order numbers collapse into one entry.
        if(taxOrderList == null || taxOrderList.size() == 0) {
            return null;
        }

        // 所有被选中的订单号
        Set<String> orderNums = new HashSet<>();
        for (int i = 0; i < taxOrderList.size(); i++) {
            TaxOrder taxOrder = taxOrderList.get(i);

            if (taxOrder.isItemChecked()) {
                orderNums.add(taxOrder.getOrderNum());
            }
        }
        return orderNums;
    }

    /**
     * 获得该分类下选中的运单
     * @return 选中的运单
     */
    public List<TaxOrder> getCheckedOrder() {
        // Same null-versus-empty rule as getCheckedOrderNumberSet; the result holds the same
        // TaxOrder objects, in list order.
        if(taxOrderList == null || taxOrderList.size() == 0) {
            return null;
        }

        List<TaxOrder> checkedTaxOrder = new ArrayList<>();
        for (int i = 0; i < taxOrderList.size(); i++) {
            TaxOrder taxOrder = taxOrderList.get(i);

            if (taxOrder.isItemChecked()) {
                checkedTaxOrder.add(taxOrder);
            }
        }
        return checkedTaxOrder;
    }

}
