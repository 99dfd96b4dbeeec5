/*
 * Holds a freight detail response: overall fee totals as strings, plus three nested groups for
 * deductions, audited actual fees and the transport fee breakdown. Amounts stay as strings, so
 * callers must parse them before doing arithmetic.
 */
package com.telrazo.dd.ddorder.bean;

import com.telrazo.net.RopResult;

import java.util.List;
import java.util.Map;

/**
 * 运费详情数据
 */

public class FreightDetail extends RopResult {

    public String assureOrderFee;//运费合计
    public DeductionFee deductionFee;//扣费说明
    public ActuralFee acturalFee;//审核信息
    public AssureOrderPreFee assureOrderPreFee;//运输费详情

    public String acturalOrderFee;//实际运费
    public String deductionOrderFee;//扣款合计

    /**
     * Audited actual fee figures, with a list of per-item string maps for the transport fee
     * breakdown.
     */
    public static class ActuralFee{
        public String acturalScheduleFee;
        public String acturalServiceFee;
        public String acturalTransFee;
        public String sjbCheckForFee;
        public String sjbZeroFee;

        /**
         * This field name starts with a capital letter, unlike its neighbours. Any name-based JSON
         * mapping needs a key spelled exactly this way.
         */
        public List<Map<String,String>> ActuralOrderFeeMaps;//运输费详情列表

    }

    public static class DeductionFee{
        public String deductionSchdueeFee;
        public String deductionServiceFee;
        public String deductionTransFee;
        public String loseFee;
        public String lossZeroMoney;
        public String orderCheckFee;
        public String otherDeductionFee;
    }

    /**
     * Pre-fee figures for the order, with their own list of string maps for the transport fee
     * detail.
     */
    public static class AssureOrderPreFee{

        public List<Map<String,String>> assureOrderFeeMaps;//运输费详情列表
        public String assureOrderServiceFee;
        public String assureOrderTransFee;
        public String intermediaryFavorable;
        public String scheduleFee;
    }


}
