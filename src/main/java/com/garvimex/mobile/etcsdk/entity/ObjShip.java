package com.garvimex.mobile.etcsdk.entity;

/**
 * 业务提示（/app/tip/get），按 businessCode 存在 GSETC.mapShipList
 */
public class ObjShip {
	private String headerHtmlCode;
	private String otherHtmlCode;
	private String footerHtmlCode;

	public ObjShip(String headerHtmlCode, String otherHtmlCode, String footerHtmlCode) {
		this.headerHtmlCode = headerHtmlCode;
		this.otherHtmlCode = otherHtmlCode;
		this.footerHtmlCode = footerHtmlCode;
	}

	public String getHeaderHtmlCode() {
		return headerHtmlCode;
	}

	public String getOtherHtmlCode() {
		return otherHtmlCode;
	}

	public String getFooterHtmlCode() {
		return footerHtmlCode;
	}
}
