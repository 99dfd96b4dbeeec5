package com.telrazo.dd.bean;

/**
 * 
 * 群信息
 */
public class DDGroupInfo {
	/**
	 * A plain data holder with no parceling; number defaults to 0.
	 */
	public String groupName;//群名称
	
	/**群成员个数*/
	public int number;
	
}
