/*
 * Response with a total driver count and a list of DDDriver entries.
 */
package com.telrazo.dd.bean;

import com.telrazo.net.RopResult;

import java.util.List;

public class QueryAroundDriverResult extends RopResult {
	public int count; // 司机总数
	public List<DDDriver> list; // 司机列表
}
