/*
 * Reads the default display's metrics through the WindowManager fetched in the constructor and
 * reports them as text. It also converts between dp and pixels using the resources' display
 * density.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class WinMan {

	private Context			m_context;
	private WindowManager	m_wm;

	public WinMan(Context context) {
		this.m_context = context;
		this.m_wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	 @SuppressWarnings("deprecation")
	public String getScreenDebugInfo() {
		DisplayMetrics metrics = new DisplayMetrics();
		m_wm.getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.density;
		int densityDpi = metrics.densityDpi;

		// The pixel diagonal divided by densityDpi approximates the size in inches; e.g. 1080×1920
		// at 480 dpi gives about 2203 / 480 ≈ 4.59.
		double diagonalPixels = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
		double screenSize = diagonalPixels / (densityDpi);
		StringBuffer sb = new StringBuffer();
		sb.append("\u5bbd\u5ea6(\u50cf\u7d20):" + width + "\r");
		sb.append("\u9ad8\u5ea6(\u50cf\u7d20):" + height + "\r");
		sb.append("\u5bc6\u5ea6:" + density + "\r");
		sb.append("\u6bcf\u82f1\u5bf8(\u50cf\u7d20):" + densityDpi + "\r");
		sb.append("\u5927\u5c0f(\u82f1\u5bf8):" + screenSize + "\r");
		return sb.toString();
	}
	 
	public String getScreenInfo() {
		DisplayMetrics metrics = new DisplayMetrics();
		m_wm.getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.density;
		int densityDpi = metrics.densityDpi;

		StringBuffer sb = new StringBuffer();
		// Field order is width, height, density, densityDpi with no trailing comma, e.g.
		// "1080,1920,3.0,480".
		sb.append(width + ",");
		sb.append(height + ",");
		sb.append(density + ",");
		sb.append(densityDpi);

		return sb.toString();
	}

	@SuppressWarnings("deprecation")
	public int getDefaultWidth() {
		return m_wm.getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	public int getDefaultHeight() {
		return m_wm.getDefaultDisplay().getHeight();
	}

	public int dip2px(float dipValue) {
		final float scale = this.m_context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer; e.g. 3 dp
		// at density 1.5 is 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = this.m_context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5 px at density 1.5 is 3.33 + 0.5, which truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}
}
