package cc.zuv.android.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DevMan {

	private Context	m_context;

	public DevMan(Context context) {
		this.m_context = context;
	}

	/**
	 * Settings.Secure.ANDROID_ID; null when the device reports none.
	 */
	public String getAndroidID() {
		return Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The format is "manufacturer,brand,model,release,sdk" with no trailing comma.
	 */
	public String getVendorInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(Build.MANUFACTURER + ",");
		sb.append(Build.BRAND + ",");
		sb.append(Build.MODEL + ",");
		sb.append(Build.VERSION.RELEASE + ",");
		sb.append(Build.VERSION.SDK_INT);
		return sb.toString();
	}

}
