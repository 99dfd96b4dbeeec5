package com.garvimex.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 公共方法（通过 ParentFunction.myfunction 调用）
 */
public class ParentFunction {

	public static final ParentFunction myfunction = new ParentFunction();

	/**
	 * 取 JSON 字段的文字，没有或为 null 时返回空串
	 */
	public String getString(JSONObject jo, String key) {
		if (jo == null || !jo.has(key) || jo.isNull(key)) {
			return "";
		}
		return jo.optString(key, "");
	}

	public void setTextView(JSONObject jo, String key, TextView textView) {
		textView.setText(getString(jo, key));
	}

	/**
	 * 设备号（ANDROID_ID）
	 */
	public String getDeviceInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 元转分，例如 12.5 转为 "1250"
	 */
	public String changeY2F(double amount) {
		return new BigDecimal(String.valueOf(amount)).multiply(new BigDecimal(100))
				.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 联系客服：打开拨号界面，phone 为空时不带号码
	 */
	public void Call_kefu(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
