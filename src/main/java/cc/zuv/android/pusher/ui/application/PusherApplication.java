/*
 * Application that works out the push server settings and a device code when the app starts.
 * onCreate runs three steps in order. First a stored device code is loaded from private
 * preferences. Next the push host, port and SSL flag are read from manifest meta-data. Last,
 * device identifiers are gathered and, if no code was stored, one is chosen from them and saved.
 * PusherService reads these values through the getters.
 */
package cc.zuv.android.pusher.ui.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cc.zuv.android.manager.DevMan;
import cc.zuv.android.manager.PkgMan;
import cc.zuv.android.manager.TeleMan;
import cc.zuv.android.manager.WifiMan;
import cc.zuv.android.manager.WinMan;
import cc.zuv.android.pusher.IPusher;

public class PusherApplication extends Application implements IPusher {

	/**
	 * Key in the "pusher" preferences file that holds the device code.
	 */
	public static final String SHARED_PREFERENCE_TAG_DEVICECODE = "d";
	public static final String SHARED_PREFERENCE_NAME = "pusher";

	private static final String TAG = PusherApplication.class.getName();

	private String m_devicecode;
	private String m_pushhost;
	private int    m_pushport;
	private boolean m_usessl;
	private SharedPreferences m_preference;

	private void initial() {
		Log.d(TAG, "initial");

		// Preferences load first so that a stored code wins over new identifiers. m_preference
		// must also be set before parser_device can save.
		parser_preference();
		parser_meta();
		parser_device();
	}

	private void startup() {
		sendBroadcast(new Intent("cc.zuv.android.messager.action.message"));
	}

	private void parser_preference() {
		Log.d(TAG, "parser_preference");

		m_preference = this.getSharedPreferences(SHARED_PREFERENCE_NAME,
				MODE_PRIVATE);
		// If the key is absent, m_devicecode stays null. A stored "" counts as empty in
		// parser_device.
		if (m_preference.contains(SHARED_PREFERENCE_TAG_DEVICECODE))
			m_devicecode = m_preference.getString(
					SHARED_PREFERENCE_TAG_DEVICECODE, "");
	}

	private void parser_meta() {
		Log.d(TAG, "parser_meta");

		String pkgname = this.getPackageName();
		try {
			ApplicationInfo appinfo = this.getPackageManager()
					.getApplicationInfo(pkgname, PackageManager.GET_META_DATA);

			// Without meta-data, the host stays null, the port 0 and SSL false.
			if (appinfo.metaData == null)
				return;
			m_pushhost = appinfo.metaData.getString("ROP_PUSHER_HOST");
			// Bundle.getInt returns 0 when the key is missing.
			m_pushport = appinfo.metaData.getInt("ROP_PUSHER_PORT");
			m_usessl = appinfo.metaData.getBoolean("ROP_PUSHER_SSL");

			Log.d(TAG, "Push Server (" + pkgname + ") : " + m_pushhost + "("
					+ m_pushport + "), " + m_usessl);
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e(TAG, "Could not found package : " + pkgname);
		}
	}

	private void parser_device() {
		Log.d(TAG, "parser_device");

		TeleMan teleman = new TeleMan(this);
		DevMan devman = new DevMan(this);
		WifiMan wifiman = new WifiMan(this);
		String devicecode = teleman.getDeviceID();
		String emulatecode = devman.getAndroidID();
		String subscriber = teleman.getSubscriberID();
		String netcardmac = wifiman.getMacAddress();
		String netcardip = wifiman.getIpAddress();
		new WinMan(this).getScreenInfo();
		devman.getVendorInfo();
		String phonenum = teleman.getPhoneNumber();
		new PkgMan(this).getVerCode(getPackageName());

		// Fallback order: telephony device ID, then "AND-" plus the Android ID, then "EMU-" plus
		// the MAC. For example, an empty device ID and Android ID "abc1" give "AND-abc1".
		if (IsEmpty(m_devicecode) && NotEmpty(devicecode))
			m_devicecode = devicecode;
		if (IsEmpty(m_devicecode) && NotEmpty(emulatecode))
			m_devicecode = "AND-" + emulatecode;
		if (IsEmpty(m_devicecode) && NotEmpty(netcardmac))
			m_devicecode = "EMU-" + netcardmac;
		// Writes the chosen code on every start, even when it came from preferences. commit writes
		// synchronously.
		if (m_preference != null && NotEmpty(m_devicecode)) {
			SharedPreferences.Editor editor = m_preference.edit();
			editor.putString(SHARED_PREFERENCE_TAG_DEVICECODE, m_devicecode);
			editor.commit();
		}
		Log.i(TAG, "device : " + devicecode + "/" + subscriber + "," + emulatecode + "," + netcardmac + "," + phonenum + "," + netcardip
		);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initial();// 初始化 获取机器码/手机基础信息
	}

	/**
	 * Whitespace-only text counts as empty: "  " trims to length 0.
	 */
	public boolean NotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	public boolean IsEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public String getPushHost() {
		return m_pushhost;
	}

	public int getPushPort() {
		return m_pushport;
	}

	public boolean isUseSSL() {
		return m_usessl;
	}

	public String getDeviceCode() {
		return m_devicecode;
	}

	public int getUserType() {
		return 0;
	}

	/**
	 * Always a single space, which becomes the first part of PusherService.getUserId_2.
	 */
	public String getAPPCode() {
		return " ";
	}

}
