/*
 * Holds a payment and refund breakdown: a total to pay, a frozen-refund value, the original
 * payment block nested in NeedOrder, and lists of RowData name/value rows used at three levels.
 */
package com.telrazo.dd.ddorder.bean;

import com.telrazo.net.RopResult;

import java.util.List;

/**
 * 运费详情数据
 */

public class FreightDetailFuhe extends RopResult {

    public String forzerefund;//冻结退款框
    public String needpaytotal;//合计应支付
    public NeedOrder needOrderMap;//原支付
    public List<RowData> secondmap;//退款金额列表


    public static class NeedOrder{
        public OrderMap orderMap;
        public List<RowData> map;//退款金额列表


        public static class OrderMap{
            public String titlevalue;//原支付
            public String titlename;
            public List<RowData> map;//退款金额列表
        }

    }


    /**
     * One display row: a name and its value, both kept as strings.
     */
    public static class RowData{

        public String keyname;
        public String keyvalue;

    }


}
