package com.ixlebex.amap.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.ixlebex.amap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：把一条 DrivePath 画到地图上（起点、终点、每段路的转弯点和整条折线）。
 */
public class DrivingRouteOverlay {

    private Context mContext;
    private AMap mAMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;

    private Marker startMarker;
    private Marker endMarker;
    private List<Marker> stationMarkers = new ArrayList<Marker>();
    private Polyline polyline;

    private boolean showStartOrEndMarker = true;
    private int routeColor = Color.parseColor("#3399ff");
    private float routeWidth = 18f;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        mContext = context;
        mAMap = amap;
        drivePath = path;
        startPoint = toLatLng(start);
        endPoint = toLatLng(end);
    }

    /**
     * 起点、终点是否画标记，默认画。
     */
    public void isShowStartOrEndMarker(boolean show) {
        showStartOrEndMarker = show;
    }

    /**
     * 折线颜色，如 "#3399ff"。
     */
    public void setRouteColor(String color) {
        routeColor = Color.parseColor(color);
        if (polyline != null) {
            polyline.setColor(routeColor);
        }
    }

    /**
     * 把起终点、转弯点和路线加到地图上。
     */
    public void addToMap() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(startPoint);
        List<DriveStep> steps = drivePath.getSteps();
        if (steps != null) {
            for (DriveStep step : steps) {
                List<LatLonPoint> line = step.getPolyline();
                if (line == null || line.isEmpty()) {
                    continue;
                }
                LatLng first = toLatLng(line.get(0));
                Marker station = mAMap.addMarker(new MarkerOptions().position(first)
                        .title(step.getRoad()).snippet(step.getInstruction()).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_zhuanwan)));
                if (station != null) {
                    stationMarkers.add(station);
                }
                for (LatLonPoint p : line) {
                    points.add(toLatLng(p));
                }
            }
        }
        points.add(endPoint);
        polyline = mAMap.addPolyline(new PolylineOptions().addAll(points).color(routeColor).width(routeWidth));

        if (showStartOrEndMarker) {
            startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_route_map_startpoint_normal)));
            endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_route_map_endpoint_normal)));
        }
    }

    /**
     * 去掉本图层加到地图上的全部内容。
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        removeStation();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /**
     * 只去掉途中的转弯点标记，路线和起终点保留。
     */
    public void removeStation() {
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
    }

    /**
     * 移动镜头，使起点、终点和整条路线都在屏幕内。
     */
    public void zoomToSpan() {
        if (startPoint == null || endPoint == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        List<DriveStep> steps = drivePath.getSteps();
        if (steps != null) {
            for (DriveStep step : steps) {
                if (step.getPolyline() == null) {
                    continue;
                }
                for (LatLonPoint p : step.getPolyline()) {
                    builder.include(toLatLng(p));
                }
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        if (point == null) {
            return null;
        }
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
