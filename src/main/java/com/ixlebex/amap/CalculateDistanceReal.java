package com.ixlebex.amap;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.telrazo.ixlebex.utl.BusProvider;

/**
 * Requests a driving route from the AMap service and posts its distance on the event bus, tagged
 * with sourceId so listeners can match replies to requests.
 */
public class CalculateDistanceReal implements RouteSearch.OnRouteSearchListener{

    private RouteSearch routeSearch;

    Context context;
    String sourceId;

    public CalculateDistanceReal(Context context, String sourceIds) {
        super();
        this.context = context;
        this.sourceId = sourceIds;
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
    }


    /**
     * A null point returns without posting any event. The search runs asynchronously, and its
     * answer arrives in onDriveRouteSearched.
     */
    public void calculateDistance(LatLng start, LatLng end) {
        if (start == null || end == null)
            return;
        LatLonPoint startNew = new LatLonPoint(start.latitude, start.longitude);
        LatLonPoint endNew = new LatLonPoint(end.latitude, end.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startNew, endNew);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
        // Each callback posts exactly one event. A null result posts distance 0, so receivers see
        // the same value for no result as for a zero-length route.
        double distance = 0;
        if (result != null && result.getPaths() != null && !result.getPaths().isEmpty()) {
            // Only the first returned path is used.
            DrivePath drivePath = result.getPaths().get(0);
            distance = drivePath.getDistance();

            BusProvider.getInstance().post(new DistanceEvent(distance, sourceId));
        }
        else {
            BusProvider.getInstance().post(new DistanceEvent(0, sourceId));
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }
    public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int rCode) {}


    /**
     * 根据两点坐标（经纬度）算出两点之间距离
     */
    public static double calculateDist(double x1, double y1, double x2, double y2) {
        // Each x is passed as latitude and each y as longitude, so callers must give latitude
        // first. The result is a straight-line distance, not a road distance.
        return AMapUtils.calculateLineDistance(new LatLng(x1, y1), new LatLng(x2, y2));
    }

    /**
     * Posted on the bus; sourceId is the string given to the constructor.
     */
    public static class DistanceEvent {
        public double distance;
        public String sourceId;

        public DistanceEvent(double distance, String sourceId) {
            this.distance = distance;
            this.sourceId = sourceId;
        }
    }
}
