package com.telrazo.dd.wallet.bean;

import com.telrazo.net.RopResult;

/**
 * 电子合同 (contract.offfind 的返回, contract.batchfindByDD 的 list 里的一项).
 * html 是合同页面的地址, PayContractFrg 每页加载一份.
 */
public class Contract extends RopResult {
    /** 订单号 */
    public String orderNum;
    /** 合同号 */
    public String contractNum;
    /** 合同页面地址 */
    public String html;
}
