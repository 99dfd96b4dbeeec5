/*
 * Lets the user pick a detailed address near a starting coordinate, with a map, a list of nearby
 * places and a keyword search. afterView embeds an AMapFrg child under the tag "amap" and sets up
 * both pull-up lists. The @Subscribe handlers take nearby-place and reverse-geocode results into
 * listPoi, whose entry at checkedPosition is the current choice. isSearchBoxShowing decides
 * whether an incoming place list goes to that list or to the search results in pois. Picking a
 * search result or a city posts a MoveToSelectedPointEvent to recenter the map. queding takes the
 * checked entry, and confirm returns it with its coordinates and a map screenshot to the calling
 * activity.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.item.MapSearchResultItem;
import com.telrazo.dd.me.frg.DDReviseCompanyAddressFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.AdressItem;
import com.telrazo.ixlebex.main.activity.SelectPointActivity;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.CityListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_revise_company_address)
public class SelectXiangXiAddressFrg extends BaseFragment {
    /**
     * Starts as the "content" argument, with null replaced by an empty string; oldAddress keeps
     * the same starting value.
     */
    String address; // 当前选中的地址
    PoiItem item;
    /**
     * Read from the "lat" and "lon" arguments and passed to AMapFrg as the map's start point.
     */
    double oldLat, oldLon; // 进入当前页面的坐标
    /**
     * Coordinates of the checked list entry; they are updated on every row change and list
     * rebuild, and confirm writes them into the returned object.
     */
    double newLat, newLon; // 选中的地址的坐标
    DDReviseCompanyAddressFrg.AddressObject object;
    /**
     * Screen height in px minus DimenTool's px value for 50; for example, 1920 minus 150 gives
     * 1770. showList uses half of it (885) as the list panel height.
     */
    int height = 0;
    int screenHeight = 0;

    @ViewById(R.id.addressList)
    PullToRefreshListView listView;
    @ViewById(R.id.arrow)
    ImageView arrowImage;
    @ViewById(R.id.addressListLayout)
    LinearLayout addressLayout;
    @ViewById(R.id.mapLable)
    ImageView mapLable; // 标注
    @ViewById(R.id.RL2)
    RelativeLayout maplayout;
    String oldAddress;
    String zoneCode;

    /**
     * Nearby addresses shown by MyAdapter; after a fresh rebuild, index 0 holds the
     * reverse-geocoded point when one has arrived.
     */
    private List<SelectPointActivity.AddressPoint> listPoi;
    private MyAdapter myAdapter;
    private AMapFrg aMapFrg;
    /**
     * Set by more() just before asking for the next page, so operatePoiList appends instead of
     * replacing and updateList skips the scroll; it is cleared after each nearby list event.
     */
    private boolean isResultLoadMore = false;
    private LoadingDialog dialog;
    @ViewById(R.id.tv_city_name)
    TextView tvCityName;
    @ViewById(R.id.fl)
    FrameLayout fl;
    @ViewById(R.id.lv_result)
    PullToRefreshListView lvResult;
    @ViewById(R.id.bg_rl)
    RelativeLayout rlBg;
    @ViewById(R.id.search_box)
    LinearLayout llSearchBox;
    @ViewById(R.id.et_key_words)
    EditText etKeyWords;

    private PopupWindow pop;
    /**
     * Passed to each new CityListView and kept in step by updateIsFirstShowCityPop.
     */
    private boolean isFirstShowCityPop = true;
    private NewCity cityTmp; // 设备切换城市的对象，暂存
    private City cityFromLastPage; // 上一页传来的城市对象
    /**
     * Index into listPoi, not into the ListView, which shifts rows by one header; it is reset to 0
     * on each fresh rebuild.
     */
    private int checkedPosition = 0; // 当前选中的地址的position
    private PoiItem poiItemTmp; // 选中的搜索结果
    private boolean firstEnterPage = true;
    private boolean isRefreshing = false;
    /**
     * Page counter for keyword search; a text change resets it to 0 and showMorePoi increments it
     * before posting, so the first pull-up asks for page 1.
     */
    private int totalPages = 0;
    /**
     * Search results shown by SearchResultAdapter; setPoiItemList replaces the whole list rather
     * than appending to it.
     */
    private List<PoiItem> pois;
    /**
     * Set by the reverse-geocode handler and inserted at the top of listPoi on the next fresh
     * rebuild only.
     */
    private SelectPointActivity.AddressPoint regeocodePoint; // 逆地理编码的对象
    private UserInfo userInfo;
    /**
     * Set to true as soon as showing starts, but set to false only when the hide animation ends,
     * so place lists arriving during the hide still go to the search list.
     */
    private boolean isSearchBoxShowing = false;
    @ViewById(R.id.rl_empty_view)
    RelativeLayout rlEmptyView;
    @ViewById(R.id.shadow_rl)
    RelativeLayout rlShadow;
    @ViewById(R.id.top_ll)
    LinearLayout llTop;
    @ViewById(R.id.clearRL)
    RelativeLayout clearRL;
    @ViewById(R.id.ed)
    RelativeLayout edRL;
    @ViewById(com.telrazo.push.R.id.title)
    LinearLayout title;
    @ViewById(R.id.parent_rl)
    RelativeLayout rlParent;



    /**
     * Cache file where confirm saves the map screenshot; its path is sent back as the "path"
     * extra.
     */
    String path;

    public static SelectXiangXiAddressFrg build(String content, double oldLat, double oldLon, String zone_code) {
        SelectXiangXiAddressFrg frg = new SelectXiangXiAddressFrg_();
        Bundle bun = new Bundle();
        bun.putString("content", content);
        bun.putDouble("lat", oldLat);
        bun.putDouble("lon", oldLon);
        bun.putString("zoneCode", zone_code);
        frg.setArguments(bun);
        return frg;

    }

    @AfterViews

    void afterView() {
        // Not cancelable by an outside touch; it stays up until the first nearby list event
        // dismisses it.
        dialog=new LoadingDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The city comes from the host activity's intent. If it is missing or has a blank name,
        // GetNowCityService is started, and its answer arrives in onReceiveNowCity.
        cityFromLastPage = getActivity().getIntent().getParcelableExtra("city");
        if (cityFromLastPage == null || TextUtils.isEmpty(cityFromLastPage.regionName)) {
            // 没有上一页传来的城市，启动服务获取当前城市
            Intent service = new Intent(getActivity(), GetNowCityService.class);
            getActivity().startService(service);
        } else {
            // transferCity2NewCity parses regionCode with Long.parseLong, so it must be a numeric
            // string.
            cityTmp = transferCity2NewCity(cityFromLastPage);
            tvCityName.setText(cityFromLastPage.regionName);
        }
        path = getActivity().getCacheDir().getAbsolutePath() + "/addressmap.jpg";
        screenHeight = DimenTool.getHeightPx(getActivity());
        height = screenHeight - DimenTool.dip2px(getActivity(), 50);

        // 获取userinfo
        userInfo = getUserInfo();
        // Runs after height is computed, because the panel size depends on it.
        showList();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setEmptyView(rlEmptyView);
        // The (false, true) proxy targets the end-of-list loading layout, which matches the
        // PULL_FROM_END mode set just above.
        ILoadingLayout layoutStart = listView.getLoadingLayoutProxy(false, true);
        layoutStart.setPullLabel("上拉即可加载更多");
        layoutStart.setReleaseLabel("松开即可加载更多");
        layoutStart.setRefreshingLabel("正在加载更多");
        address = getArguments().getString("content");
        zoneCode = getArguments().getString("zoneCode");
        if (address == null) {
            address = "";
        }

        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The pull-to-refresh list adds a header, so tapping ListView position 3 selects
                // listPoi index 2. A tap on the already checked row changes nothing; any other tap
                // moves the check mark and the chosen coordinates.
                if (position - 1 != checkedPosition) { // 减一因为是包装了一层，所有序号加1
                    listPoi.get(checkedPosition).isChecked = false;
                    listPoi.get(position - 1).isChecked = true;
                    checkedPosition = position - 1;
                    newLat = listPoi.get(checkedPosition).point.getLatitude();
                    newLon = listPoi.get(checkedPosition).point.getLongitude();
                    myAdapter.notifyDataSetChanged();
                }
            }
        });

        oldAddress = address;
        oldLat = getArguments().getDouble("lat");
        oldLon = getArguments().getDouble("lon");


        // The pipe-separated category list and the starting coordinates configure the map child.
        // Its "amap" tag lets more() find it again.
        aMapFrg = AMapFrg.buildGeocoderSearch("汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|" +
                "商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", oldLat, oldLon);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.map, aMapFrg, "amap");
        ft.commit();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only pull-up is enabled, and it loads the next page of nearby places.
                listView.setRefreshing();
                more();

            }
        });
        initSearchBox();
    }

    @Subscribe
    public void updateList(AMapFrg.PoiListEvent event) {
        if(isSearchBoxShowing){
            setPoiItemList(event.poiList);
        }else {
            operatePoiList(event.poiList);
            myAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            if (!isResultLoadMore) {
                listView.getRefreshableView().smoothScrollToPosition(checkedPosition);
            }
            isResultLoadMore = false;
            if (dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    @Subscribe
    public void updateList(AMapFrg.RegeocodeAddressEvent event) {
        // Turns the reverse-geocode answer into an AddressPoint with an empty title and the
        // formatted address. It appears in the list only at the next fresh rebuild, not
        // immediately.
        RegeocodeAddress address = event.address;
        LatLonPoint point = new LatLonPoint(event.lat, event.lon);
        regeocodePoint = new SelectPointActivity.AddressPoint(point, "", address.getFormatAddress(), true);
    }

    /**
     * Same conversion as a nearby list event, but without refreshing the adapter or the
     * pull-to-refresh state.
     */
    public void progress(RegeocodeAddress address) {
        operatePoiList(address.getPois());
    }


    /**
     * A fresh load clears listPoi, while a load-more keeps it and appends. Each place uses its
     * snippet as the address or, when the snippet is empty, the city name joined with the title.
     * For example, city "X" and title "Y" give "XY".
     */
    private void operatePoiList(List<PoiItem> poisList) {

        if (listPoi == null) {
            listPoi = new ArrayList<>();
        } else if (!isResultLoadMore) {
            listPoi.clear();
        }

        if (poisList != null) {
            for (PoiItem item : poisList) {
                String address = item.getSnippet();
                if (TextUtils.isEmpty(address))
                    address = item.getCityName() + item.getTitle();
                listPoi.add(new SelectPointActivity.AddressPoint(item.getLatLonPoint(), item.getTitle(), address));
            }
        }

        // Only a fresh list resets the selection. The geocoded point goes first; without it, the
        // first place is marked checked. Either way index 0 becomes the choice and supplies newLat
        // and newLon.
        if (!isResultLoadMore) {
            if (regeocodePoint != null) {
                listPoi.add(0, regeocodePoint);
            } else if (!listPoi.isEmpty()) {
                listPoi.get(0).isChecked = true;
            }
            checkedPosition = 0;
            if (!listPoi.isEmpty()) {
                newLat = listPoi.get(0).point.getLatitude();
                newLon = listPoi.get(0).point.getLongitude();
            }
        }
    }

    private void more() {
        // Does nothing if the "amap" child is not found, and in that case the load-more flag stays
        // unset.
        AMapFrg frg = (AMapFrg) getChildFragmentManager().findFragmentByTag("amap");
        if (frg != null) {
            isResultLoadMore = true;
            frg.nextSearch();
        }
    }

    private void confirm(DDReviseCompanyAddressFrg.AddressObject object) {

        // An empty address closes the screen without setting a result.
        if (TextUtils.isEmpty(object.address)) { // 地址为空时直接关闭页面
            getActivity().finish();
            return;
        } else {
            object.lon = newLon;
            object.lat = newLat;
            final Intent intent = new Intent();
            intent.putExtra("addressObject", object);
            // The result and finish happen inside the screenshot callback, so the screen stays
            // open until the map delivers the bitmap. The result code is 230, with the extras
            // "addressObject" and "path".
            aMapFrg.getAmap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    BitmapUtil.saveBitmap(bitmap, path);
                    intent.putExtra("path", path);
                    getActivity().setResult(230, intent);
                    getActivity().finish();

                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {

                }
            });
        }
    }


    /**
     * Collapses the panel to its header height at the bottom, hides the list and lets the map fill
     * the space between the city bar (ed) and the panel.
     */
    public void hideList(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addressLayout.setLayoutParams(params);
        listView.setVisibility(View.GONE);
        arrowImage.setImageResource(R.drawable.top_arrow);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.BELOW,edRL.getId());
        params2.addRule(RelativeLayout.ABOVE,addressLayout.getId());
        maplayout.setLayoutParams(params2);
    }

    /**
     * Expands the panel to height/2 at the bottom and shows the list again; the map keeps the
     * space between the city bar and the panel.
     */
    public void showList(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height/2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addressLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.BELOW,edRL.getId());
        params2.addRule(RelativeLayout.ABOVE,addressLayout.getId());
        maplayout.setGravity(Gravity.CENTER);
        maplayout.setLayoutParams(params2);
		listView.setVisibility(View.VISIBLE);


        arrowImage.setImageResource(R.drawable.buttom_arrow);
    }

    @Click(R.id.addressListLayout)
    public void head(){
        if(listView.getVisibility()==View.VISIBLE)
            hideList();
        else
            showList();
    }


    @Click(R.id.fl)
    public void showSearchBox() {
        if (!isSearchBoxShowing)
            displaySearchBox(true);
    }

    @Click(R.id.ed)
    public void showCityList() {
        showCityPop(cityTmp);
    }

    /**
     * 点击搜索结果列表后执行
     */
    private void closeSearchPop(PoiItem item) {
        this.poiItemTmp = item;
        AMapFrg.MoveToSelectedPointEvent moveEvent = new AMapFrg.MoveToSelectedPointEvent();
        moveEvent.lat = item.getLatLonPoint().getLatitude();
        moveEvent.lon = item.getLatLonPoint().getLongitude();
        getBus().post(moveEvent);
    }

    @Click(R.id.title_left_item)
    public void back() {
        getActivity().finish();
    }

    @Subscribe
    public void updateIsFirstShowCityPop(CityListView.ControlLocationLayoutShowOrNot event) {
        isFirstShowCityPop = event.isSetFirstChecked;
    }

    /**
     * Each call builds a new CityListView and a new PopupWindow, and pop points to the latest one,
     * which onReceiveNowCity later updates. The list sits at the top of a half-transparent black
     * frame (0x88000000), and tapping the frame outside the list closes the popup.
     */
    private void showCityPop(NewCity city) {
        CityListView listCityView = new CityListView(getActivity(), true);
        listCityView.setIsFirstItemClicked(isFirstShowCityPop);
        listCityView.afterView(false, true, city);
        listCityView.setBackgroundColor(Color.WHITE);

        FrameLayout layout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DimenTool.dip2px(getActivity(), 5);
        layout.addView(listCityView, lp);
        layout.setBackgroundColor(0x88000000);
        pop = new PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing())
                    pop.dismiss();
            }
        });
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.showAsDropDown(edRL, 0, 0);

        listCityView.setSelectCityListener(new CityListView.SelectCityListener() {
            @Override
            public void select(NewCity city) {
                tvCityName.setText(city.regionName);
                cityTmp = city;

                AMapFrg.MoveToSelectedPointEvent moveEvent = new AMapFrg.MoveToSelectedPointEvent();
                moveEvent.lat = city.latitude;
                moveEvent.lon = city.longitude;
                getBus().post(moveEvent);

                NewCityDBHelper.addHistoryCitys(getActivity(), city.regionCode);
                pop.dismiss();
            }
        });
    }

    @Click(R.id.title_right_item)
    public void queding() {
        // Requires listPoi to hold an entry at checkedPosition, which it does once a nearby list
        // with places or a geocoded point has been loaded.
        SelectPointActivity.AddressPoint poi = listPoi.get(checkedPosition);
        DDReviseCompanyAddressFrg.AddressObject object = new DDReviseCompanyAddressFrg.AddressObject();
        object.address = poi.address;
        confirm(object);

    }

    @Subscribe
    public void onReceiveNowCity(GetNowCityService.GetCityResultEvent event) {
        if (event.state == 3) {
            if (event.nowCity != null) {
                // 如果是上一界面传过来的城市，则tv应该显示原来的城市
                if (firstEnterPage && (cityFromLastPage == null || TextUtils.isEmpty(cityFromLastPage.regionName))) {
                    tvCityName.setText(event.nowCity.regionName);
                    firstEnterPage = false;
                }
                cityTmp = transferCity2NewCity(event.nowCity);
                // The location coordinates are copied onto the city after cityTmp was built from
                // it; cityTmp itself carries only the region code.
                event.nowCity.latitude = event.location.latitude_d;
                event.nowCity.longitude = event.location.longitude_d;
                if (pop != null) {
                    FrameLayout layout = (FrameLayout) pop.getContentView();
                    // The first child is the CityListView that showCityPop placed in the frame.
                    CityListView listCityView = (CityListView) layout.getChildAt(0);
                    listCityView.setCurrentLocation(event.nowCity);
                }
            } else {
                if (pop != null) {
                    FrameLayout layout = (FrameLayout) pop.getContentView();
                    CityListView listCityView = (CityListView) layout.getChildAt(0);
                    listCityView.setCurrentLocation(null);
                }
            }
        }
    }

    /**
     * Copies only regionCode, parsed as a long; the other NewCity fields keep their defaults.
     */
    private NewCity transferCity2NewCity(City city) {
        NewCity newCity = new NewCity();
        newCity.regionCode = Long.parseLong(city.regionCode);
        return newCity;
    }

    private void displaySearchBox(final boolean startShow) {
        // Animates a value from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms. The
        // listener sets the top margin to value*50-50 in dp: 0 gives -50, 0.5 gives -25 and 1
        // gives 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(llSearchBox, "dsb", new float[] { startShow ? 0 : 1, startShow ? 1 : 0 });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cVal = (float) valueAnimator.getAnimatedValue();
                int margin = (int) (cVal * 50 - 50);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llSearchBox.getLayoutParams();
                layoutParams.setMargins(0, DimenTool.dip2px(getActivity(), margin), 0, 0);
                llSearchBox.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(300);

        if (startShow) {
            // 先触发键盘，然后执行动画
            isSearchBoxShowing = startShow;
            openSoftKey();
            showShadow();
            llTop.setVisibility(View.GONE);
        } else {
            // 先执行动画，隐藏键盘
            fl.setVisibility(View.GONE);
            hideSoftKey();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isSearchBoxShowing = startShow;
                    llTop.setVisibility(View.VISIBLE);
                    hideShadow();
                    isBgClicking = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        anim.start();
    }

    private void initSearchBox() {
        etKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty keyword hides the results. Otherwise the city label's text is sent as
                // the city, with "全国" turned into an empty string, and the page counter restarts.
                String txt = etKeyWords.getText().toString().trim();
                if (TextUtils.isEmpty(txt)) {
                    fl.setVisibility(View.GONE);
                } else {
                    String cityCode = tvCityName.getText().toString();
                    if (cityCode != null) {

                        if ("全国".equals(cityCode)) {
                            cityCode = "";
                        }
                        AMapFrg.KeyWords keyWords = new AMapFrg.KeyWords(cityCode, txt);
                        BusProvider.getInstance().post(keyWords);
                        isRefreshing = true;
                        totalPages = 0;
                    }
                }
            }
        });

        pois = new ArrayList<PoiItem>();
        adapter = new SearchResultAdapter();
        lvResult.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout layoutStart = lvResult.getLoadingLayoutProxy(false, true);
        layoutStart.setPullLabel(" ");
        layoutStart.setReleaseLabel("松开即可加载更多");
        layoutStart.setRefreshingLabel("正在加载更多");
        lvResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //nothing
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvResult.setRefreshing();
                showMorePoi();
            }
        });
        lvResult.setAdapter(adapter);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSearchBox();
                // Subtracts the header count to map the ListView position to an index in pois.
                closeSearchPop(pois.get(position - lvResult.getRefreshableView().getHeaderViewsCount()));
            }
        });


    }

    /**
     * Fetches the next page with the same keyword and city rule as the text watcher; it does
     * nothing when the keyword is empty.
     */
    private void showMorePoi() {
        String txt = etKeyWords.getText().toString().trim();
        if (!TextUtils.isEmpty(txt)) {
            String cityCode = tvCityName.getText().toString();
            if (cityCode != null) {
                if ("全国".equals(cityCode)) {
                    cityCode = "";
                }
                totalPages++;
                AMapFrg.KeyWords keyWords = new AMapFrg.KeyWords(cityCode, totalPages, txt);
                isRefreshing = false;
                BusProvider.getInstance().post(keyWords);
            }
        }
    }

    private SearchResultAdapter adapter;

    @Click(R.id.iv_search)
    public void hideSearchBox() {
        etKeyWords.setText("");
        displaySearchBox(false);
    }

    /**
     * Replaces pois. The adapter is refreshed and the results shown only while the keyword box has
     * text, so results arriving after it is cleared stay hidden.
     */
    private void setPoiItemList(List<PoiItem> pois) {
        lvResult.onRefreshComplete();
        this.pois = pois;
        if (adapter != null && !TextUtils.isEmpty(etKeyWords.getText())) {
            adapter.notifyDataSetChanged();
            if (fl.getVisibility() == View.GONE) {
                fl.setVisibility(View.VISIBLE);
            }
        }
    }

    public class SearchResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pois == null ? 0 : pois.size();
        }

        @Override
        public Object getItem(int position) {
            return pois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = MapSearchResultItem.build(getActivity());
                // The tag holds the view itself, so getTag returns the same view, cast to
                // MapSearchResultItem.
                convertView.setTag(convertView);
            }
            MapSearchResultItem item = (MapSearchResultItem) convertView.getTag();
            PoiItem poiItem = pois.get(position);
            StringBuilder sb = new StringBuilder();
            // The subtitle is province, city and snippet joined with no separator; the keyword is
            // passed along with the title.
            sb.append(poiItem.getProvinceName()).append(poiItem.getCityName()).append(poiItem.getSnippet());
            item.update(etKeyWords.getText().toString().trim(), poiItem.getTitle(), sb.toString());
            return convertView;
        }

    }

    private void openSoftKey() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etKeyWords, InputMethodManager.RESULT_SHOWN);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftKey() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etKeyWords.getWindowToken(), 0);
    }

    private void showShadow() {
        rlShadow.setVisibility(View.VISIBLE);
    }

    private void hideShadow() {
        rlShadow.setVisibility(View.GONE);
    }

    /**
     * Blocks repeated background taps from starting more hide animations until the current one
     * ends.
     */
    private boolean isBgClicking = false;

    @Click(R.id.bg_rl)
    public void clickOnBg() {
        if (!isBgClicking && isSearchBoxShowing) {
            isBgClicking = true;
            displaySearchBox(false);
        }
    }

    public boolean isSearchBoxShow() {
        return isSearchBoxShowing;
    }

    /**
     * Lists listPoi. It returns null for items and 0 for ids, so clicks are handled by position in
     * the listener in afterView.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listPoi == null ? 0 : listPoi.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdressItem item;
            if (convertView == null) {
                item = AdressItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (AdressItem) convertView.getTag();
            }
            // Row 0, the geocoded point after a fresh rebuild when one exists, is drawn with the
            // first-item layout.
            if (position == 0) {
                item.updateFirstItem(listPoi.get(0));
            } else {
                item.update(listPoi.get(position));
            }
            return item;
        }

    }
}
