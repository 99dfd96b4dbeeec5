package com.garvimex.mobile.http;

public class URLUtils {
	/**
	 * 服务器地址设置
	 * true  正式地址
	 * false 测试地址
	 */
	public static boolean product = true;
	/**
	 *
	 * 服务器基础地址
	 */
	public static String HOST = product == true ? "https://prod.api.example/baseWeb"
			: "http://203.0.113.10:7078/baseWeb";

	public static String ETCURL = product == true ? "http://prod.etc.example:8081/sdhwmcfe/" :
		"http://test.etc.example:8080/sdhwmcfe/";

}
