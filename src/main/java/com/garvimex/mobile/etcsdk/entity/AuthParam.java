package com.garvimex.mobile.etcsdk.entity;

import java.io.Serializable;

/**
 * 接入方认证参数（GSETC.iniGSETC 传入）
 */
public class AuthParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appKey;// 平台分配的appKey
	private String user;// 接入方用户名
	private String phone;// 用户手机号
	private String orgids;// 机构号

	public AuthParam() {
	}

	public AuthParam(String appKey, String user, String phone, String orgids) {
		this.appKey = appKey;
		this.user = user;
		this.phone = phone;
		this.orgids = orgids;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrgids() {
		return orgids;
	}

	public void setOrgids(String orgids) {
		this.orgids = orgids;
	}
}
