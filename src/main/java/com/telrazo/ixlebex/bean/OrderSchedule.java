package com.telrazo.ixlebex.bean;

import com.telrazo.dd.bean.DamageReport;
import com.telrazo.dd.ddorder.bean.ConsultRecord;

/**
 * 有订单时进度信息
 *
 */
public class OrderSchedule {

    public long createDate;// 创建时间

    public String createName;// 操作人姓名

    public String createUserCode;// 创建用户编码

    public String memo;// 描述

    public String recordCode;// 记录编码 唯一标识;

    /**
     * Stored as a raw int. Nothing here checks it against the listed codes, so unknown values pass
     * through unchanged.
     */
    public int recordType;// 类型 0 正常 1 到达装货地 2 已装货 3 到达卸货地 4 已卸货
                          // 5 关联异常信息 6 到达装货地打卡 7已装货打卡 8到达卸货地打卡 9已卸货打卡

    public String typeName;

    public ConsultRecord consultRecordDTO;// 协商记录

    public ComplainDealRecords complainDealRecord;// 异常信息

    public AddressSign signinOrder;// 打卡记录

    public OrderComplain complainRecord;// 有订单投诉信息

    public DamageReport damageReport;// 货物损坏 item
}
