package com.telrazo.dd.bean;

/**
 * Plain data holder. isend and state are int codes, and transporttimes and vehicleid are
 * local-only values.
 */
public class TaskOrder {
	public String companycode;
	public String companyname;//公司名称
	public long companypay;
	public long createtime;
	public String drivercode;
	public String drivername;//开车人员
	public String holdercode;//当前登录用户
	public int isend;//0:运输中,1:已回单
	public boolean isetc;//是否有etc
	public boolean isoil;//是否有油卡
	public String leaderdrivercode;//仅在协同计划中显示
	public String orderschedulecole;
	public String platenum;//车牌号
	public int state;//0:未接单,1:待开车 2:已开车
	public String stockcode;
	public String stockkind;
	public String stockname;//货源名称
	public String stockunit;

	/**
	 * 本地数据
	 */
	public int transporttimes;//运输次数
	public String vehicleid;//车牌号匹配用的车辆ID

	public long updatetime;
}
