package com.ixlebex.amap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telrazo.ixlebex.utl.ClientInfo;

/**
 * Started service that takes one fix with the cache off, stores it in the static JSON, broadcasts
 * it inside the app, then stops itself.
 */
public class LocationService extends Service implements AMapLocationListener {

    /**
     * Shared by LocationBindService and LocationService20 as well. It holds the last fix written
     * by any of them and is null before the first.
     */
    public static String staticLocationJson;
    public static String getStaticLocationJson() {
        return  staticLocationJson;
    };

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        startLocation();

        // If the process is killed, the system recreates the service and calls onStartCommand
        // again, possibly with a null intent. The intent is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    private void startLocation() {
        stopLocation();
        locationClient = new AMapLocationClient(this.getApplicationContext());

        locationOption = new AMapLocationClientOption();

        AMapLocationClientOption.AMapLocationMode policy = AMapLocationClientOption.AMapLocationMode.Battery_Saving;

        locationOption.setLocationMode(policy);

        locationClient.setLocationListener(this);

		/*
         * 设置只定位一次
		 *
		 * 定位成功一次后就不再定位
		 */
        locationOption.setOnceLocation(true);

        /**
         * 关闭缓存机制，从服务端实时定位。
         */
        locationOption.setLocationCacheEnable(false);


        locationClient.setLocationOption(locationOption);

        locationClient.startLocation();

    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            	Log.i("eror","总部一次");

            	Gson gson = new Gson();
                MyAmapLocation myLocation = MyAmapLocation.amapLocationToMy(aMapLocation);
                // Set before the broadcast, so a receiver may read either the extra or the static
                // field.
                staticLocationJson = gson.toJson(myLocation);

                ClientInfo ci = ClientInfo.build(getBaseContext());
                ci.latitude = myLocation.latitude;
                ci.longitude = myLocation.longitude;
                ci.city = myLocation.city;

                // The extras carry "locationType" set to "amap" and "location" holding the JSON. A
                // local broadcast does not leave the app process.
                Intent intent = new Intent("com.ixlebex.location.MyLocation");
                intent.putExtra("locationType", "amap");
                intent.putExtra("location", staticLocationJson);

                LocalBroadcastManager laBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                laBroadcastManager.sendBroadcast(intent);

                // The client is destroyed before stopSelf. The stopLocation call in onDestroy then
                // finds it null and does nothing.
                stopLocation();
                stopSelf();

        }
    }
}
