package com.ixlebex.amap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telrazo.ixlebex.utl.ClientInfo;

/**
 * Same flow as LocationService, but in high-accuracy mode, without address lookup, and broadcast
 * on the ".upload" action.
 */
public class LocationService20 extends Service implements AMapLocationListener {

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        startLocation();

        // If the process is killed before stopSelf, the system restarts the service and redelivers
        // the last intent, so the fix is requested again.
        return START_REDELIVER_INTENT;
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


        locationOption.setLocationCacheEnable(false);
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationClient.setLocationListener(this);

		/*
         * 设置只定位一次
		 *
		 * 定位成功一次后就不再定位
		 */
        locationOption.setOnceLocation(true);

        // No address lookup is requested, so city and address in the result may be empty.
        locationOption.setNeedAddress(false);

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

            Gson gson = new Gson();
            MyAmapLocation myLocation = MyAmapLocation.amapLocationToMy(aMapLocation);
            // Writes LocationService's shared static rather than a field of its own.
            LocationService.staticLocationJson = gson.toJson(myLocation);

            ClientInfo ci = ClientInfo.build(getBaseContext());
            ci.latitude = myLocation.latitude;
            ci.longitude = myLocation.longitude;
            ci.city = myLocation.city;

            // This action differs from LocationService's, so receivers of the plain action do not
            // get these fixes.
            Intent intent = new Intent("com.ixlebex.location.MyLocation.upload");
            intent.putExtra("locationType", "amap");
            intent.putExtra("location", LocationService.staticLocationJson);

            LocalBroadcastManager laBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            laBroadcastManager.sendBroadcast(intent);

            // The client is destroyed before stopSelf, which leaves the stopLocation call in
            // onDestroy with nothing to do.
            stopLocation();
            stopSelf();

        }
    }
}
