package com.garvimex.mobile.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 公共方法：日志、提示、订单状态文字
 */
public class Common {
	private static final String TAG = "garvimex";

	public static void printLog(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void printLog(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		if (context == null || msg == null || "".equals(msg)) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 订单状态文字
	 */
	public static String orderState(String state) {
		if ("pending".equals(state)) {
			return "待支付";
		} else if ("paying".equals(state)) {
			return "支付中";
		} else if ("payed".equals(state)) {
			return "已支付";
		} else if ("success".equals(state)) {
			return "充值成功";
		} else if ("canceled".equals(state)) {
			return "已取消";
		} else if ("drawback".equals(state)) {
			return "已退款";
		} else if ("failed".equals(state)) {
			return "充值失败";
		}
		return "";
	}

	/**
	 * 订单状态说明（html），extra 为写卡状态或快递单号
	 */
	public static String stateOrderContent(String state, String extra) {
		String content = "订单状态：<font color=\"#FF6600\">" + orderState(state) + "</font>";
		if (extra != null && !"".equals(extra)) {
			content += "<br/>" + extra;
		}
		return content;
	}
}
