package cc.zuv.android.manager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiMan {

	private Context		m_context;
	private WifiManager	m_wm;

	public WifiMan(Context context) {
		this.m_context = context;
		this.m_wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * MAC address of the wifi card; null when there is no wifi service or connection info.
	 */
	public String getMacAddress() {
		WifiInfo info = getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * Dotted IPv4 address of the wifi connection, e.g. "192.168.1.5"; null when not connected
	 * (address 0).
	 */
	public String getIpAddress() {
		WifiInfo info = getConnectionInfo();
		if (info == null || info.getIpAddress() == 0)
			return null;
		int ip = info.getIpAddress();
		// WifiInfo keeps the address in little-endian order: the lowest byte is the first part.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	private WifiInfo getConnectionInfo() {
		if (m_wm == null)
			return null;
		return m_wm.getConnectionInfo();
	}
}
