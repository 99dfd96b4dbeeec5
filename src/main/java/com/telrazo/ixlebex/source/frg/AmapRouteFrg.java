/*
 * Shows a driving route on an AMap map between two zones taken from the host activity's intent,
 * lets the user switch between three route modes, and hands navigation off to an installed map
 * app. Once the map finishes loading, a search for mode 2 starts. The first path of each result
 * fills the distance/time text, is drawn by a DrivingRouteOverlay and is cached in pathArray under
 * its query's mode, so later tab clicks redraw from the cache instead of searching again. The
 * fragment forwards its own lifecycle callbacks to the MapView. The nav layout uses a package name
 * saved in preferences, or else offers the installed map apps.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ixlebex.amap.frg.ChoiceNaviPopView;
import com.ixlebex.amap.frg.NaviBean;
import com.ixlebex.amap.route.DrivingRouteOverlay;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AmapRouteActivity;
import com.telrazo.ixlebex.utl.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_amap_route)
public class AmapRouteFrg extends BaseFragment implements AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, RouteSearch.OnRouteSearchListener {
    /**
     * 起点DDZoneBean
     */
    DDZoneBean start;
    /**
     * 终点DDZoneBean
     */
    DDZoneBean end;
    /**
     * 起始点Gps坐标
     */
    LatLonPoint startPoint;
    /**
     * 终点Gps坐标
     */
    LatLonPoint endPoint;
    /**
     * 起点LatLng
     */
    LatLng startLatLng;
    /**
     * 终点LatLng
     */
    LatLng endLatLng;
    /**
     * 路线搜索
     */
    RouteSearch routeSearch;

    /**
     * Built once in afterView from startPoint and endPoint and reused by every search; if either
     * zone was missing, uploadRoute never starts a search with it.
     */
    RouteSearch.FromAndTo fromAndTo;

    /**
     * Replaced on each uploadRoute call, so it holds only the most recent request.
     */
    RouteSearch.DriveRouteQuery query;
    @ViewById(R.id.map)
    MapView mapView;
    AMap aMap;
    UiSettings settings;
    @ViewById(R.id.dianceAndTime)
    TextView dAndTText;
    @ViewById(R.id.gaoSu)
    TextView gaoSuText;
    @ViewById(R.id.guoDao)
    TextView guoDaoText;
    @ViewById(R.id.shortDistance)
    TextView shortDistanceText;
    /**
     * 方案详情side
     */
    RelativeLayout detailLayout;
    /**
     * 分段导航
     */
    LinearLayout navLayout;
    /**
     * Overlay for the route now drawn; each showRouteIntoMap call builds a new one after
     * aMap.clear() has wiped the old markers and lines.
     */
    DrivingRouteOverlay drivingRouteOverlay;
    /**
     * 线路的分段
     */
    List<DriveStep> stepList;
    PopupWindow pop;

    /**
     * First path of each finished search, keyed by the query's mode value (2, 0 or 7 from the
     * three tabs), so a tab visited before is shown from here without a new search.
     */
    SparseArray<DrivePath> pathArray;

    int currentFenduanIndex = -1;

    /**
     * Shown by uploadRoute and dismissed by onDriveRouteSearched or showRouteIntoMap, whichever
     * runs first.
     */
    LoadingDialog loadingDialog;
    /**
     * 是否显示了分段导航
     */
    boolean isShowFenDuan;


    public static AmapRouteFrg build() {

        return new AmapRouteFrg_();
    }


    @AfterViews
    public void afterView() {

        // Either extra may be absent; its points then stay null and uploadRoute starts no search.
        start = getActivity().getIntent().getParcelableExtra("startZone");
        end = getActivity().getIntent().getParcelableExtra("endZone");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("正在加载线路...");
        pathArray = new SparseArray<DrivePath>();
        if (start != null) {
            startPoint = new LatLonPoint(start.lat, start.lon);
            startLatLng = new LatLng(start.lat, start.lon);
        }

        if (end != null) {
            endPoint = new LatLonPoint(end.lat, end.lon);
            endLatLng = new LatLng(end.lat, end.lon);
        }
        // Listeners are attached only the first time aMap is obtained, so running this again does
        // not register them twice.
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
        routeSearch = new RouteSearch(getActivity());
        // Search results come back to onDriveRouteSearched on this fragment.
        routeSearch.setRouteSearchListener(this);


        fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // The initial tab state matches what shortDistance() sets, so that tab's click is ignored
        // until another tab is chosen; its mode-2 search is started from onMapLoaded.
        shortDistanceText.setSelected(true);
        gaoSuText.setSelected(false);
        guoDaoText.setSelected(false);

        shortDistanceText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
        gaoSuText.setTextColor(getResources().getColor(R.color.gray_one));
        guoDaoText.setTextColor(getResources().getColor(R.color.gray_one));

        shortDistanceText.setBackgroundResource(R.drawable.route_map_left_pressed);


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mapView is looked up here so that MapView.onCreate gets the saved state; onResume,
        // onPause, onSaveInstanceState and onDestroy below forward the other lifecycle calls the
        // same way.
        mapView = (MapView) view.findViewById(R.id.map);
        detailLayout = (RelativeLayout) view.findViewById(R.id.detailLayout);
        navLayout = (LinearLayout) view.findViewById(R.id.nav);
        navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav();
            }
        });
        mapView.onCreate(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 自定义InfowWindow
     *
     * @param marker
     * @return
     */
    @Override
    public View getInfoWindow(Marker marker) {

        // Builds a fresh view on every call with only the title row visible. The title is the
        // start zone's name when the marker sits exactly on startLatLng, else the end zone's name
        // when it sits on endLatLng, and is left as inflated for any other marker.
        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.amap_view_info_window, null);
        TextView titleText = (TextView) infoWindow.findViewById(com.telrazo.push.R.id.title);
        TextView title2Text = (TextView) infoWindow.findViewById(R.id.title2);
        TextView title3Text = (TextView) infoWindow.findViewById(R.id.title3);
        RelativeLayout goNavLayout = (RelativeLayout) infoWindow.findViewById(R.id.goNavRL);
        goNavLayout.setVisibility(View.GONE);
        title2Text.setVisibility(View.GONE);
        title3Text.setVisibility(View.GONE);
        if (marker.getPosition().equals(startLatLng))
            titleText.setText(start.zoneName);
        else if (marker.getPosition().equals(endLatLng))
            titleText.setText(end.zoneName);
        return infoWindow;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning true stops the map from applying its default marker-click handling after this
        // toggle.
        return true;
    }

    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {


        // Mode 2 matches the tab selected in afterView, so the first result belongs to the
        // short-distance tab.
        uploadRoute(2);

    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }


    /**
     * Does nothing when either point is missing, and then no dialog appears. Otherwise it shows
     * the loading dialog and starts an asynchronous search for the given mode, with the last three
     * query arguments null.
     */
    public void uploadRoute(int type) {

        if (startPoint != null && endPoint != null) {
            loadingDialog.show();
            query = new RouteSearch.DriveRouteQuery(fromAndTo, type, null, null, null);
            routeSearch.calculateDriveRouteAsyn(query);
        }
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
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int resultCode) {

    }

    /**
     * 驾车更路线
     *
     * @param driveRouteResult
     * @param resultCode
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int resultCode) {
        // A non-zero code is treated as failure and logged with a toast. Nothing is cached,
        // so the tab searches again next time.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // A zero code with a null result shows nothing and gives no toast.
        if (resultCode == 0) {
            if (driveRouteResult != null) {
                List<DrivePath> routeResultList = driveRouteResult.getPaths();

                if (routeResultList != null && routeResultList.size() > 0) {
                    // Only the first path is used, and its steps are kept in stepList.
                    DrivePath routeResult = driveRouteResult.getPaths().get(0);
                    //分段导航数据
                    stepList = routeResult.getSteps();

                    setDetail(routeResult);
                    // The mode is read back from the query attached to the result, not from the
                    // selected tab, so each path is cached under the mode it was searched with.
                    int type = driveRouteResult.getDriveQuery().getMode();
                    showRouteIntoMap(routeResult);
                    pathArray.put(type, routeResult);

                } else {
                    toastInfo("未搜索到相关线路");
                }

            }
        } else {
            Log.e("route", resultCode + "");
            toastInfo("查询线路失败");
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int resultCode) {

    }
    public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int rCode) {}

    /*
        获取路线详情数据
     */
    public void setDetail(DrivePath path) {

        // Duration is treated as seconds. 45 shows as "45" with no unit; 5000 gives 1小时23分钟
        // (5000/3600 = 1, 1400/60 = 23); 90000 gives 1天1小时 (90000/86400 = 1, 3600/3600 = 1).
        float distance = path.getDistance();
        long time = path.getDuration();
        path.getTolls();
        String timeContent;
        if (time <= 60) {
            timeContent = "" + time;
        } else if (time > 60 && time <= 3600)
            timeContent = (time / 60) + "分钟";
        else if (time > 3600 && time <= 86400)
            timeContent = time / 3600 + "小时" + (time % 3600 / 60) + "分钟";
        else
            timeContent = time / 86400 + "天" + (time % 86400 / 3600) + "小时";
        dAndTText.setText(DistanceUtil.distanceGongLi2(distance) + "  " + timeContent);

    }

    /**
     * Clicking the tab that is already selected does nothing. Otherwise the backgrounds, selected
     * flags and text colours of all three tabs are set so only this one is highlighted. Then the
     * cached mode-2 path is shown, or a search for it starts if none is cached.
     */
    @Click(R.id.shortDistance)
    public void shortDistance() {
        // 默认选中距离
        if (!shortDistanceText.isSelected()) {
            shortDistanceText.setBackgroundResource(R.drawable.route_map_left_pressed);
            gaoSuText.setBackgroundResource(R.drawable.route_map_mid_selector);
            guoDaoText.setBackgroundResource(R.drawable.route_map_right_selector);
            shortDistanceText.setSelected(true);
            gaoSuText.setSelected(false);
            guoDaoText.setSelected(false);
            shortDistanceText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
            gaoSuText.setTextColor(getResources().getColor(R.color.gray_one));
            guoDaoText.setTextColor(getResources().getColor(R.color.gray_one));
            if (pathArray.get(2) != null) {
                DrivePath drivePath = pathArray.get(2);
                setDetail(drivePath);
                showRouteIntoMap(drivePath);

            } else {
                uploadRoute(2);

            }
        }

    }

    /**
     * Same pattern as shortDistance, with mode 0.
     */
    @Click(R.id.gaoSu)
    public void gaoSu() {
        //高速优先
        if (!gaoSuText.isSelected()) {
            shortDistanceText.setBackgroundResource(R.drawable.route_map_left_selector);
            gaoSuText.setBackgroundResource(R.drawable.route_map_mid_pressed);
            guoDaoText.setBackgroundResource(R.drawable.route_map_right_selector);
            shortDistanceText.setSelected(false);
            gaoSuText.setSelected(true);
            guoDaoText.setSelected(false);
            shortDistanceText.setTextColor(getResources().getColor(R.color.gray_one));
            gaoSuText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
            guoDaoText.setTextColor(getResources().getColor(R.color.gray_one));

            if (pathArray.get(0) != null) {
                DrivePath drivePath = pathArray.get(0);
                setDetail(drivePath);
                showRouteIntoMap(drivePath);

            } else {
                uploadRoute(0);
            }
        }
    }

    /**
     * Same pattern as shortDistance, with mode 7; here the route is drawn before the detail text
     * is set.
     */
    @Click(R.id.guoDao)
    public void guoDao() {
        //国道优先
        if (!guoDaoText.isSelected()) {

            shortDistanceText.setBackgroundResource(R.drawable.route_map_left_selector);
            gaoSuText.setBackgroundResource(R.drawable.route_map_mid_selector);
            guoDaoText.setBackgroundResource(R.drawable.route_map_right_pressed);
            shortDistanceText.setSelected(false);
            gaoSuText.setSelected(false);
            guoDaoText.setSelected(true);
            shortDistanceText.setTextColor(getResources().getColor(R.color.gray_one));
            gaoSuText.setTextColor(getResources().getColor(R.color.gray_one));
            guoDaoText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));

            if (pathArray.get(7) != null) {
                DrivePath drivePath = pathArray.get(7);
                showRouteIntoMap(drivePath);
                setDetail(drivePath);

            } else {
                uploadRoute(7);
            }


        }
    }

    /**
     * 在地图上显示路线
     */
    public void showRouteIntoMap(DrivePath path) {
        if (!isNull()) {
            // Dismissing here also clears any dialog left from a search when a cached path is
            // shown.
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // Removes every marker and line, including the previous route, before the new overlay
            // zooms to fit the path and adds itself.
            aMap.clear();
            drivingRouteOverlay = new DrivingRouteOverlay(getActivity(),
                    aMap, path, startPoint, endPoint);

            drivingRouteOverlay.zoomToSpan();
            drivingRouteOverlay.removeFromMap();
            drivingRouteOverlay.addToMap();
        }

    }

    /**
     * Otto calls this when a RouteMapBackEvent is posted on a bus this fragment is registered
     * with; it closes the host activity.
     */
    @Subscribe
    public void backEvent(AmapRouteActivity.RouteMapBackEvent event) {
        getActivity().finish();
    }

    /**
     * 开始导航
     */
    public void nav() {

        // A package name stored under key "NAVI" in the "NAVI" preferences starts navigation to
        // endPoint directly; without one, showNavPop decides.
        SharedPreferences pre = getActivity().getSharedPreferences("NAVI", Context.MODE_PRIVATE);
        String pkgName = pre.getString("NAVI", "");
        if (TextUtils.isEmpty(pkgName)) {
            showNavPop();
        } else {

            ChoiceNaviPopView.toNav(getActivity(), endPoint.getLatitude(), endPoint.getLongitude(), pkgName);
        }


    }

    private void showNavPop() {
        List<NaviBean> naviBeanList = getNaviList();
        // With exactly one installed app the chooser is skipped. With none or both, the
        // full-screen ChoiceNaviPopView is shown with whatever list was found.
        if (naviBeanList != null && naviBeanList.size() > 0 && naviBeanList.size() == 1) {
            ChoiceNaviPopView.toNav(getActivity(), endPoint.getLatitude(), endPoint.getLongitude(), naviBeanList.get(0).pkgName);
        } else {
            ChoiceNaviPopView view = new ChoiceNaviPopView(getActivity(), naviBeanList, endPoint.getLatitude(), endPoint.getLongitude());
            pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            // Tapping the popup's content view dismisses it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            // Colour 0 gives a fully transparent background for the popup.
            ColorDrawable dw = new ColorDrawable(0);
            pop.setBackgroundDrawable(dw);
            pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 获取已安装的地图应用
     *
     * @return
     */
    private List<NaviBean> getNaviList() {
        List<NaviBean> pkgList = new ArrayList<NaviBean>();
        String[] pkgNames = {"com.baidu.BaiduMap", "com.autonavi.minimap"};
        PackageManager pkgMan = getActivity().getPackageManager();
        // Checks the two package names in order. A package that is not installed throws
        // NameNotFoundException, which is logged and leaves info null, so it is skipped. The list
        // therefore holds zero, one or two entries in that order, each with the app's icon, label
        // and package name.
        for (int i = 0; i < pkgNames.length; i++) {
            ApplicationInfo info = null;
            try {
                info = pkgMan.getApplicationInfo(pkgNames[i], 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                NaviBean bean = new NaviBean();
                bean.icon = pkgMan.getApplicationIcon(info);
                bean.name = (String) pkgMan.getApplicationLabel(info);
                bean.pkgName = pkgNames[i];
                pkgList.add(bean);
            }
        }
        return pkgList;
    }

}
