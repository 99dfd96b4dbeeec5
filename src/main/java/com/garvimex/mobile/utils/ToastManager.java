package com.garvimex.mobile.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示管理：同一时间只显示一个 Toast，新的替换旧的
 */
public class ToastManager {
	private static ToastManager instance;
	private Toast toast;

	public static synchronized ToastManager getInstance() {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	public void showToast(Context context, String msg) {
		if (context == null || msg == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
