/*
 * Lets the user pick a detailed address on an AMap map and returns it to the calling activity. The
 * map centre drives everything: each finished camera move (from a drag, a device fix, a chosen
 * city or a keyword result) triggers an asynchronous reverse geocode. That geocode refills the
 * shared listPoi list, where exactly one entry is checked. City detection, the keyword search
 * fragment and the city popup talk back through the Otto bus, which is registered only between
 * onResume and onPause. On confirm, the checked AddressPoint and the popup's current city are
 * returned with result code 230.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixlebex.amap.frg.AMapUtil;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.pop.CascadedCityPop;
import com.telrazo.dd.sourcemanager.adapter.AddressSearchResultAdapter;
import com.telrazo.dd.sourcemanager.frg.KeywordsSearchFrg;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class ChooseDetailAddressActivity extends FragmentActivity implements AMapLocationListener, View.OnClickListener,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener {
    /**
     * The location client keeps running with a 5000 ms interval until onDestroy, so mAMapLocation
     * always holds the latest successful fix for the locate button.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MapView mMapView;
    private AMapLocation mAMapLocation;
    private AMap aMap;
    /**
     * Stays true until the first successful fix, or until an address passed in the intent has
     * positioned the map; only then is the camera moved automatically.
     */
    private boolean isFirstLocate = true;

    private TextView tvLocate;
    private ListView lvSearchResult;

    private RelativeLayout rlTitleBar;
    private RelativeLayout rlOperateBar;

    private TextView tvCityName;

    private AddressSearchResultAdapter mAddressSearchResultAdapter;
    /**
     * Backs the result list; entry 0 is the geocoded centre address, and the item click and
     * confirm code treat at most one entry as checked.
     */
    private ArrayList<AddressPoint> listPoi;
    private RegeocodeQuery mRegeocodequery;
    private GeocodeSearch geocoderSearch;

    private CascadedCityPop mCityPop;

    private KeywordsSearchFrg keywordsSearchFrg;

    private PoiSearch.Query mPoiQuery;
    private PoiSearch mPoiSearch;
    private static final int POI_PAGE_SIZE = 12;
    /**
     * Restricts keyword POI queries to these category names, joined with '|' as the POI search
     * type argument.
     */
    private static final String POI_SEARCH_TYPE = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

    /**
     * Cleared when the intent supplies a start address, so the city label set from that address is
     * not overwritten by the detected city.
     */
    private boolean needNowCityService = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView must run first so initData can attach the adapter to
        // lvSearchResult, and initView builds aMap, which doAddOrModify needs to move the camera.
        // Because doAddOrModify runs before startLocating, an intent address has already cleared
        // isFirstLocate before any fix arrives.
        initView(savedInstanceState);

        initData();

        doAddOrModify();

        startLocating();
    }

    private void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_detail_address);

        mMapView = (MapView) findViewById(R.id.map);
        tvLocate = (TextView) findViewById(R.id.tv_locate);
        lvSearchResult = (ListView) findViewById(R.id.lv_search_result);

        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rlOperateBar = (RelativeLayout) findViewById(R.id.rl_operate_bar);

        tvCityName = (TextView) findViewById(R.id.tv_city_name);

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listPoi != null) {
                    for (AddressPoint addressPoint : listPoi) {
                        if (addressPoint.isChecked) {
                            addressPoint.isChecked = false;
                            break;
                        }
                    }

                    // The position is shifted by the header count, so with one header a tap at
                    // position 3 checks listPoi entry 2; the loop above unchecked the previous
                    // choice, keeping a single selection.
                    listPoi.get(position - lvSearchResult.getHeaderViewsCount()).isChecked = true;
                    mAddressSearchResultAdapter.notifyDataSetChanged();
                }
            }
        });

        tvLocate.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tvCityName.setOnClickListener(this);
        findViewById(R.id.rl_search_bar).setOnClickListener(this);

        // The MapView must receive onCreate with the saved state before getMap is used in
        // initAMap.
        mMapView.onCreate(savedInstanceState);

        initAMap();
    }

    private void initData() {
        listPoi = new ArrayList<>();

        mAddressSearchResultAdapter = new AddressSearchResultAdapter(listPoi, this);

        lvSearchResult.setAdapter(mAddressSearchResultAdapter);
    }

    private void initAMap() {
        aMap = mMapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();

        /* 控制缩放 */
        mUiSettings.setZoomControlsEnabled(false);

        /* 控制手势 */
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);

        /* 控制logo */
        mUiSettings.setLogoPosition(2);

        /* 控制定位图标 */
        mUiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);

        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        /* 控制地图移动时的相关回调 */
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Edit mode versus add mode: a City in the "curr_address" extra with a non-zero coordinate
     * centres the map there and seeds the label and popup. A missing extra, or one at latitude 0
     * and longitude 0, counts as no address and starts GetNowCityService instead.
     */
    private void doAddOrModify() {
        City preAddressPoint =
                getIntent().getParcelableExtra("curr_address");
        if (preAddressPoint != null && (preAddressPoint.latitude != 0 || preAddressPoint.longitude != 0)) {
            isFirstLocate = false;
            needNowCityService = false;

            move2SpecificPoint(new LatLng(preAddressPoint.latitude, preAddressPoint.longitude));
            tvCityName.setText(preAddressPoint.regionName);
            initCityPop(preAddressPoint);
        } else {
            startService(new Intent(this, GetNowCityService.class));
        }
    }

    private void startLocating() {
        /* ************************** 定位 ************************** */
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setOnceLocation(false);
        mLocationOption.setInterval(5000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // The client is created only in startLocating, so it is checked before destroying; the map
        // view is torn down before the superclass call.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }

        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mMapView.onResume();
        // Bus subscribers below receive events only while the activity is resumed; posts made
        // while paused are not delivered here.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A non-zero error code is only logged, so a failed fix neither moves the camera nor
        // replaces the last good location.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                mAMapLocation = aMapLocation;

                // Only the first good fix recentres the map; later fixes just refresh
                // mAMapLocation.
                if (isFirstLocate) {
                    isFirstLocate = false;

                    move2LocatedPoint();

                }
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    private void move2LocatedPoint() {
        // 尚未定位成功时无法移动到当前位置
        if (mAMapLocation == null) {
            return;
        }
        move2SpecificPoint(new LatLng(mAMapLocation.getLatitude(),
                mAMapLocation.getLongitude()));
    }

    private void move2SpecificPoint(LatLng latLng) {
        // Zoom level 18 is fixed; the reverse geocode is started directly rather than waiting for
        // the camera callback.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        processGeocoderSearch(new LatLonPoint(
                latLng.latitude,
                latLng.longitude));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                confirmAddressDetail();
                break;
            case R.id.tv_locate:
                move2LocatedPoint();
                break;
            case R.id.tv_city_name:
                showCityPop();
                break;
            case R.id.rl_search_bar:
                showSearchBox();
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished pan or zoom regeocodes the new centre, which rebuilds the result list and
        // resets the selection to its first entry.
        LatLonPoint point = AMapUtil.convertToLatLonPoint(cameraPosition.target);

        processGeocoderSearch(point);
    }

    /**
     * The search object and query are created once and then reused; later calls only move the
     * query point, keeping the 5000 radius and "autonavi" coordinate type set on first use.
     */
    private void processGeocoderSearch(LatLonPoint latLonPoint) {
        if (geocoderSearch == null) {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        }

        if (mRegeocodequery == null) {
            mRegeocodequery = new RegeocodeQuery(latLonPoint,
                    5000, "autonavi");
        } else {
            mRegeocodequery.setPoint(latLonPoint);
        }

        geocoderSearch.getFromLocationAsyn(mRegeocodequery);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 is processed; any other code, or a missing address, leaves the
        // previous list unchanged.
        if (rCode != 1000) {
            return;
        }

        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }

        if (listPoi != null && listPoi.size() > 0) {
            listPoi.clear();
        }

        // The centre point itself comes first, with an empty name and the formatted address, and
        // is pre-checked so confirm has a selection even if the user taps nothing.
        AddressPoint firstPoint =
                new AddressPoint(regeocodeResult.getRegeocodeQuery().getPoint(),
                        "",
                        regeocodeResult.getRegeocodeAddress().getFormatAddress(),
                        true);

        listPoi.add(firstPoint);

        List<PoiItem> listPoiItem =
                regeocodeResult.getRegeocodeAddress().getPois();

        // Nearby POIs follow, unchecked. A POI with an empty snippet gets the formatted address
        // plus its direction text, e.g. address "A Road 5" and direction "East" give "A Road
        // 5East".
        for (PoiItem mPoiItem : listPoiItem) {
            AddressPoint poiPoint =
                    new AddressPoint(mPoiItem.getLatLonPoint(),
                            mPoiItem.getTitle(),
                            TextUtils.isEmpty(mPoiItem.getSnippet())
                                    ? regeocodeResult.getRegeocodeAddress().getFormatAddress()
                                    + mPoiItem.getDirection()
                                    : mPoiItem.getSnippet());

            listPoi.add(poiPoint);
        }

        mAddressSearchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * The fragment is added once under tag "keywords_search_frg" into fl_search_box and afterwards
     * only shown or hidden, so its state survives between searches.
     */
    private void showSearchBox() {
        rlOperateBar.setVisibility(View.GONE);

        if (keywordsSearchFrg == null) {
            keywordsSearchFrg = KeywordsSearchFrg.build();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_search_box, keywordsSearchFrg, "keywords_search_frg")
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(keywordsSearchFrg)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // While the search fragment is visible, Back hides it and restores the operate bar instead
        // of leaving the activity.
        if (keywordsSearchFrg != null && !keywordsSearchFrg.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(keywordsSearchFrg)
                    .commit();

            rlOperateBar.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The event argument is unused, which lets the chosen-result handler call this with null.
     */
    @Subscribe
    public void response2SearchPoiPopHideEvent(KeywordsSearchFrg.SearchPoiPopHideEvent event) {
        rlOperateBar.setVisibility(View.VISIBLE);

        getSupportFragmentManager().beginTransaction()
                .hide(keywordsSearchFrg)
                .commit();
    }

    private void processKeywordsSearch(String keywords, String cityCode, int pageNum) {
        // A fresh query is built for every page, so paging is driven entirely by the pageNum sent
        // from the fragment.
        mPoiQuery = new PoiSearch.Query(keywords, POI_SEARCH_TYPE, cityCode);

        mPoiQuery.setPageSize(POI_PAGE_SIZE);
        mPoiQuery.setPageNum(pageNum);

        if (mPoiSearch == null) {
            mPoiSearch = new PoiSearch(this, mPoiQuery);

            mPoiSearch.setOnPoiSearchListener(this);
        } else {
            mPoiSearch.setQuery(mPoiQuery);
        }

        //异步搜索
        mPoiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (i != 1000) {
            return;
        }

        if (poiResult != null && poiResult.getPois() != null) {
            // Results are dropped if the fragment was hidden meanwhile. The second argument
            // signals more pages: a full page of 12 gives true, 7 results give false.
            if (keywordsSearchFrg != null && !keywordsSearchFrg.isHidden()) {
                keywordsSearchFrg.updateSearchResult(poiResult.getPois(),
                        poiResult.getPois().size() >= POI_PAGE_SIZE);
            }
        } else {
            // A missing result or POI list is passed as null with no more pages; non-1000 codes
            // never reach the fragment.
            if (keywordsSearchFrg != null && !keywordsSearchFrg.isHidden()) {
                keywordsSearchFrg.updateSearchResult(null, false);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Subscribe
    public void response2PoiSearchEvent(KeywordsSearchFrg.PoiSearchEvent event) {
        // The displayed city name is passed as the city argument of the POI query. No search is
        // made while the label is empty. While the label shows the failure text, no city is passed.
        String strCityName = tvCityName.getText().toString();

        if ("定位失败".equals(strCityName)) {
            processKeywordsSearch(event.keyWords, "", event.pageNum);
        } else if (!TextUtils.isEmpty(strCityName)) {
            processKeywordsSearch(event.keyWords, strCityName, event.pageNum);
        }
    }

    @Subscribe
    public void response2KeywordsResultChosenEvent(KeywordsSearchFrg.OnKeywordsResultChosenEvent event) {
        // Hides the search fragment first, then centres on the chosen POI, which regeocodes and
        // rebuilds the list around it.
        response2SearchPoiPopHideEvent(null);

        move2SpecificPoint(new LatLng(event.mPoiItem.getLatLonPoint().getLatitude(),
                event.mPoiItem.getLatLonPoint().getLongitude()));
    }

    private void showCityPop() {
        // Built lazily with no preset city if neither the intent nor the city service has
        // initialised it yet.
        if (mCityPop == null) {
            mCityPop = new CascadedCityPop(this, null);
        }

        mCityPop.showAsDropDown(rlOperateBar, 0, 0);
    }

    /**
     * Creates the popup with the given city, or updates an existing one, so repeated city events
     * don't build new popups; null is accepted on failure.
     */
    private void initCityPop(City preCity) {
        if (mCityPop == null) {
            mCityPop = new CascadedCityPop(this, preCity);
        } else {
            mCityPop.setCurrCity(preCity);
        }
    }

    @Subscribe
    public void response2GetNowCityService(GetNowCityService.GetCityResultEvent event) {
        // With an intent address the label stays as set from it and only the popup is updated.
        // Otherwise the label shows the detected region name when state is 3 with a city, else the
        // failure text, which keyword search treats as "no city".
        if (!needNowCityService) {
            if (event.state == 3 && event.nowCity != null) {
                initCityPop(event.nowCity);
            } else {
                initCityPop(null);
            }
        } else {
            if (event.state == 3 && event.nowCity != null) {
                tvCityName.setText(event.nowCity.regionName);

                initCityPop(event.nowCity);
            } else {
                tvCityName.setText("定位失败");

                initCityPop(null);
            }
        }
    }

    @Subscribe
    public void response2CascadedCityPopClickEvent(CascadedCityPop.CascadedCityPopClickEvent event) {
        // Choosing a city relabels and recentres the map; the resulting geocode replaces the list.
        tvCityName.setText(event.city.regionName);
        move2SpecificPoint(new LatLng(event.city.getLatitude(), event.city.getLongitude()));
    }

    /**
     * Returns the first checked entry with code 230, plus the popup's current city or null when no
     * popup exists. The activity finishes even when nothing is checked, in which case no result is
     * set.
     */
    private void confirmAddressDetail() {
        if (listPoi != null) {
            for (AddressPoint addressPoint : listPoi) {
                if (addressPoint.isChecked) {

                    Intent intent = new Intent();

                    intent.putExtra("addressPoint", addressPoint);
                    intent.putExtra("currCity",
                            mCityPop == null ? null : mCityPop.getCurrCity());

                    setResult(230, intent);

                    break;
                }
            }

            finish();
        }
    }

    /**
     * One row of the result list and the value returned to the caller; isChecked marks the single
     * row chosen for confirm.
     */
    public static class AddressPoint implements Parcelable {
        public String name;
        public String address;
        public boolean isChecked;
        public LatLonPoint point;

        /**
         * The two constructors without a point leave point null, which writeToParcel writes as a
         * null Parcelable.
         */
        public AddressPoint(String name, String address) {
            this.name = name;
            this.address = address;
            isChecked = false;
        }

        public AddressPoint(String name, String address, boolean isChecked) {
            this.name = name;
            this.address = address;
            this.isChecked = isChecked;
        }

        public AddressPoint(LatLonPoint point, String name, String address) {
            this.point = point;
            this.name = name;
            this.address = address;
            isChecked = false;
        }

        public AddressPoint(LatLonPoint point, String name, String address, boolean isChecked) {
            this.point = point;
            this.name = name;
            this.address = address;
            this.isChecked = isChecked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.address);
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.point, flags);
        }

        protected AddressPoint(Parcel in) {
            this.name = in.readString();
            this.address = in.readString();
            // Any non-zero byte reads as checked, matching the 1 or 0 written above.
            this.isChecked = in.readByte() != 0;
            // LatLonPoint's class loader is needed to rebuild the nested Parcelable.
            this.point = in.readParcelable(LatLonPoint.class.getClassLoader());
        }

        /**
         * Required by the Parcelable contract so intents can rebuild AddressPoint from the
         * "addressPoint" extra.
         */
        public static final Creator<AddressPoint> CREATOR = new Creator<AddressPoint>() {
            @Override
            public AddressPoint createFromParcel(Parcel source) {
                return new AddressPoint(source);
            }

            @Override
            public AddressPoint[] newArray(int size) {
                return new AddressPoint[size];
            }
        };
    }
}
