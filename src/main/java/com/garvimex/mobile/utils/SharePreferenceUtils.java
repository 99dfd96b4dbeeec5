package com.garvimex.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 配置存储（SharedPreferences 文件 garvimex_config）
 */
public class SharePreferenceUtils {
	private static final String FILE = "garvimex_config";
	private static SharePreferenceUtils instance;
	private SharedPreferences sp;

	private SharePreferenceUtils(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static synchronized SharePreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SharePreferenceUtils(context);
		}
		return instance;
	}

	public String readConfig(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void writeConfig(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int readIntConfig(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void writeIntConfig(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
