package com.garvimex.mobile.etcsdk.entity;

/**
 * 订单详情中的一张ETC卡
 */
public class ObjOrder {
	private String paidAmount;// 实付金额
	private String payableAmount;// 订单金额
	private String discountAmount;// 红包优惠
	private String ETCCode;// 卡号
	private String plateNum;// 车牌号
	private String state;// 订单状态

	public ObjOrder(String paidAmount, String payableAmount, String discountAmount,
			String ETCCode, String plateNum, String state) {
		this.paidAmount = paidAmount;
		this.payableAmount = payableAmount;
		this.discountAmount = discountAmount;
		this.ETCCode = ETCCode;
		this.plateNum = plateNum;
		this.state = state;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public String getPayableAmount() {
		return payableAmount;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public String getETCCode() {
		return ETCCode;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public String getState() {
		return state;
	}
}
