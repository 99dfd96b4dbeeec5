/*
 * Turns telephony data-connection callbacks into reconnect requests: each state change is logged
 * with a readable name, and only a change to connected calls the pusher listener's onConnect.
 */
package cc.zuv.android.pusher.ui.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import cc.zuv.android.pusher.service.PusherServiceListener;

public class PhoneStateChangeListener extends PhoneStateListener {
	private static final String TAG = PhoneStateChangeListener.class.getName();

	private PusherServiceListener m_listener;

	public PhoneStateChangeListener(PusherServiceListener listener) {
		this.m_listener = listener;

	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		Log.d(TAG, "State = " + state + "," + getState(state));
		if (state == TelephonyManager.DATA_CONNECTED) {
			// Passing false marks this telephony path; ConnectivityReceiver passes true.
			// Connecting, disconnected and suspended states trigger nothing here.
			m_listener.onConnect(false);
		}
	}

	/**
	 * Maps the four TelephonyManager data states to their constant names for the log line; any
	 * other value yields DATA_<UNKNOWN>.
	 */
	private String getState(int state) {

		String sState = null;
		switch (state) {
		case TelephonyManager.DATA_CONNECTED:
			sState = "DATA_CONNECTED";
			break;
		case TelephonyManager.DATA_CONNECTING:
			sState = "DATA_CONNECTING";
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			sState = "DATA_DISCONNECTED";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			sState = "DATA_SUSPENDED";
			break;
		default:
			sState = "DATA_<UNKNOWN>";
			break;
		}

		return sState;

	}

}
