/*
 * Shows an order's route on an AMap map: points are fetched from the server, marked on the map and
 * joined by driving routes. When the map has loaded, onMapLoaded creates the RouteSearch and calls
 * getRoute. getRoute posts a signed request, and its success listener turns the loading, transport
 * and discharging records into point lists before calling setRoute. setRoute merges those lists
 * into pointList, places the markers and starts an async drive search. onDriveRouteSearched draws
 * each result through showRouteIntoMap. When transport points exist, the first result also starts
 * a second search from the truck's last point to the unloading point. routeMap and currentMarker
 * decide which markers show a time in their info window.
 */
package com.telrazo.dd.ddorder.frg;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.route.DrivingRouteOverlay;
import com.telrazo.dd.bean.OrderRoute;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 *  几点运输线路
 */
@EFragment(R.layout.frg_order_route_plan_map)
public class OrderRouteFrg extends BaseFragment implements AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, View.OnClickListener, AMap
                .InfoWindowAdapter, AMap.OnMapClickListener, RouteSearch.OnRouteSearchListener {
    //地图操作类
    AMap aMap;
    //设置ui
    UiSettings settings;
    //加载弹出框
    LoadingDialog dialog;
    /**
     * Truck marker at the last transport point; it is set only when transport points exist, and it
     * gets toggle behaviour and the latest upload time in the info window.
     */
    Marker currentMarker;
    //全部坐标点（装货、途中、卸货）
    List<LatLonPoint> pointList;
    /**
     * These three lists are filled from the response, and setRoute concatenates them as loading,
     * then transport, then discharging; the subList indexes used for the route queries depend on
     * that order.
     */
    List<LatLonPoint> dischargingPoint;
    List<LatLonPoint> loadingPoint;
    List<LatLonPoint> transportPoint;
    //运输途中坐标点信息
    List<OrderRoute> transportLine;
    /**
     * Maps each transport marker to its OrderRoute record; index i of transportPoint and of
     * transportLine refer to the same record because both come from one loop over the response.
     */
    Map<Marker, OrderRoute> routeMap;
    MapView mapView;
    //运单号
    String orderNumber;
    //路线查询对象
    RouteSearch routeSearch;
    //路线覆盖物
    DrivingRouteOverlay drivingRouteOverlay;
    //是否是第一段路
    boolean isFrisrtRoad;

    /**
     * Returns the annotation-generated subclass, which injects the layout and invokes afterView;
     * creating OrderRouteFrg directly would skip that.
     */
    public static OrderRouteFrg build() {
        return new OrderRouteFrg_();
    }

    /**
     * Relies on mapView having been assigned in onViewCreated; the null check registers the map
     * listeners only once, while the point lists and routeMap are recreated on every call.
     */
    @AfterViews
    public void afterView() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnCameraChangeListener(this);
        }
        settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        pointList = new ArrayList<>();
        dischargingPoint = new ArrayList<>();
        loadingPoint = new ArrayList<>();
        transportPoint = new ArrayList<>();
        // The order number comes from the host activity's intent extra "orderNumber" and is sent
        // to the server unchanged, null included.
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        routeMap = new HashMap<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before its map is used; the remaining
        // lifecycle calls are forwarded further down.
        mapView.onCreate(savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds a custom window for two kinds of marker: the truck marker shows the upload time of
     * the last transportLine entry, and a transport marker shows its own record's time under the
     * title "定位时间". Any other marker gets null here, and getInfoContents also returns null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;
        OrderRoute orderRoute = routeMap.get(marker);
        if (marker.equals(currentMarker)) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.view_order_route_infowindow, null);
            if (transportLine != null) {
                if (transportLine.size()>0) {
                    OrderRoute o = transportLine.get(transportLine.size() - 1);
                    // An uploaddate of 0 counts as no time, so the inflated layout is returned
                    // without its time text being set.
                    if (o.uploaddate != 0) {
                        TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(o.uploaddate);
                        TextView textView = (TextView) view.findViewById(R.id.time);
                        textView.setText(timeStamp.toStringByChineseNoNian());
                    }
                }
            }
        } else {
            if (orderRoute != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_order_route_infowindow, null);
                if (transportLine != null) {
                    if (transportLine.size() > 0) {
                        if (orderRoute.uploaddate != 0) {
                            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(orderRoute.uploaddate);
                            TextView textView = (TextView) view.findViewById(R.id.time);
                            textView.setText(timeStamp.toStringByChineseNoNian());
                            TextView t = (TextView) view.findViewById(com.telrazo.push.R.id.title);
                            t.setText("定位时间");
                        }
                    }
                }
            }
        }
        //此方法优先(自定义布局)
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Clicking an open info window just closes it.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLoaded() {
        // The route search is created before getRoute is called, so routeSearch exists by the time
        // the response reaches setRoute.
        routeSearch = new RouteSearch(getActivity());
        routeSearch.setRouteSearchListener(this);
        getRoute(orderNumber);
    }

    /**
     * Returns true to consume every click, so the map's default marker handling never runs. The
     * truck marker toggles its window, transport markers open theirs, and loading or discharging
     * markers do nothing.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (marker.equals(currentMarker)) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
        } else {
            if (routeMap.get(marker) != null) {
                marker.showInfoWindow();
            }

        }
        return true;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }
    public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int rCode) {}

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // 1000 is the AMap services success code. Only the first returned path is drawn, and any
        // other code shows a failure toast.
        if (i == 1000) {
            if (driveRouteResult == null) {
                return;
            }
            List<DrivePath> drivePaths = driveRouteResult.getPaths();
            if (drivePaths != null&&drivePaths.size()>0) {
                DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                showRouteIntoMap(drivePath, driveRouteResult);
            } else {
                toastInfo("未搜索到相关线路");
            }
        } else {
            Log.e("route",i+"");
            toastInfo("查询线路失败");
        }
        // The dialog is dismissed after every callback, including the first of two chained
        // searches, so the second segment loads without the dialog showing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //显示路线
    public void showRouteIntoMap(DrivePath drivePath, DriveRouteResult result) {
        if (isNull()) {
            return;
        }
        // Each result gets a new overlay, and the field keeps only the latest one. Earlier
        // segments stay drawn because nothing removes them.
        drivingRouteOverlay = new DrivingRouteOverlay(
                getActivity(), aMap, drivePath, result.getStartPos(),
                result.getTargetPos());
        // Start and end markers are hidden because setRoute has already placed its own icons.
        drivingRouteOverlay.isShowStartOrEndMarker(false);
        //是否是途中路段
        if (transportPoint != null && transportPoint.size() > 0) {
            // isFrisrtRoad is true only while the loading-to-truck result is being handled, so
            // that segment is drawn darker. The remaining leg then gets its own query.
            if (isFrisrtRoad) {
                drivingRouteOverlay.setRouteColor("#3399ff");
                if (dischargingPoint.size() > 0) {
                RouteSearch.FromAndTo fromAndTo;
                fromAndTo = new RouteSearch.FromAndTo(transportPoint.get(transportPoint.size() - 1), dischargingPoint.get
                        (dischargingPoint.size() - 1));
                // The waypoints run from the last transport point to the end of pointList. With 2
                // loading, 3 transport and 1 discharging point, pointList has 6 entries and
                // subList(4, 6) holds the truck's last point and the unloading point.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, pointList.subList
                        (transportPoint.size() + loadingPoint.size() - 1, pointList.size()), null, "");
                routeSearch.calculateDriveRouteAsyn(query);
                }
                // The flag is cleared before the second result can arrive, because
                // calculateDriveRouteAsyn returns at once, so the second leg takes the lighter
                // colour.
                isFrisrtRoad=false;
            } else {
                drivingRouteOverlay.setRouteColor("#BCDBF9");
            }
        } else {
            drivingRouteOverlay.setRouteColor("#BCDBF9");
        }
        // removeFromMap on a fresh overlay clears nothing of the earlier segments. zoomToSpan fits
        // the camera to this path, so the last segment drawn decides the final view.
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.zoomToSpan();
        drivingRouteOverlay.addToMap();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before the fragment's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 点定线路
     */
    public void setRoute() {
        if (loadingPoint != null && loadingPoint.size() > 0) {
            if (loadingPoint != null) {
                for (int i = 0; i < loadingPoint.size(); i++) {
                    pointList.add(loadingPoint.get(i));
                }
            }
            if (transportPoint != null) {
                for (int i = 0; i < transportPoint.size(); i++) {
                    pointList.add(transportPoint.get(i));
                }
            }
            if (dischargingPoint != null) {
                for (int i = 0; i < dischargingPoint.size(); i++) {
                    pointList.add(dischargingPoint.get(i));
                }
            }
            for (int i = 0; i < loadingPoint.size(); i++) {
                MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(new
                        LatLng(loadingPoint.get(i).getLatitude(), loadingPoint.get(i).getLongitude()))
                        .title("装货地").snippet("").icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(getActivity().getResources(), R.drawable.ico_guiji_zhuang)))
                        .draggable(false).period(50);
                ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
                markerOptionlst.add(markerOption);
                // Each marker goes in its own one-element list, and false stops the map from
                // moving the camera to the markers; the route overlay's zoomToSpan sets the view
                // instead.
                aMap.addMarkers(markerOptionlst, false);
            }
            for (int i = 0; i < dischargingPoint.size(); i++) {
                MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(new
                        LatLng(dischargingPoint.get(i).getLatitude(), dischargingPoint.get(i).getLongitude
                        ())).title("卸货地").snippet("").icon(BitmapDescriptorFactory.fromBitmap
                        (BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ico_guiji_xie)))
                        .draggable(false).period(50);
                ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
                markerOptionlst.add(markerOption);
                aMap.addMarkers(markerOptionlst, false);
            }

            if (transportPoint != null && transportPoint.size() > 0) {
                for (int i = 0; i < transportPoint.size(); i++) {
                    MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(new
                            LatLng(transportPoint.get(i).getLatitude(), transportPoint.get(i).getLongitude()))
                            .title("").snippet("").icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                    .decodeResource(getActivity().getResources(), R.drawable.ico_guiji_jiedian)))
                            .draggable(false).period(50);
                    ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
                    markerOptionlst.add(markerOption);
                    List<Marker> markers = aMap.addMarkers(markerOptionlst, false);
                    // Pairs the new marker with the transport record at the same index, which is
                    // what makes the marker clickable in onMarkerClick and gives it a time in
                    // getInfoWindow.
                    routeMap.put(markers.get(0), transportLine.get(i));
                }
                // The first leg runs from the first loading point to the last transport point,
                // with every loading and transport point as waypoints. With 2 loading and 3
                // transport points that is subList(0, 5).
                RouteSearch.FromAndTo fromAndTo;
                fromAndTo = new RouteSearch.FromAndTo(loadingPoint.get(0), transportPoint.get
                        (transportPoint.size() - 1));
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, pointList.subList
                        (0, transportPoint.size() + loadingPoint.size()), null, "");
                routeSearch.calculateDriveRouteAsyn(query);
                // The flag is set after the query is issued, which is enough because the result
                // only arrives later on the listener.
                isFrisrtRoad=true;
                // The truck icon is added after the plain transport marker at the same position,
                // and that marker becomes currentMarker.
                MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(new
                        LatLng(transportPoint.get(transportPoint.size() - 1).getLatitude(), transportPoint.get
                        (transportPoint.size() - 1).getLongitude())).title("当前点").snippet("当前点").icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ico_guiji_truck)))
                        .draggable(false).period(50);
                ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
                markerOptionlst.add(markerOption);
                List<Marker> markers = aMap.addMarkers(markerOptionlst, false);
                currentMarker = markers.get(0);
            } else {
                // With no transport points a single query covers every point from the first to the
                // last. isFrisrtRoad stays false, so the whole route is drawn in the lighter
                // colour; with only loading points it runs from the first loading point to the
                // last one.
                RouteSearch.FromAndTo fromAndTo;
                fromAndTo = new RouteSearch.FromAndTo(pointList.get(0),
                        pointList.get(pointList.size() - 1));
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, pointList, null, "");
                routeSearch.calculateDriveRouteAsyn(query);
            }
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Gson fills these lists from the response JSON by field name, and a list missing from the
     * response stays null.
     */
    public class RouteResult extends RopResult {
        List<OrderRoute> dischargingSignin;
        List<OrderRoute> loadingSignin;
        List<OrderRoute> transportLine;
    }

    /**
     * Its fields are turned into request parameters through getValueMap and merged with the system
     * parameters.
     */
    public class routeCondition extends BaseRequestCondition {
        public String orderNumber;
    }

    /**
     * Shows the loading dialog and queues a POST whose parameters are built when the request is
     * sent. The system parameters name the method "assureorder.query.track" at version "2.0", and
     * the session and order number are merged in. Signing comes after the merge so the signature
     * covers every parameter. The request is tagged with this fragment.
     */
    public void getRoute(final String orderNumber) {
        dialog = MyCustomDialogFactory.createLoadingDialog(getActivity(), "加载",
                "正在加载线路，请稍候");
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                routeCondition routeCondition = new routeCondition();
                routeCondition.session = OrderRouteFrg.this.getUserInfo().sessionID;
                routeCondition.orderNumber = orderNumber;
                Map<String, String> map = getSysParams("assureorder.query.track", "2.0", HttpTool.APP_CODE);
                Map<String, String> map2 = routeCondition.getValueMap(routeCondition);
                map.putAll(map2);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * On success the parsed points are appended to the existing lists and setRoute takes over,
     * leaving the dialog open until the route search answers. On a failure result the dialog is
     * closed, and the code either refreshes the session through SessionHelper with this request or
     * shows the server's message.
     */
    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    RouteResult routeResult = gson.fromJson(response, RouteResult.class);
                    if (routeResult.isSuccess()) {
                        List<OrderRoute> dischargingSignin = routeResult.dischargingSignin;
                        List<OrderRoute> loadingSignin = routeResult.loadingSignin;
                        // transportLine is stored on the fragment because setRoute and
                        // getInfoWindow read it later by index.
                        transportLine = routeResult.transportLine;
                        if (dischargingSignin != null) {
                            for (int i = 0; i < dischargingSignin.size(); i++) {
                                LatLonPoint l = new LatLonPoint(dischargingSignin.get(i).latitude, dischargingSignin
                                        .get(i).longitude);
                                dischargingPoint.add(l);
                            }
                        }
                        if (loadingSignin != null) {
                            for (int i = 0; i < loadingSignin.size(); i++) {
                                LatLonPoint l = new LatLonPoint(loadingSignin.get(i).latitude, loadingSignin.get(i)
                                        .longitude);
                                loadingPoint.add(l);
                            }
                        }
                        if (transportLine != null) {
                            for (int i = 0; i < transportLine.size(); i++) {
                                LatLonPoint l = new LatLonPoint(transportLine.get(i).latitude, transportLine.get
                                        (i).longitude);
                                transportPoint.add(l);
                            }
                        }
                        setRoute();
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (routeResult.isValidateSession()) {
                            SessionHelper helper = SessionHelper.init(getActivity());
                            helper.updateSession(request);
                        } else {
                            toastInfo(routeResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Network errors close the dialog; develop builds toast the raw error, and other builds show a
     * generic retry message.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试！");
                }
            }
        };
    }
}
