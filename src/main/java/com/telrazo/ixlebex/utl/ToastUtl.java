/*
 * Shows a short on-screen message: showToast forwards to showToastTime, which calls Toast.makeText
 * with duration value 1, the long-length constant.
 */
package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示，气泡
 */
public class ToastUtl {
	public static void showToast(String content,Context context, int background) {
		showToastTime(content,context,background,1000);
	}

	public static void showToastTime(String content,Context context, int background, int time) {
		Toast.makeText(context,content,1).show();
	}
}
