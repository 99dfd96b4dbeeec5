package com.garvimex.mobile.entiy;

/**
 * 当前用户信息（请求头 area 取自 position）
 */
public class MyInfoObj {
	private String position = "";// 所在地区

	public String getPosition() {
		return position;
	}
}
