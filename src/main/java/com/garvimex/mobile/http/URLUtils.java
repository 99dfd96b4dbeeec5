/*
 * Holds the server base addresses as mutable statics and lets the host app override them through
 * manifest meta-data. HOST and ETCURL are chosen from product when the class is initialized.
 * readSettings then replaces the production and test candidates and RECHARGE_URL with any
 * meta-data values. It recomputes HOST or ETCURL only when the matching production key is present.
 */
package com.garvimex.mobile.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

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

	/**
	 * 正式/测试地址（GSETC.setDebug 切换），宿主应用 manifest 的 meta-data
	 * garvimex_host、garvimex_test_host、garvimex_etc_url、garvimex_test_etc_url 可替换
	 */
	public static String productHost = "https://portal-prod.example/baseWeb";
	public static String testHost = "http://203.0.113.22:7078/baseWeb";
	public static String productEtcUrl = "http://card-prod.example:8081/sdhwmcfe/";
	public static String testEtcUrl = "http://card-test.example:8080/sdhwmcfe/";

	/**
	 * 充值页面地址，meta-data garvimex_recharge_url 可替换
	 */
	public static String RECHARGE_URL = "https://recharge.example/etcCard/etcRecharge.html";

	/**
	 * 读取宿主应用 manifest 中的地址设置（GSETC.iniGSETC 调用）
	 */
	public static void readSettings(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null) {
				return;
			}
			// getString keeps the current value as the default when a key is absent, so a partial
			// set of keys overrides only those keys.
			productHost = meta.getString("garvimex_host", productHost);
			testHost = meta.getString("garvimex_test_host", testHost);
			productEtcUrl = meta.getString("garvimex_etc_url", productEtcUrl);
			testEtcUrl = meta.getString("garvimex_test_etc_url", testEtcUrl);
			RECHARGE_URL = meta.getString("garvimex_recharge_url", RECHARGE_URL);
			// Only the production key triggers recomputation. For example, with product false and
			// only garvimex_test_host present, testHost changes but HOST keeps its old value.
			if (meta.containsKey("garvimex_host")) {
				HOST = product ? productHost : testHost;
			}
			if (meta.containsKey("garvimex_etc_url")) {
				ETCURL = product ? productEtcUrl : testEtcUrl;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

}
