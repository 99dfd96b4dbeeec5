/*
 * Reacts to connectivity broadcasts by asking the ConnectivityManager for the active, mobile and
 * Wi-Fi networks, logging each one present, then telling the pusher listener to connect or
 * disconnect. A connected active network wins. A disconnect is reported only when mobile and Wi-Fi
 * info both exist and both are disconnected, so a device with no mobile network info, or a mobile
 * network still connecting, triggers nothing.
 */
package cc.zuv.android.pusher.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

import cc.zuv.android.pusher.service.PusherServiceListener;

public class ConnectivityReceiver extends BroadcastReceiver {
	private static final String TAG = ConnectivityReceiver.class.getName();

	private PusherServiceListener m_listener;

	public ConnectivityReceiver(PusherServiceListener listener) {
		this.m_listener = listener;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "Action=" + action);
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet = conMgr.getActiveNetworkInfo();
		NetworkInfo mobileNet = conMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNet = conMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobileNet != null) {
			NetworkInfo("Mobile ", mobileNet);
		}
		if (wifiNet != null) {
			NetworkInfo("Wifi ", wifiNet);
		}
		if (activeNet != null) {
			NetworkInfo("Active ", activeNet);
		}
		// A null active network skips the connect branch and falls through to the disconnect test.
		if (activeNet != null && activeNet.getState() == State.CONNECTED) {
			Log.i(TAG, "Network connected");
			m_listener.onConnect(true);
		} else if (mobileNet != null
				&& wifiNet != null
				&& mobileNet.getState() == State.DISCONNECTED
				&& wifiNet.getState() == State.DISCONNECTED) {
			Log.i(TAG, "Network unavailable");
			m_listener.onDisConn(true);
		}

	}

	/**
	 * Writes four debug lines per network, prefixed by TAG2 to tell mobile, Wi-Fi and active
	 * entries apart; info must be non-null, which each caller checks first.
	 */
	private void NetworkInfo(String TAG2, NetworkInfo info) {
		Log.d(TAG, TAG2 + "Network Type=" + info.getTypeName() + "-"
				+ info.getType());
		Log.d(TAG, TAG2 + "Network SubType=" + info.getSubtypeName() + "-"
				+ info.getSubtype());
		Log.d(TAG, TAG2 + "Network Reason=" + info.getReason() + ", Extra="
				+ info.getExtraInfo());
		Log.d(TAG, TAG2 + "Network State=" + info.getState() + ", DetailState="
				+ info.getDetailedState());

	}
}
