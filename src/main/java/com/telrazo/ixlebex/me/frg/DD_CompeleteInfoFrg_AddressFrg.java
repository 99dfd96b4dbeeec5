/*
 * Lets the user pick an address on a map. It embeds a map child fragment that searches around the
 * lat/lon passed in the activity's intent, and fills a pull-up list from the events that fragment
 * posts. A reverse-geocode event rebuilds the list from the address's parts, and each POI event
 * appends more rows and records the event's coordinates. Tapping a row copies its address into the
 * text field. Confirming from the title bar returns the typed text, or the first row, plus the
 * last coordinates as result 321, then finishes the activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.me.frg.DDReviseCompanyAddressFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.AdressItem;
import com.telrazo.ixlebex.main.activity.SelectPointActivity;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_revise_company_address)
public class DD_CompeleteInfoFrg_AddressFrg extends BaseFragment {
    public static DD_CompeleteInfoFrg_AddressFrg build() {
        // Returns the AndroidAnnotations-generated subclass, which injects the @ViewById fields
        // and calls afterview; a plain new of this class would get neither.
        return new DD_CompeleteInfoFrg_AddressFrg_();
    }

    private AMapFrg aMapFrg;
    private MyAdapter myAdapter;
    /**
     * Screen height minus dip2px(50); showList gives the list panel half of it. If getHeightPx is
     * 1920 and dip2px returns 150, height is 1770 and the panel is 885px tall.
     */
    int height = 0;
    int screenHeight = 0;

    @ViewById(R.id.address)
    EditText editText;
    @ViewById(R.id.clearRL)
    RelativeLayout clearRL;
    @ViewById(R.id.ed)
    RelativeLayout edRL;
    @ViewById(R.id.RL2)
    RelativeLayout maplayout;
    @ViewById(R.id.addressList)
    PullToRefreshListView listView;
    @ViewById(R.id.addressListLayout)
    LinearLayout addressLayout;
    @ViewById(R.id.arrow)
    ImageView arrowImage;

    /**
     * Stays null until the first reverse-geocode event; progress replaces it with a new list on
     * every such event.
     */
    private List<SelectPointActivity.AddressPoint> listPoi;
    DDReviseCompanyAddressFrg.AddressObject object;
    /**
     * Set only by POI events. A value of zero means no result has arrived yet, and titleBtnEvent
     * then refuses to save.
     */
    double newLat;
    double newLon;

    @AfterViews
    void afterview() {
        screenHeight = DimenTool.getHeightPx(getActivity());
        height = screenHeight - DimenTool.dip2px(getActivity(), 50);
        // Must run after height is computed, since showList sizes the panel from height / 2.
        showList();
        // Only pull-up is enabled, and the labels go to the end loading layout (includeStart
        // false, includeEnd true) because pull-up means load the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout layoutStart = listView.getLoadingLayoutProxy(false, true);
        layoutStart.setPullLabel("上拉即可加载更多");
        layoutStart.setReleaseLabel("松开即可加载更多");
        layoutStart.setRefreshingLabel("正在加载更多");
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Missing extras default to 0, so the search starts at coordinate 0,0.
        double lat = getActivity().getIntent().getDoubleExtra("lat", 0);
        double lon = getActivity().getIntent().getDoubleExtra("lon", 0);
        // The category keywords and start point configure the search. The tag "amap" is how more()
        // finds this fragment again.
        aMapFrg = AMapFrg.buildGeocoderSearch("医院|学校|超市|电影院|银行|商场|景点|加油站|停车场|餐饮|酒店|4s|住宿|汽车修理|百货|洗车|快餐", lat, lon);
        ft.replace(R.id.map, aMapFrg, "amap");
        ft.commit();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text, and hidden again when
                // clearET empties it.
                if (editText.getText().toString().equals("")) {
                    clearRL.setVisibility(View.GONE);
                } else {
                    clearRL.setVisibility(View.VISIBLE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the pull-to-refresh header row
                SelectPointActivity.AddressPoint poi = listPoi.get(position - 1);
                editText.setText(poi.address);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps the indicator running until a POI or geocode event calls
                // onRefreshComplete.
                listView.setRefreshing();
                more();
            }
        });
    }

    @Click(R.id.clearRL)
    void clearET() {
        editText.setText("");
    }

    @Subscribe
    public void updateList(AMapFrg.PoiListEvent event) {

        // Stopped before the null check, so the indicator ends even when the result is dropped.
        listView.onRefreshComplete();
        // POI results that arrive before any reverse-geocode event are discarded, and their
        // coordinates are not recorded.
        if (listPoi != null) {
            List<PoiItem> pois = event.poiList;
            newLat = event.lat;
            newLon = event.lon;
            if (pois != null) {
                // Appends after the existing rows, so each nextSearch page extends the list.
                for (int i = 0; i < pois.size(); i++) {
                    listPoi.add(new SelectPointActivity.AddressPoint(pois.get(i).getTitle(), pois.get(i).getSnippet()));
                }
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void updateList(AMapFrg.RegeocodeAddressEvent event) {

        listView.onRefreshComplete();
        RegeocodeAddress address = event.address;
        // progress swaps in a fresh list, so POI rows appended earlier are dropped; invalidating
        // makes the list rebuild from the new data.
        progress(address);
        myAdapter.notifyDataSetInvalidated();

    }

    PoiItem item;

    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        if (btn.name.equals("确定")) {
            // A coordinate that is exactly 0 in either field is treated as no location.
            if (newLat != 0 && newLon != 0) {
                object = new DDReviseCompanyAddressFrg.AddressObject();
                object.address = editText.getText().toString().trim();
                // An empty or blank field falls back to the first row, which is the formatted
                // address when the geocoder returned one.
                if (object.address.equals("")) {
                    object.address = listPoi.get(0).address.trim();
                }
                object.lon = newLon;
                object.lat = newLat;
                Intent intent = new Intent();
                intent.putExtra("addressObject", object);
                // The caller reads the chosen address under the "addressObject" extra with result
                // code 321.
                getActivity().setResult(321, intent);
                getActivity().finish();
            }else {
                toastInfo("信息保存失败");
            }
        }
    }

    @Click(R.id.head)
    public void head() {
        // Visibility of the list is the only state this toggle uses, so the arrow icon and panel
        // size follow from it.
        if (listView.getVisibility() == View.VISIBLE) {
            hideList();
        } else {
            showList();
        }
    }

    public void hideList() {
        // Collapsed, the panel wraps its header at the bottom, and the map stretches between the
        // edit row and the panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addressLayout.setLayoutParams(params);
        listView.setVisibility(View.GONE);
        arrowImage.setImageResource(R.drawable.top_arrow);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.BELOW, edRL.getId());
        params2.addRule(RelativeLayout.ABOVE, addressLayout.getId());
        maplayout.setLayoutParams(params2);
    }

    public void showList() {
        // Expanded, the panel is half of height, anchored at the bottom; the map is re-laid to sit
        // between the edit row and the panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addressLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.BELOW, edRL.getId());
        params2.addRule(RelativeLayout.ABOVE, addressLayout.getId());
        maplayout.setGravity(Gravity.CENTER);
        maplayout.setLayoutParams(params2);

        listView.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.buttom_arrow);
    }

    private void more() {
        // Found by the tag set in afterview. If it is not attached, nothing happens and the
        // refresh indicator keeps running.
        AMapFrg frg = (AMapFrg) getChildFragmentManager().findFragmentByTag("amap");
        if (frg != null) {
            frg.nextSearch();
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while listPoi is null, so the list is empty until the first
            // geocode event.
            return listPoi == null ? 0 : listPoi.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not provided; the click listener reads listPoi directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdressItem item;
            // The AdressItem stores itself as its tag, so a recycled view is reused and only
            // rebound with update.
            if (convertView == null) {
                item = AdressItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (AdressItem) convertView.getTag();
            }
            item.update(listPoi.get(position));
            return item;
        }
    }

    /**
     * Rows are added in this order: the formatted address labelled "[位置]", neighborhood, building,
     * each business area, district, then township. Every part that is null or empty is skipped.
     */
    public void progress(RegeocodeAddress address) {
        listPoi = new ArrayList<>();
        if (address.getFormatAddress() != null)
            listPoi.add(new SelectPointActivity.AddressPoint("[位置]", address.getFormatAddress()));

        String province = address.getProvince();
        String city = address.getCity();
        String district = address.getDistrict();

        if (!TextUtils.isEmpty(address.getNeighborhood())) {
            // The title is the bare part, and the address is province + city + district + part.
            // For example, neighborhood N under province P, city C and district D gives the
            // address PCDN.
            listPoi.add(new SelectPointActivity.AddressPoint(address.getNeighborhood(), province + city + district + address.getNeighborhood()));
        }

        if (!TextUtils.isEmpty(address.getBuilding())) {
            // A building row uses the bare building name for both title and address, with no
            // region prefix.
            listPoi.add(new SelectPointActivity.AddressPoint(address.getBuilding(), address.getBuilding()));
        }

        List<BusinessArea> businessAreas = address.getBusinessAreas();
        if (businessAreas != null) {
            for (int i = 0; i < businessAreas.size(); i++) {
                listPoi.add(new SelectPointActivity.AddressPoint(businessAreas.get(i).getName(), province + city + district + businessAreas.get(i).getName()));
            }
        }

        if (!TextUtils.isEmpty(district)) {
            // District is already part of the prefix, so this row is province + city + district,
            // not repeated twice.
            listPoi.add(new SelectPointActivity.AddressPoint(district, province + city + address.getDistrict()));
        }

        if (!TextUtils.isEmpty(address.getTownship())) {
            listPoi.add(new SelectPointActivity.AddressPoint(address.getTownship(), province + city + district + address.getTownship()));
        }

    }
}
