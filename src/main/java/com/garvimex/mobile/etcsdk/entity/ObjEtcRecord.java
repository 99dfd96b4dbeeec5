package com.garvimex.mobile.etcsdk.entity;

import java.io.Serializable;

/**
 * 一次写卡（圈存）记录：上传失败时存入本地库（DbUtils），下次补传
 */
public class ObjEtcRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String loadNo;// 订单号
	private String etcCode;// 卡号
	private String terminalType;// 终端类型
	private String terminalNo;// 终端号（蓝牙设备号或手机设备号）
	private String loadAmount;// 写卡金额
	private String balanceBeforeLoad;// 写卡前余额
	private String balance;// 写卡后余额
	private int status;// 1成功 2失败
	private String loadTime;// 写卡时间
	private String appKey;
	private String userId;
	private String failReason;// 失败原因

	public ObjEtcRecord() {
	}

	public ObjEtcRecord(String loadNo, String etcCode, String terminalType, String terminalNo,
			String loadAmount, String balanceBeforeLoad, String balance, int status,
			String loadTime, String appKey, String userId, String failReason) {
		this.loadNo = loadNo;
		this.etcCode = etcCode;
		this.terminalType = terminalType;
		this.terminalNo = terminalNo;
		this.loadAmount = loadAmount;
		this.balanceBeforeLoad = balanceBeforeLoad;
		this.balance = balance;
		this.status = status;
		this.loadTime = loadTime;
		this.appKey = appKey;
		this.userId = userId;
		this.failReason = failReason;
	}

	public String getLoadNo() {
		return loadNo;
	}

	public String getEtcCode() {
		return etcCode;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public String getLoadAmount() {
		return loadAmount;
	}

	public String getBalanceBeforeLoad() {
		return balanceBeforeLoad;
	}

	public String getBalance() {
		return balance;
	}

	public int getStatus() {
		return status;
	}

	public String getLoadTime() {
		return loadTime;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getUserId() {
		return userId;
	}

	public String getFailReason() {
		return failReason;
	}
}
