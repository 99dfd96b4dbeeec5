/*
 * Response with an overall flag and lists of succeeded and failed strings.
 */
package com.telrazo.dd.bean;

import com.telrazo.net.RopResult;

import java.util.List;

public class StateResponse extends RopResult {
	public boolean state;
	public List<String> success; // 成功的列表
	public List<String> failure; // 失败的列表
}
