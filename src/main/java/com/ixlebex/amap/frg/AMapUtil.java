package com.ixlebex.amap.frg;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标（LatLng）与搜索坐标（LatLonPoint）之间的转换。
 */
public class AMapUtil {

    /**
     * LatLng 转成搜索接口用的 LatLonPoint；null 返回 null。
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }
}
