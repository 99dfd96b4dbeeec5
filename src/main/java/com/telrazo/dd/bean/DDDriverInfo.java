/*
 * Deprecated plain holder of a driver's truck, distance, group and contact text.
 */
package com.telrazo.dd.bean;

@Deprecated
public class DDDriverInfo {
	    public String truckInfo;//车辆信息
	    public String distance;//距离
	    public String groupName;//车队群
	    public String name;
	    public String linkPhone;
}
