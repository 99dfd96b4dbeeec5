/*
 * A plain set of query parameters on top of BaseRequestCondition, with public fields the caller
 * fills in before a request. It has no methods and applies no defaults, so unset ints stay 0 and
 * strings stay null.
 */
package com.telrazo.ixlebex.condition;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

public class ChaxunDingdanCondition extends BaseRequestCondition {

    public String userCode;
    public int type;
    public String stockCode;
    public long beginDate;
    public long endDate;
    /**
     * 装货单状态
     * (-1, "默认状态");
     * (0, "未录入基本信息"),
     * (1, "已录入基本信息"),
     * (2, "已录入货物信息"),
     * (3, "已录入回执单"),
     * (4, "已录入卸货信息"),
     */
    public int staticState;

    public int signinState;

    /**
     * 查询 0 司机 1经纪人 2 销售
     */
    public int userType;
    public int start;
    public int limit;
    public String dynamicStates;

}
