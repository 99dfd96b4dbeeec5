package com.ixlebex.amap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.telrazo.ixlebex.utl.BusProvider;

/**
 * 根据经纬度获取地址：每次启动带 lat、lon（double）、code（司机 userCode）、postion（列表位置），
 * 逆地理编码后在总线上发 GeoAddressEvent；全部请求返回后停止。查不到时 address 为空串。
 */
public class AdressService extends Service {

    private int pending = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        double lat = intent.getDoubleExtra("lat", 0);
        double lon = intent.getDoubleExtra("lon", 0);
        final String code = intent.getStringExtra("code");
        final int postion = intent.getIntExtra("postion", 0);

        pending++;
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                String address = "";
                if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    address = result.getRegeocodeAddress().getFormatAddress();
                }
                BusProvider.getInstance().post(new GeoAddressEvent(address, postion, code));
                pending--;
                stopIfIdle();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            }
        });
        // 200 米范围内，高德坐标系
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lon), 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (pending <= 0) {
            stopSelf();
        }
    }

    public static class GeoAddressEvent {
        public String address;
        public int postion;
        public String code;

        public GeoAddressEvent(String address, int postion, String code) {
            this.address = address;
            this.postion = postion;
            this.code = code;
        }
    }
}
