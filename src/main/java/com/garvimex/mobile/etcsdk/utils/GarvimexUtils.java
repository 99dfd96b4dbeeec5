package com.garvimex.mobile.etcsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 宿主应用的包名和签名（平台认证 checkApp 用）
 */
public class GarvimexUtils {
	private static GarvimexUtils instance;

	public static synchronized GarvimexUtils getInstance() {
		if (instance == null) {
			instance = new GarvimexUtils();
		}
		return instance;
	}

	public String getPkgName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 签名证书的 MD5（大写十六进制），取不到时为空串
	 */
	public String getSignature(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			Signature sign = info.signatures[0];
			byte[] digest = MessageDigest.getInstance("MD5").digest(sign.toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
