/*
 * Pairs a permission code with whether the user holds it, and defines named constants for the
 * permission code strings. These cover order confirmation and payment, wallet actions, bank card,
 * invoice and member management, and friend-circle deletion.
 */
package com.telrazo.dd.bean;

public class UserPermission {
    public static final String QUERY_ORDER_OF_ALL_MEMS = "SJB_P_0006"; //查看所有成员订单
    public static final String CONFIRM_ORDER_AND_PAY = "SJB_P_0002"; //确认订单并支付
    public static final String CONFIRM_LOADING_AND_PAY = "SJB_P_0003";//确认装货并支付运费
    public static final String CONFIRM_UNLOADING_AND_PAY = "SJB_P_0004";//确认卸货并支付运费
    public static final String CONFIRM_RECEIPT_AND_PAY = "SJB_P_0005";//确认回单并支付运费
    public static final String ACESS_TO_ENCASH = "SJB_P_0009";//钱包提现
    public static final String ACESS_TO_RECHARGE = "SJB_P_0008";//钱包充值
    public static final String QUERY_WALLET_DETAIL = "SJB_P_0010";//钱包查看收支明细
    public static final String MGR_OF_BANK_CARD = "SJB_P_0011";//银行卡管理
    public static final String MGR_OF_FREIGHT_INVOICE = "SJB_P_0012";//运费发票管理
    public static final String MGR_OF_COM_MEMS = "SJB_P_0018";//管理企业成员的权限
    public static final String DEL_FRIEND_IN_CIRCLE = "SJB_P_0020";//删除好友圈权限
    public static final String ACESS_TO_SUPPORT_COMPOUND = "SJB_P_0023";//是否有权限接入钱包


    private String powercode;
    /**
     * A boxed Boolean, so it stays null after the no-argument or one-argument constructor.
     * Unboxing a null result of getHasPermission into a boolean throws NullPointerException.
     */
    private Boolean hasPermission;

    public UserPermission() {
    }

    public UserPermission(String powercode) {
        this.powercode = powercode;
    }

    public UserPermission(String powercode, Boolean hasPermission) {
        this.powercode = powercode;
        this.hasPermission = hasPermission;
    }

    public String getPowercode() {
        return powercode;
    }

    public void setPowercode(String powercode) {
        this.powercode = powercode;
    }

    public Boolean getHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(Boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

}
