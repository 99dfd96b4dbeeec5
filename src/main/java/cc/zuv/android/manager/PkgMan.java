/*
 * Looks up an installed package's version name and version code through the context's
 * PackageManager. A missing package gives null or 0 instead of an exception.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.content.pm.PackageManager;

public class PkgMan {

	private Context m_context;

	public PkgMan(Context context) {
		m_context = context;
	}

	public String getVerName(String pkgname) {
		String vername = null;
		try {
			vername = m_context.getPackageManager().getPackageInfo(pkgname, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return vername;
	}

	public int getVerCode(String pkgname) {
		// A missing package also returns 0, so callers can't tell it apart from a real version
		// code of 0.
		int vercode = 0;
		try {
			vercode = m_context.getPackageManager().getPackageInfo(pkgname, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		return vercode;
	}

}
