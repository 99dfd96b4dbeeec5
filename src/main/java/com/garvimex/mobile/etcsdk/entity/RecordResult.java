package com.garvimex.mobile.etcsdk.entity;

/**
 * 一条消费记录（/app/consumedetail/query），带所在日期和当日合计
 */
public class RecordResult {
	private String exDate;// 日期
	private String sumMoney;// 当日消费合计
	private String exTime;// 出口时间
	private String exitAddr;// 出口站
	private String inputAdd;// 入口站
	private String lastMoney;// 消费金额

	public String getExDate() {
		return exDate;
	}

	public void setExDate(String exDate) {
		this.exDate = exDate;
	}

	public String getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(String sumMoney) {
		this.sumMoney = sumMoney;
	}

	public String getExTime() {
		return exTime;
	}

	public void setExTime(String exTime) {
		this.exTime = exTime;
	}

	public String getExitAddr() {
		return exitAddr;
	}

	public void setExitAddr(String exitAddr) {
		this.exitAddr = exitAddr;
	}

	public String getInputAdd() {
		return inputAdd;
	}

	public void setInputAdd(String inputAdd) {
		this.inputAdd = inputAdd;
	}

	public String getLastMoney() {
		return lastMoney;
	}

	public void setLastMoney(String lastMoney) {
		this.lastMoney = lastMoney;
	}
}
