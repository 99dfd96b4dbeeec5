package com.ixlebex.amap;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telrazo.ixlebex.utl.ClientInfo;

/**
 * Bound service that takes one battery-saving fix after a bind and exposes the last result through
 * LocationBiner.
 */
public class LocationBindService extends Service implements AMapLocationListener {

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    public boolean gps;
    public AMapLocation location;
    public String locationJson;

    @Override
    public IBinder onBind(Intent intent) {
        // Any non-null "gps" extra sets the flag. Nothing here clears it, so it stays true for
        // later binds.
        if (intent.getStringExtra("gps")!=null)
        {
            gps=true;
        }

        startLocation();

        return new LocationBiner();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // onDestroy calls stopLocation again, and that second call does nothing because the client
        // is already null.
        stopLocation();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    private void startLocation() {
        // An existing client and options are reused. They are rebuilt only after stopLocation has
        // cleared them.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this.getApplicationContext());
        }

        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
        }

        AMapLocationClientOption.AMapLocationMode policy = AMapLocationClientOption.AMapLocationMode.Battery_Saving;

        locationOption.setLocationMode(policy);

        locationClient.setLocationListener(this);

		/*
         * 设置只定位一次
		 *
		 * 定位成功一次后就不再定位
		 */
        locationOption.setOnceLocation(true);

        // The options, including once-only mode, are applied to the client here, before
        // startLocation.
        locationClient.setLocationOption(locationOption);

        locationClient.startLocation();

    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // The null check lets this be called repeatedly. Clearing both fields makes the next
        // startLocation build fresh objects.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {

            Gson gson = new Gson();
            MyAmapLocation myLocation = MyAmapLocation.amapLocationToMy(aMapLocation);
            location = aMapLocation;
            locationJson = gson.toJson(myLocation);
            ClientInfo ci = ClientInfo.build(getBaseContext());
            // myLocation 的经纬度已乘过 1e6
            ci.latitude = myLocation.latitude;
            ci.longitude = myLocation.longitude;
            ci.city = myLocation.city;
            MyAmapLocation myAmapLocation = MyAmapLocation.amapLocationToMy(aMapLocation);
            // Also writes LocationService's shared static, so getStaticLocationJson returns fixes
            // from this service too.
            LocationService.staticLocationJson = gson.toJson(myAmapLocation);

        }
    }

    public class LocationBiner extends Binder {

        /**
         * Returns null until the first fix has arrived.
         */
        public String getLocation() {

            if (locationJson != null) {
                return locationJson;
            } else {
                return null;
            }
        }

        public AMapLocation getAMapLocation() {

            if (location != null) {
                return location;
            } else {
                return null;
            }
        }

    }
}
