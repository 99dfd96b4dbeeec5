package com.ixlebex.amap;

	/**
	 * Plain holder; both coordinates default to 0.0 until set, and name stays null.
	 */
	public class Address {
		/** 
		 * 经度
		 */
	  public double longitude  = 0.0;
	  /**
	   * 纬度
	   */
	  public double latitude  = 0.0;
	  /**
	   * 地址名称
	   */
	  public String name;
	}
