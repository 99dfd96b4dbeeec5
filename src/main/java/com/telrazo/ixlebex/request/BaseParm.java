package com.telrazo.ixlebex.request;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 消息服务请求(check.json ...)的公共部分: header with the transaction sequence, the device id and
 * the MAC of the body.
 *
 * MAC: the body's fields sorted by name as "name=value" joined with "&" (null fields left out),
 * then "&trans_seq=" + header.trans_seq + "&key=" + key; the lowercase hex MD5 of that string's
 * UTF-8 bytes. Example: body {uid:"u1", page:1}, trans_seq "T1", key "k" signs
 * "page=1&uid=u1&trans_seq=T1&key=k".
 */
public class BaseParm {

	public static class Header {
		public String trans_seq;
		public String device_id;
		public String mac;
	}

	public Header header;

	/**
	 * yyyyMMddHHmmssSSS followed by four random digits.
	 */
	public String createTransSeq() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		return time + String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}

	/**
	 * Signs body with key into header.mac (see the class comment).
	 */
	public void createMac(String key, Object body) {
		Map<String, String> values = new TreeMap<String, String>();
		for (Field field : body.getClass().getDeclaredFields()) {
			if (field.isSynthetic() || Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);
			try {
				Object value = field.get(body);
				if (value != null)
					values.put(field.getName(), String.valueOf(value));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append("&trans_seq=").append(header.trans_seq).append("&key=").append(key);
		header.mac = md5(sb.toString());
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
