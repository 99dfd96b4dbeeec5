package com.telrazo.dd.bean;

/**
 * One location point on an order's route, with its upload time.
 */
public class OrderRoute {
	public long uploaddate; // 更新时间
	public double latitude; // 纬度
	public double longitude; // 经度
	public boolean arrived; // 是否在目的地

}
