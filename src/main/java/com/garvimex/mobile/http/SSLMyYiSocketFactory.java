package com.garvimex.mobile.http;

import android.content.Context;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https 连接工厂：使用系统信任的证书
 */
public class SSLMyYiSocketFactory {

	public static SSLSocketFactory getSocketFactory(Context context) {
		return SSLSocketFactory.getSocketFactory();
	}
}
