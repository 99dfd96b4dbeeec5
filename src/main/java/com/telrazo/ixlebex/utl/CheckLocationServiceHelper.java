package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.location.LocationManager;

/**
 * Reports whether each location provider is switched on. Neither method says whether a fix is
 * available.
 */
public class CheckLocationServiceHelper {
	/**
	 * GPS 卫星定位是否开启
	 * @param context
	 * @return
	 */
	public static boolean gpsLocation(Context context) {

        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // True only when the GPS provider is enabled in system settings.
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
	 * 网络定位（WLAN 或移动网络）是否开启
	 * @param context
	 * @return
	 */
	public static boolean networkLocation(Context context) {
		
		  LocationManager locationManager = (LocationManager) context
	                .getSystemService(Context.LOCATION_SERVICE);
        // True when the network provider (WLAN or mobile) is enabled. This is independent of the
        // GPS setting.
        return locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	public void checkPermission(Context context){
		PackageManager packageManager = context.getPackageManager();
		
		try {
			PermissionInfo info = packageManager.getPermissionInfo("android.permission.ACCESS_FINE_LOCATION", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
}
