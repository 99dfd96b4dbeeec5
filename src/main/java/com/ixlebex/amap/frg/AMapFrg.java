/*
 * Shows an AMap map inside a support Fragment and runs one of eleven modes, picked by the integer
 * "type" argument; each static factory writes that argument into the Bundle together with its
 * coordinates and texts. onCreateView creates the MapView, and init then creates the AMap and the
 * RouteSearch. After that, onViewCreated reads "type" and hands off to one drawing or selection
 * method. Search, route, geocode and location results come back through the listener interfaces
 * this class implements. Results leave as Otto events on BusProvider's bus, while KeyWords,
 * LatLngEvent, MoveToSelectedPointEvent and popup events posted by others steer this fragment.
 */
package com.ixlebex.amap.frg;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.OffLineMapUtils;
import com.ixlebex.amap.R;
import com.ixlebex.amap.route.DrivingRouteOverlay;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

/**
 * Most listener registrations pass this instance, so map, search, route and location callbacks all
 * land here; getInfoWindow, selectPoi and onLocationChanged use the type field or argument to tell
 * the modes apart.
 */
public class AMapFrg extends Fragment implements AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener, AMap.OnCameraChangeListener, LocationSource, AMapLocationListener {

    /**
     * Assigned in init from mapView, so every drawing method depends on onCreateView having run
     * first.
     */
    private AMap aMap;
    private MapView mapView;
    private DriveRouteResult driveRouteResult;
    /**
     * Listener the map hands over in activate and that deactivate clears; onLocationChanged
     * forwards fixes to it only outside types 2 and 11.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private Marker startMk;
    private Marker targetMk;
    /**
     * Most recent POI query and its search object; onPoiSearched drops any result whose query
     * differs from this one, and nextSearch reuses both to fetch the next page.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Button that starts a one-shot location request; only selectAddress, and selectPoi for type
     * 2, make it visible.
     */
    private RelativeLayout dingweiRL;

    /**
     * Created lazily by whichever of the four location entry points runs first, then shared by all
     * of them; deactivate destroys the client and nulls both fields, so the next request builds a
     * fresh pair.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Last accepted POI result; nextSearch reads its page count to decide whether another page
     * exists.
     */
    private PoiResult poiResult;

    /**
     * Zero-based page index: doSearchQuery resets it to 0, doSearchWithKeyWords takes it from the
     * event and nextSearch increments it; onPoiSearched flags results as more whenever it is
     * non-zero.
     */
    private int currentPage = 0;

    /**
     * Map center from the last camera stop, copied into every PoiListEvent and
     * RegeocodeAddressEvent and returned by the getCenterPoint getters; it stays 0 until the
     * camera first settles.
     */
    private double centerLat;
    private double centerLon;
    /**
     * Written from each location fix in onLocationChanged, before that fix's error code is
     * checked.
     */
    private double myLat;
    private double myLon;
    private RouteSearch routeSearch;
    /**
     * Set by drawRoute from the route arguments.
     */
    private LatLonPoint startPoint = null;
    private LatLonPoint endPoint = null;

    /**
     * Destination for the navigation modes, set by drawNav and drawNavCarAndDriver; the info
     * window's navigation button and the chooser popup both read it.
     */
    private double navEndLat;
    private double navEndLon;
    /**
     * Copy of the "type" argument, cached in onViewCreated; getInfoWindow and selectPoi branch on
     * it.
     */
    private int type;
    private PackageManager pm;
    /**
     * Package names probed by getNaviList; only the installed ones appear in the navigation
     * chooser, in this order.
     */
    private String[] pkgList = {"com.baidu.BaiduMap", "com.autonavi.minimap"};
    /**
     * Latest chooser popup, kept so closePop can dismiss it; each showNavPop call replaces it.
     */
    private PopupWindow pop;

    public AMapFrg() {
    }

    /**
     * Type 1: onViewCreated passes these arguments to drawRoute, which requests a driving route
     * between the two points.
     */
    public static AMapFrg buildRoute(double startLat, double startLon, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("startLon", startLon);
        bundle.putDouble("startLat", startLat);
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putInt("type", 1);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 2: POI selection around the map center through selectPoi. iconID must be a drawable
     * resource, since it becomes the my-location icon. lat and lon both 0 mean start from the
     * user's position.
     */
    public static AMapFrg buildSelectPoint(String queryType, int iconID, double lat, double lon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putString("queryType", queryType);
        bundle.putInt("type", 2);
        bundle.putInt("icon", iconID);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 11: address selection through selectAddress, which reverse geocodes the map center and
     * then searches POIs of queryType around it; lat and lon both 0 again mean locate the user
     * first.
     */
    public static AMapFrg buildGeocoderSearch(String queryType, double lat, double lon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 11);
        bundle.putString("queryType", queryType);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Type 3: a single marker titled with content, drawn by drawPoint.
     */
    public static AMapFrg buildPoint(double lat, double lon, String content) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        bundle.putString("content", content);
        bundle.putInt("type", 3);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Type 4: a destination marker whose info window shows content and a navigation button.
     */
    public static AMapFrg buildNAV(String content, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putString("content", content);
        bundle.putInt("type", 4);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 5: pointList is cast to ArrayList for the Bundle, so callers must pass an ArrayList or
     * the cast throws ClassCastException.
     */
    public static AMapFrg buildMultiPoint(List<MyLatLon> pointList) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("pointList", (ArrayList<? extends Parcelable>) pointList);
        bundle.putInt("type", 5);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 6: a marker whose info window shows a rounded image loaded from url, or a logo when url
     * is empty.
     */
    public static AMapFrg buildTouxiangPoint(double lat, double lon, String content, String url) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        bundle.putString("content", content);
        bundle.putString("url", url);
        bundle.putInt("type", 6);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 7: handled by selectPoi like type 2, but with a preset point it also draws a marker
     * whose info window loads the image at url.
     */
    public static AMapFrg buildSelectPoint2(String queryType, int iconID, double lat, double lon, String url) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putString("queryType", queryType);
        bundle.putInt("type", 7);
        bundle.putInt("icon", iconID);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        bundle.putString("url", url);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Type 8: a navigation marker whose info window lists up to three lines from contentArray.
     */
    public static AMapFrg buildNAVMoreContent(String[] contentArray, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putStringArray("contentArray", contentArray);
        bundle.putInt("type", 8);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 9: like type 8, but drawNavCarAndDriver picks the car icon when contentArray has
     * exactly two entries and the driver icon otherwise.
     */
    public static AMapFrg buildNAVMoreContentCarOrDriver(String[] contentArray, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putStringArray("contentArray", contentArray);
        bundle.putInt("type", 9);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 10: a single content line with no contentArray stored. getInfoWindow therefore falls
     * back to content. In drawNavCarAndDriver the null array sends the icon choice into its catch,
     * which yields the default marker.
     */
    public static AMapFrg buildNAVCarOrDriver(String content, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putString("content", content);
        bundle.putInt("type", 10);
        frg.setArguments(bundle);
        return frg;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the offline cache directory is set on MapsInitializer and
        // mapView.onCreate gets the saved state before init asks for the AMap, and all of this
        // happens before onViewCreated dispatches on type.
        View view = inflater.inflate(R.layout.frg_amap, null);
        MapsInitializer.sdcardDir = OffLineMapUtils.getSdCacheDir(getActivity());
        mapView = (MapView) view.findViewById(R.id.map);
        dingweiRL = (RelativeLayout) view.findViewById(R.id.dingweiRL);
        // Each tap starts a fresh one-shot, battery-saving location request; the fix arrives in
        // onLocationChanged, which recenters the map in types 2 and 11.
        dingweiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(getActivity());
                }
                if (locationOption == null) {
                    locationOption = new AMapLocationClientOption();
                }
                // The option is configured before setLocationOption hands it to the client, and
                // startLocation comes last so the request runs with these settings.
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                locationClient.setLocationListener(AMapFrg.this);
                locationOption.setOnceLocation(true);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        });
        mapView.onCreate(savedInstanceState);
        init();
        return view;
    }

    @Subscribe
    public void moveToPointEvent(MoveToSelectedPointEvent event) {
        // Recenters on the posted point and keeps the current zoom; the event only arrives while
        // resumed, because the bus registration spans onResume to onPause.
        final LatLng point1 = new LatLng(event.lat, event.lon);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null here, so the fragment has to come from one of the
        // factories. The checks are independent ifs, and types 2 and 7, 4 and 8, and 9 and 10
        // share handlers. A Bundle without "type" yields 0, which draws nothing.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");

        if (type == 1) {
            drawRoute(bundle);
        }
        if (type == 2) {
            selectPoi();
        }
        if (type == 3) {
            drawPoint();
        }

        if (type == 4) {
            drawNav();
        }

        if (type == 5) {
            drawMultiPoint();
        }

        if (type == 6) {
            drawTouxiangPoint();
        }

        if (type == 7) {
            selectPoi();
        }

        if (type == 8) {
            drawNav();
        }

        if (type == 9 || type == 10) {
            drawNavCarAndDriver();
        }

        if (type == 11) {
            selectAddress();
        }
    }

    /**
     * Clears the map, adds one draggable marker titled with content and opens its info window at
     * once; the camera waits for onMapLoaded, then centers on the point and zooms to 18.
     */
    private void drawPoint() {
        aMap.clear();
        Bundle bundle = getArguments();
        final double lat = bundle.getDouble("lat");
        final double lon = bundle.getDouble("lon");
        String content = bundle.getString("content");
        Marker myMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(new LatLng(lat, lon)).title(content).draggable(true)
                .period(50));
        myMarker.showInfoWindow();

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                final LatLng point1 = new LatLng(lat, lon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
    }

    private void drawTouxiangPoint() {
        aMap.clear();
        // Zoom controls are hidden. The marker carries the amap_point icon, and getInfoWindow's
        // type 6 branch builds its info window from the url argument.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        Bundle bundle = getArguments();
        bundle.getString("url");
        final double lat = bundle.getDouble("lat");
        final double lon = bundle.getDouble("lon");


        Marker myMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(new LatLng(lat, lon)).snippet("头像").icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_point)).draggable(true)
                .period(50));

        myMarker.showInfoWindow();

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                final LatLng point1 = new LatLng(lat, lon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
    }


    /**
     * Adds one marker per entry, titled with its content. Once the map loads, two or more points
     * are fitted into one bounds with 20 pixels of padding; for example, (31.2, 121.4) and (31.3,
     * 121.5) give a box with those corners. Exactly one point is centered at zoom 18, and an empty
     * list leaves the camera where it is.
     */
    private void drawMultiPoint() {
        aMap.clear();
        Bundle bundle = getArguments();
        final List<MyLatLon> pointList = bundle.getParcelableArrayList("pointList");
        for (int i = 0; i < pointList.size(); i++) {
            MyLatLon ll = pointList.get(i);
            String content = ll.content;
            double lat = ll.lat;
            double lon = ll.lon;
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(lat, lon)).title(content).draggable(true)
                    .period(50));
        }

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (pointList.size() > 1) {
                    // fit the camera to all points
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int i = 0; i < pointList.size(); i++) {
                        MyLatLon ll = pointList.get(i);
                        double lat = ll.lat;
                        double lon = ll.lon;
                        builder.include(new LatLng(lat, lon));
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            builder.build(), 20));
                } else if (pointList.size() == 1) {
                    MyLatLon ll = pointList.get(0);
                    final LatLng point1 = new LatLng(ll.lat, ll.lon);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                }
            }
        });
    }


    /**
     * Stores the destination in navEndLat and navEndLon for the info window's navigation button,
     * then drops a marker and opens its info window; getInfoWindow's type 4 or type 8 branch
     * supplies the view.
     */
    private void drawNav() {
        aMap.clear();
        Bundle bundle = getArguments();
        navEndLat = bundle.getDouble("endLat");
        navEndLon = bundle.getDouble("endLon");
        bundle.getString("content");

        Marker myMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(new LatLng(navEndLat, navEndLon)).snippet("位置")
                .draggable(true).period(50));
        myMarker.showInfoWindow();

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                final LatLng point1 = new LatLng(navEndLat, navEndLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
    }

    private void drawNavCarAndDriver() {
        aMap.clear();
        Bundle bundle = getArguments();
        navEndLat = bundle.getDouble("endLat");
        navEndLon = bundle.getDouble("endLon");
        bundle.getString("content");
        final String[] contentArray = bundle.getStringArray("contentArray");

        bundle.getInt("type");
        BitmapDescriptor bit;
        try {
            // two content lines mean a car, otherwise a driver
            if (contentArray.length == 2) {
                bit = BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
            } else {
                bit = BitmapDescriptorFactory.fromResource(R.drawable.amap_driver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback icon whenever the branch above throws, which includes a null contentArray
            // as stored for type 10.
            bit = BitmapDescriptorFactory.defaultMarker();
        }

        // Same marker as drawNav but with the chosen icon; the info window comes from
        // getInfoWindow's shared branch for types 8 to 10.
        Marker myMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(navEndLat, navEndLon)).snippet("位置").icon(bit).
                            draggable(true).period(50));

        myMarker.showInfoWindow();

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                final LatLng point1 = new LatLng(navEndLat, navEndLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
    }


    private void selectAddress() {
        // Unlike selectPoi, this registers its own camera listener. Each camera stop records the
        // center and starts a reverse geocode, and a successful geocode then starts the POI
        // search. One stop therefore yields a RegeocodeAddressEvent followed by a PoiListEvent. A
        // failed geocode yields neither.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLonPoint lp = AMapUtil.convertToLatLonPoint(
                        cameraPosition.target);
                centerLat = cameraPosition.target.latitude;
                centerLon = cameraPosition.target.longitude;
                doSearchAddress(lp);
            }

            @Override
            public void onCameraChange(CameraPosition position) {
            }
        });
        aMap.getUiSettings().setZoomControlsEnabled(false);
        dingweiRL.setVisibility(View.VISIBLE);
        // Makes this fragment the map's LocationSource, so the map can call activate and
        // deactivate on it.
        aMap.setLocationSource(this);
        Bundle bundle = getArguments();
        // no preset point: locate the user first
        if (bundle.getDouble("lat") == 0 && bundle.getDouble("lon") == 0) {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getActivity());
            }
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
            }
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            // After loading, this only clears overlays and sets zoom 16; the map moves to the user
            // when the fix reaches onLocationChanged, which then centers on it at zoom 18.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    aMap.clear();
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                }
            });

        } else {
            // With a preset point, the camera goes there at zoom 16 once the map has loaded.
            aMap.clear();
            final double lat = bundle.getDouble("lat");
            final double lon = bundle.getDouble("lon");
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    final LatLng point1 = new LatLng(lat, lon);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                }
            });
        }
    }

    private void selectPoi() {
        // Registers this fragment as the camera listener, so each camera stop runs
        // onCameraChangeFinish and a POI search around the new center, with no geocoding step.
        // Both branches install the my-location icon from the "icon" argument, which must be a
        // valid drawable id.
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        Bundle bundle = getArguments();
        // Only type 2 shows the locate button; type 7 keeps whatever visibility the layout gives
        // it.
        if (bundle.getInt("type") == 2) {
            dingweiRL.setVisibility(View.VISIBLE);
            aMap.setLocationSource(this);
        }
        // no preset point: locate the user first
        if (bundle.getDouble("lat") == 0 && bundle.getDouble("lon") == 0) {
            aMap.setLocationSource(this);
            aMap.setMyLocationStyle(new MyLocationStyle().myLocationIcon(BitmapDescriptorFactory.fromResource(getArguments().getInt("icon"))));

            if (locationClient == null) {
                locationClient = new AMapLocationClient(getActivity());
            }
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
            }
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            // After loading, this only clears overlays and zooms to 18. For type 2,
            // onLocationChanged moves the camera to the fix; for type 7 the fix is instead
            // forwarded to mListener when one is set.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    aMap.clear();
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                }
            });
        } else {
            aMap.clear();
            final double lat = bundle.getDouble("lat");
            final double lon = bundle.getDouble("lon");

            // Only type 7 marks the preset point; getInfoWindow's type 7 branch builds that
            // marker's info window.
            if (type == 7) {
                Marker myMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(new LatLng(lat, lon)).snippet("头像").icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_point)).draggable(true)
                        .period(50));

                myMarker.showInfoWindow();
            }

            aMap.setLocationSource(this);
            aMap.setMyLocationStyle(new MyLocationStyle().myLocationIcon(BitmapDescriptorFactory.fromResource(getArguments().getInt("icon"))));

            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    final LatLng point1 = new LatLng(lat, lon);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                }
            });
        }
    }

    /**
     * Turns the four coordinates into LatLonPoints and starts an asynchronous driving query in
     * default mode with no pass-through points, avoid areas or avoided road; the answer arrives in
     * onDriveRouteSearched. routeSearch comes from init, which onCreateView runs before
     * onViewCreated calls this method.
     */
    private void drawRoute(Bundle bundle) {
        LatLng mStartPoint = new LatLng(bundle.getDouble("startLat"),
                bundle.getDouble("startLon"));
        LatLng mEndPoint = new LatLng(bundle.getDouble("endLat"),
                bundle.getDouble("endLon"));

        startPoint = new LatLonPoint(mStartPoint.latitude,
                mStartPoint.longitude);
        endPoint = new LatLonPoint(mEndPoint.latitude, mEndPoint.longitude);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DrivingDefault, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * aMap and its listeners are set up once per map view. routeSearch is rebuilt on every call.
     */
    private void init() {
        // Comparing against mapView.getMap() re-registers the listeners whenever the view hands
        // back a different AMap instance.
        if (aMap == null || aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            registerListener();
        }
        routeSearch = new RouteSearch(getActivity());
        routeSearch.setRouteSearchListener(this);
    }


    /**
     * Reads straight from mapView rather than the cached aMap, so it only works once onCreateView
     * has assigned mapView.
     */
    public AMap getAmap() {
        return mapView.getMap();
    }

    /**
     * Marker clicks, info window clicks, map clicks and custom info window views all route back to
     * this fragment; doSearchQuery and doSearchWithKeyWords later remove the map click listener.
     */
    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }


    /**
     * Posts a DisMissLoadingDiaEvent with isToShow false on the shared bus; both search callbacks
     * call this first, whatever their result code.
     */
    private void dissmissProgressDialog() {
        DisMissLoadingDiaEvent dia = new DisMissLoadingDiaEvent();
        dia.isToShow = false;
        BusProvider.getInstance().post(dia);
    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        dissmissProgressDialog();
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                final DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                aMap.clear();
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        getActivity(), aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos());
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.removeStation();
                drivingRouteOverlay.zoomToSpan();
            } else {
                Toast.makeText(getActivity(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        } else if (rCode != 1802) {
            if (rCode == 27) {
                Toast.makeText(getActivity(), "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
            } else if (rCode == 32) {
                Toast.makeText(getActivity(), "key验证无效！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Returns early once the fragment has no activity or is detached. Otherwise it resets to page
     * 0 and falls back to a pipe-separated category list when queryType is empty. It then searches
     * a bound of radius 10000 around lp for 10 results per page. A null lp leaves poiSearch null,
     * so a later nextSearch posts an empty result instead of paging.
     */
    protected void doSearchQuery(LatLonPoint lp) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        currentPage = 0;
        aMap.setOnMapClickListener(null);
        String queryType = getArguments().getString("queryType");
        if (queryType == null || queryType.equals("")) {
            queryType = "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        }

        // Keyword and city are both empty, so only the category list and the bound shape this
        // search.
        query = new PoiSearch.Query("", queryType, "");
        query.setPageSize(10);
        query.setPageNum(currentPage);
        poiSearch = null;
        if (lp != null) {
            poiSearch = new PoiSearch(getActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 10000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Bus event that starts a keyword search; the two-argument constructor starts at page 0, and
     * setCurrentPageIndex lets the sender ask for a deeper page with the same event.
     */
    public static class KeyWords{
        public String keywords;
        public int currentPageIndex;
        public String cityCode;
        public KeyWords(String cityCode,String keywords){
            this(cityCode,0,keywords);
        }
        public KeyWords(String cityCode,int currentPageIndex,String keywords) {
            this.cityCode = cityCode;
            this.currentPageIndex = currentPageIndex;
            this.keywords = keywords;
        }
        public void setCurrentPageIndex(int currentPageIndex){
            this.currentPageIndex = currentPageIndex;
        }
    }


    /**
     * Ignored when detached, when the event is null or when keywords are empty. Rather than
     * paging, it asks for page 0 with a size that covers every page up to the requested one.
     * currentPageIndex 2 gives size (2 + 1) * 10 = 30, so results 1 to 30 arrive in one response.
     * No bound is set; only the keywords and the city code, empty when missing, shape the query.
     */
    @Subscribe
    public void doSearchWithKeyWords(KeyWords event) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (event == null) {
            return;
        }
        String keywords = event.keywords;
        String cityCode = event.cityCode;
        if(TextUtils.isEmpty(keywords)) {
            return;
        }

        currentPage = event.currentPageIndex;
        aMap.setOnMapClickListener(null);
        String queryType = "";
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = "";
        }
        // load all pages up to the current one in a single request
        query = new PoiSearch.Query(keywords, queryType, cityCode);
        query.setPageSize((currentPage + 1) * 10);
        query.setPageNum(0);
        // Replacing query and poiSearch means a still-pending center search fails onPoiSearched's
        // query check and is discarded.
        poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Posted after a successful reverse geocode; lat and lon are centerLat and centerLon at that
     * moment, which for a lookup started by LatLngEvent need not equal the geocoded point.
     */
    public static class RegeocodeAddressEvent {
        public RegeocodeAddress address;
        public double lat;
        public double lon;
    }

    /**
     * Asks this fragment to reverse geocode lp; on success that also runs the POI search around
     * lp.
     */
    public static class LatLngEvent {
        public LatLonPoint lp;
    }

    public static class MoveToSelectedPointEvent {
        public double lat;
        public double lon;
    }

    @Subscribe
    public void reDoSearchAddress(LatLngEvent event) {
        doSearchAddress(event.lp);
    }

    /**
     * Reverse geocodes lp within radius 20000 in AMap coordinates, using a fresh GeocodeSearch on
     * each call. Only code 1000 with an address posts the event and chains into doSearchQuery(lp).
     * Any other code, or an empty result, ends the chain silently, so no PoiListEvent follows.
     */
    protected void doSearchAddress(final LatLonPoint lp) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch
                .setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result,
                                                    int rCode) {
                        if (rCode == 1000) {
                            if (result != null
                                    && result.getRegeocodeAddress() != null) {
                                RegeocodeAddressEvent event = new RegeocodeAddressEvent();
                                event.address = result.getRegeocodeAddress();
                                event.lat = centerLat;
                                event.lon = centerLon;
                                BusProvider.getInstance().post(event);
                                doSearchQuery(lp);
                            }
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                    }
                });
        RegeocodeQuery query = new RegeocodeQuery(lp, 20000, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }


    /**
     * Fetches the next page with the existing query and search object, so onPoiSearched still
     * accepts the result. With getPageCount 3 and currentPage 1, 3 - 1 > 1 holds and page 2 is
     * requested. At currentPage 2 the check fails, a toast appears and an empty event follows.
     * Without a prior query, search object and result, it only posts the empty event.
     */
    public void nextSearch() {
        if (query != null && poiSearch != null && poiResult != null) {
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);
                poiSearch.searchPOIAsyn();
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
                postNull();
            }
        }else{
            postNull();
        }
    }

    /**
     * Sends an empty PoiListEvent with the current center after a one-second delay, leaving isMore
     * false; new Handler() binds to the calling thread's Looper, so this must run on a thread that
     * has one, such as the main thread.
     */
    private void postNull(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PoiListEvent event = new PoiListEvent();
                event.lat = centerLat;
                event.lon = centerLon;
                event.isNull = true;
                BusProvider.getInstance().post(event);
            }
        }, 1000);
    }

    /**
     * drawRoute only ever requests driving routes, so the walking, bus and ride callbacks do
     * nothing.
     */
    @Override
    public void onWalkRouteSearched(final WalkRouteResult result, final int rCode) {

    }

    @Override
    public void onBusRouteSearched(final BusRouteResult result, int rCode) {
    }
    public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int rCode) {}

    public static class DisMissLoadingDiaEvent {
        public boolean isToShow;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        dissmissProgressDialog();
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // nextSearch keeps the same query object, so its page requests always pass this
                // check.
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        PoiListEvent event = new PoiListEvent();
                        event.lat = centerLat;
                        event.lon = centerLon;
                        event.poiList = poiItems;
                        // Any page past 0 is flagged as more.
                        event.isMore = currentPage != 0;
                        BusProvider.getInstance().post(event);
                    } else {
                        PoiListEvent event = new PoiListEvent();
                        event.lat = centerLat;
                        event.lon = centerLon;
                        event.isMore = currentPage != 0;
                        event.isNull = true;
                        BusProvider.getInstance().post(event);
                    }

                }
            }else{
                postNull();
            }
        } else if (rCode == 27) {
            Toast.makeText(getActivity(), "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
            postNull();
        } else if (rCode == 32) {
            Toast.makeText(getActivity(), "key验证无效！", Toast.LENGTH_LONG).show();
        } else if (rCode != 1802) {
            Toast.makeText(getActivity(), "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * isNull marks an empty or failed search and isMore a page past the first; lat and lon are the
     * map center recorded when the event is built.
     */
    public static class PoiListEvent {
        public List<PoiItem> poiList;
        public boolean isMore;
        public boolean isNull;
        public double lat;
        public double lon;
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }


    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * Builds a new view on every call, branching on the cached type, so each opening inflates a
     * fresh layout. Type 2, and every type without a branch of its own, returns null.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        View view = null;
        if (type == 4) {
            final String content = getArguments().getString("content");
            view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_info_window,
                    null);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(content);

            view.findViewById(R.id.goNavRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen navigation app is stored under key "NAVI" in the "NAVI"
                    // preferences. While it is empty the chooser popup opens; otherwise the stored
                    // package name goes to ChoiceNaviPopView.toNav together with the destination.
                    String defaultPkgName = getActivity().getSharedPreferences("NAVI", Activity.MODE_PRIVATE).getString("NAVI", "");
                    if (TextUtils.isEmpty(defaultPkgName)) {
                        showNavPop();
                    } else {
                        ChoiceNaviPopView.toNav(getActivity(), navEndLat, navEndLon, defaultPkgName);
                    }
                }
            });
        } else if (type == 6) {
            BaseVolley.getRequestQueue(getActivity());
            String url = getArguments().getString("url");
            view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_touxiang_info_window, null);
            RoundedImageView img = (RoundedImageView) view.findViewById(R.id.touxiang);
            // An empty url shows the logo. Otherwise the variant from Rop.getSmallUrl is loaded at
            // most 90dp square, and Volley's image listener shows the logo as both the default and
            // the error image.
            if (TextUtils.isEmpty(url)) {
                img.setImageResource(R.drawable.amap_dispatch_logo);
            } else {
                ImageLoader imageLoader = BaseVolley.getImageLoader(getActivity());
                imageLoader.get(Rop.getSmallUrl(getActivity(), url),
                        ImageLoader.getImageListener(img, R.drawable.amap_dispatch_logo, R.drawable.amap_dispatch_logo),
                        DimenTool.dip2px(getActivity(), 90), DimenTool.dip2px(getActivity(), 90));
            }
        } else if (type == 2) {
        } else if (type == 7) {
            BaseVolley.getRequestQueue(getActivity());
            String url = getArguments().getString("url");
            view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_touxiang_info_window, null);
            RoundedImageView img = (RoundedImageView) view.findViewById(R.id.touxiang);
            ImageLoader imageLoader = BaseVolley.getImageLoader(getActivity());
            imageLoader.get(Rop.getSmallUrl(getActivity(), url),
                    ImageLoader.getImageListener(img, R.drawable.amap_dispatch_logo, R.drawable.amap_dispatch_logo),
                    DimenTool.dip2px(getActivity(), 90), DimenTool.dip2px(getActivity(), 90));
        } else if (type == 8 || type == 9 || type == 10) {

            final String[] storedArray = getArguments().getStringArray("contentArray");
            // Type 10 stores only "content", so a missing array becomes a one-element array
            // holding that text.
            final String[] contentArray = storedArray != null ? storedArray : new String[]{getArguments().getString("content")};
            view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_info_window,
                    null);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView titleView2 = (TextView) view.findViewById(R.id.title2);
            TextView titleView3 = (TextView) view.findViewById(R.id.title3);

            // Only counts 1 to 3 are laid out; any other count, including an empty array, leaves
            // the three title views as the layout defines them and sets no text.
            int count = contentArray.length;
            if (count == 1) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(contentArray[0]);
                titleView2.setVisibility(View.GONE);
                titleView3.setVisibility(View.GONE);
            } else if (count == 2) {
                titleView.setVisibility(View.VISIBLE);
                titleView2.setVisibility(View.VISIBLE);
                titleView3.setVisibility(View.GONE);

                titleView.setText(contentArray[0]);
                titleView2.setText(contentArray[1]);
            } else if (count == 3) {
                titleView.setVisibility(View.VISIBLE);
                titleView2.setVisibility(View.VISIBLE);
                titleView3.setVisibility(View.VISIBLE);

                titleView.setText(contentArray[0]);
                titleView2.setText(contentArray[1]);
                titleView3.setText(contentArray[2]);
            }

            view.findViewById(R.id.goNavRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String defaultPkgName = getActivity().getSharedPreferences("NAVI", Activity.MODE_PRIVATE).getString("NAVI", "");
                    if (TextUtils.isEmpty(defaultPkgName)) {
                        showNavPop();
                    } else {
                        ChoiceNaviPopView.toNav(getActivity(), navEndLat, navEndLon, defaultPkgName);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {
    }

    @Override
    public void onMapClick(LatLng arg0) {
    }

    /**
     * Toggles the info window. Returning true keeps the map's default marker-click handling from
     * showing the window again.
     */
    @Override
    public boolean onMarkerClick(Marker arg0) {
        if (arg0.isInfoWindowShown()) {
            arg0.hideInfoWindow();
        } else {
            arg0.showInfoWindow();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events posted while paused,
        // including KeyWords searches, never reach this fragment.
        BusProvider.getInstance().register(this);
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // deactivate runs before mapView.onDestroy, so the location client is destroyed and
        // mListener cleared while the map still exists; a later activate builds a new client.
        deactivate();
        mapView.onDestroy();
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLonPoint lp = AMapUtil.convertToLatLonPoint(
                cameraPosition.target);
        centerLat = cameraPosition.target.latitude;
        centerLon = cameraPosition.target.longitude;
        doSearchQuery(lp);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
        }
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
        }
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        myLat = amapLocation.getLatitude();
        myLon = amapLocation.getLongitude();
        if (getArguments().getInt("type") == 2 || getArguments().getInt("type") == 11) {
            // selection modes: center the map on the user instead of drawing the location
            if (amapLocation.getErrorCode() != 0) {
                return;
            }
            final LatLng point1 = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(point1));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            aMap.clear();
        } else if (mListener != null) {
            mListener.onLocationChanged(amapLocation);
            if (getArguments().getInt("type") == 2) {
                aMap.clear();
            }
        }
    }


    /**
     * Builds the chooser list from pkgList and keeps only installed packages.
     * NameNotFoundException leaves appInfo null, so that package is skipped; if neither is
     * installed the list is empty.
     */
    private List<NaviBean> getNaviList() {
        List<NaviBean> list = new ArrayList<NaviBean>();
        pm = getActivity().getPackageManager();
        for (int i = 0; i < pkgList.length; i++) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(pkgList[i], 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                NaviBean bean = new NaviBean();
                Drawable icon = pm.getApplicationIcon(appInfo);
                String name = (String) pm.getApplicationLabel(appInfo);
                bean.icon = icon;
                bean.name = name;
                bean.pkgName = pkgList[i];
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Opens a full-screen, focusable popup. Its transparent background drawable lets the
     * PopupWindow close on back or an outside touch, and a tap on the view dismisses it as well.
     * pop is overwritten each time, so closePop can only reach the newest popup.
     */
    private void showNavPop() {
        List<NaviBean> list = getNaviList();
        ChoiceNaviPopView view = new ChoiceNaviPopView(
                getActivity(), list, navEndLat, navEndLon);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pop.setBackgroundDrawable(dw);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Subscribe
    public void ReShowPop(ChoiceNaviPopView.ReShowPopEvent event){
        showNavPop();
    }
    @Subscribe
    public void closePop(ChoiceNaviPopView.ClosePopEvent event){
        // Does nothing until a popup has been shown.
        if(pop!=null){
            pop.dismiss();
        }
    }

    public double getCenterPointLat(){
        return centerLat;
    }

    public double getCenterPointLon(){
        return centerLon;
    }
}
