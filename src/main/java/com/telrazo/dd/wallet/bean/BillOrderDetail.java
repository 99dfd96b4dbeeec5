/*
 * Response for one invoiced order, made of nested driver, order and address groups plus the list
 * of invoices attached to that order.
 */
package com.telrazo.dd.wallet.bean;

import com.telrazo.net.RopResult;

import java.util.List;

public class BillOrderDetail extends RopResult {

    public BillDriverInfo driverinfo;
    public BillOrderInfo orderinfo;
    /**
     * Load and unload addresses share one shape, so both use BillAddressInfo.
     */
    public BillAddressInfo loadinfo;
    public BillAddressInfo unloadinfo;
    /**
     * Each entry is a Bill, which is Parcelable, so single invoices can be passed on alone.
     */
    public List<Bill> billlist;

    /**
     * Plain holders filled from the response; none of the nested classes are Parcelable.
     */
    public static class BillDriverInfo {
        public String drivername;
        public String driverphone;
        public String platenumber;
    }

    public static class BillOrderInfo {
        public String loadname;
        public String unloadname;
        public long loadtime;
        public long paytime;
        public String stockkind;
        public String stockmemo;
        public String stockorder;
        public String actualunit;
    }

    public static class BillAddressInfo {
        public String addressname;
        public String addressdetail;
        public String clientname;
        public String clientphone;
    }
}
