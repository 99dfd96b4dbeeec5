/*
 * Callback contract for push service events: connect, disconnect, received message text, and
 * location reports in two forms. The longer onLocate also carries satellite, error, bearing, speed
 * and cell values.
 */
package cc.zuv.android.pusher.service;

public interface PusherServiceListener {
	/**
	 * 连接到服务
	 */
	public void onConnect(boolean success);

	/**
	 * 失去与服务连接
	 */
	public void onDisConn(boolean success);

	/**
	 * 从服务收到消息
	 */
	public void onReaded(String message);

	/**
	 * 收到位置报告
	 */
	public void onLocate(double x, double y, double z, byte scan_spn);

	/**
	 * 收到位置报告
	 */
	public void onLocate(double x, double y, double z, byte scan_spn, int satellitelen, int error_code, int bearing, int speed, int mcc, int mnc, int rssi);

}
