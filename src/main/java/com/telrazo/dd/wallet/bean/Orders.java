/*
 * Wraps one or more orders as a Parcelable list so they can be passed between Android components,
 * built either from assure-order data or from approval records. Each constructor maps its source
 * objects into the nested Order through fromAssure or fromApproval, and the resulting list is the
 * only state. The query methods read that list: its size, whether any order is a haulage-operator
 * order, and comma-joined order numbers for all orders, for haulage-operator orders, and for
 * haulage-operator orders without a contract number. A null source list leaves the list null,
 * which the queries treat as empty or answer with null.
 */
package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;

import java.util.ArrayList;
import java.util.List;

public class Orders implements Parcelable {

    /**
     * Null when a list constructor got null or the parcel held a null list, so every reader checks
     * for null first.
     */
    private List<Order> orderses;

    public int size() {
        return orderses == null ? 0 : orderses.size();
    }

    /**
     * Returns true at the first order whose isHaulageOperator equals 1; a null or empty list gives
     * false.
     */
    public boolean isHasContract(){
        if(orderses != null){
            for (int i = 0; i < orderses.size(); i++) {
                Order order = orderses.get(i);
                if(order.isHaulageOperator == 1){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public Orders(AssureOrder assureOrder) {
        // Single-order form, with the list sized for exactly one entry.
        orderses = new ArrayList<>(1);
        orderses.add(fromAssure(assureOrder));
    }

    public Orders(List<AssureOrders> assureOrdersList) {
        // Each element contributes its assureOrderDTO, and the order and count follow the input
        // list.
        if (assureOrdersList != null) {
            orderses = new ArrayList<>(assureOrdersList.size());
            for (AssureOrders assureOrders : assureOrdersList) {
                orderses.add(fromAssure(assureOrders.assureOrderDTO));
            }
        }
    }

    /**
     * The boolean only gives this constructor a signature apart from the List<AssureOrders> one,
     * since both list parameters erase to the same List type; its value is not read.
     */
    public Orders(List<ApprovalRecordCategoryItem> approvalRecordCategoryItemList, boolean isapproval) {
        if (approvalRecordCategoryItemList != null) {
            orderses = new ArrayList<>(approvalRecordCategoryItemList.size());
            for (ApprovalRecordCategoryItem approvalRecordCategoryItem : approvalRecordCategoryItemList) {
                orderses.add(fromApproval(approvalRecordCategoryItem));
            }
        }
    }

    public Orders(ApprovalRecordCategoryItem approvalRecordCategoryItem) {
        orderses = new ArrayList<>(1);
        orderses.add(fromApproval(approvalRecordCategoryItem));
    }

    protected Orders(Parcel in) {
        // Reads back the list written by writeToParcel; a null list written there comes back null.
        orderses = in.createTypedArrayList(Order.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(orderses);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins every order number with commas and no trailing comma, e.g. orders A1 and B2 give
     * "A1,B2"; an empty list gives "" and a null list gives null.
     */
    public String getOrderNumber() {
        String orderNumber = null;
        if (orderses != null) {
            StringBuilder orderNumberBuilder = new StringBuilder();
            for (int i = 0; i < orderses.size(); i++) {
                orderNumberBuilder.append(orderses.get(i).orderNumber);
                if (i < orderses.size() - 1) {
                    orderNumberBuilder.append(',');
                }
            }
            orderNumber = orderNumberBuilder.toString();
        }
        return orderNumber;
    }

    /**
     * Appends each matching number followed by a comma, then drops the last character, so A1 and
     * C3 marked 1 give "A1,C3"; no match yields "" and a null list yields null.
     */
    public String getHaulageOrderNumber() {
        String orderNumber = null;
        if (orderses != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < orderses.size(); i++) {
                Order order = orderses.get(i);
                if(order.isHaulageOperator == 1){
                    builder.append(orderses.get(i).orderNumber).append(",");
                }
            }
            if(builder.length() > 0)
                builder.deleteCharAt(builder.length()-1);

            orderNumber = builder.toString();
        }
        return orderNumber;
    }
    /**
     * Same joining as getHaulageOrderNumber, but only haulage-operator orders whose contractNum is
     * null or empty, per TextUtils.isEmpty, are included.
     */
    public String getUnSignOrderNumber() {
        String orderNumber = null;
        if (orderses != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < orderses.size(); i++) {
                Order order = orderses.get(i);
                if(order.isHaulageOperator == 1) {
                    if(TextUtils.isEmpty(order.contractNum)){
                        builder.append(orderses.get(i).orderNumber).append(",");
                    }
                }
            }
            if(builder.length() > 0)
                builder.deleteCharAt(builder.length()-1);

            orderNumber = builder.toString();
        }
        return orderNumber;
    }

    /**
     * Flat copy of the order fields this wrapper needs; amounts are held as long values exactly as
     * received from the source.
     */
    public static class Order implements Parcelable{
        public long emptyMargin;
        public long informationfees;
        public String orderNumber;
        public int isHaulageOperator;
        public  int orderKind;
        public long freightRates;
        public String contractNum;

        protected Order(){}

        /**
         * Reads fields in exactly the order writeToParcel writes them: long, long, string, int,
         * long, int, string. Reordering either side alone would shift every later field.
         */
        protected Order(Parcel in){
            emptyMargin = in.readLong();
            informationfees = in.readLong();
            orderNumber = in.readString();
            orderKind = in.readInt();
            freightRates = in.readLong();
            isHaulageOperator = in.readInt();
            contractNum = in.readString();
        }

        public static final Creator<Order> CREATOR = new Creator<Order>() {
            @Override
            public Order createFromParcel(Parcel in) {
                return new Order(in);
            }

            @Override
            public Order[] newArray(int size) {
                return new Order[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(emptyMargin);
            dest.writeLong(informationfees);
            dest.writeString(orderNumber);
            dest.writeInt(orderKind);
            dest.writeLong(freightRates);
            dest.writeInt(isHaulageOperator);
            dest.writeString(contractNum);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Copies fields one to one; electronicContractNo becomes contractNum and orderKind is taken as
     * given.
     */
    public static Order fromAssure(AssureOrder assureOrders){
        Order order = new Order();
        order.orderNumber = assureOrders.orderNumber;
        order.freightRates = assureOrders.freightRates;
        order.emptyMargin = assureOrders.emptyMargin;
        order.orderKind = assureOrders.orderKind;
        order.contractNum = assureOrders.electronicContractNo;
        order.isHaulageOperator =assureOrders.isHaulageOperator;
        return order;
    }

    /**
     * Unlike fromAssure, orderKind is derived from the amounts: freight 0 with margin above 0
     * gives 1, freight above 0 with margin 0 gives 2, both above 0 gives 3. For example
     * freightRates 0 and emptyMargin 500 yields 1; when no case holds, such as both 0, orderKind
     * stays at its default 0.
     */
    public static Order fromApproval(ApprovalRecordCategoryItem assureOrders){
        Order order = new Order();
        order.orderNumber = assureOrders.orderNumber;
        order.freightRates = assureOrders.freightRates;
        order.emptyMargin = assureOrders.emptyMargin;
        order.contractNum = assureOrders.electronicContractNo;
        order.isHaulageOperator =assureOrders.isHaulageOperator;
        if (assureOrders.freightRates == 0 && assureOrders.emptyMargin > 0) {
            order.orderKind = 1;
        } else if (assureOrders.freightRates > 0 && order.emptyMargin == 0) {
            order.orderKind = 2;
        } else if (assureOrders.freightRates > 0 && assureOrders.emptyMargin > 0) {
            order.orderKind = 3;
        }
        return order;
    }

    /**
     * Android calls this to rebuild Orders from a parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<Orders> CREATOR = new Creator<Orders>() {
        @Override
        public Orders createFromParcel(Parcel in) {
            return new Orders(in);
        }

        @Override
        public Orders[] newArray(int size) {
            return new Orders[size];
        }
    };
}
