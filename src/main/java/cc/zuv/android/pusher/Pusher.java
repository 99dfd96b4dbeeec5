/*
 * A lazily created singleton that reads the push server host and port from the application's
 * manifest meta-data under ROP_PUSHER_HOST and ROP_PUSHER_PORT. It also keeps a debug flag.
 * initial must run before getPushHost and getPushPort return anything other than null and 0.
 */
package cc.zuv.android.pusher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Pusher {

	private static final String	TAG				= Pusher.class.getName();

	private static Pusher		instance		= null;

	public static final String	TAG_PUSHER_HOST	= "ROP_PUSHER_HOST";
	public static final String	TAG_PUSHER_PORT	= "ROP_PUSHER_PORT";

	private String				m_pushhost;
	private int					m_pushport;

	private boolean				m_isdebug;

	public static Pusher Instance() {
		if (instance == null) {
			instance = new Pusher();
		}
		return instance;
	}

	private Pusher() {}

	public void initial(Context context) {
		String pkgname = context.getPackageName();
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgname,
					PackageManager.GET_META_DATA);

			// getString gives null when the host key is absent, and getInt gives 0 when the port
			// key is absent.
			m_pushhost = appInfo.metaData.getString(TAG_PUSHER_HOST);
			m_pushport = appInfo.metaData.getInt(TAG_PUSHER_PORT);

			Log.d(TAG, "Pusher Server : " + m_pushhost + "(" + m_pushport + ")");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Could not found package : " + pkgname);
		}
	}

	public void destory() {

	}

	public String getPushHost() {
		return m_pushhost;
	}

	public int getPushPort() {
		return m_pushport;
	}

	public void setDebug(boolean isdebug) {
		m_isdebug = isdebug;
	}

	public boolean isDebug() {
		return m_isdebug;
	}

}
