/*
 * Lets the user pick and save a company address on a map screen. The stored company address and
 * coordinates seed the text field and an embedded AMapFrg, and Otto events from the map fill a
 * pull-to-load list of nearby places. A reverse-geocode event rebuilds the list from scratch
 * through progress(), while POI events append pages to it and record the coordinates that get
 * saved. Tapping a row copies its address into the field, and the header toggles the list panel.
 * The save title button hands an AddressObject to the base revise request, whose success returns
 * it to the calling activity.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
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
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.AdressItem;
import com.telrazo.ixlebex.main.activity.SelectPointActivity.AddressPoint;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_edit_company_address)
public class DDReviseCompanyAddressFrg extends DDBaseReviseRequestFrg {

    public static final String TAG = "DDReviseCompanyAddressFrg";

    /**
     * Usable height in pixels: screen height minus dip2px(50). showList gives half of it to the
     * list panel, so it must be set before showList runs.
     */
    int height = 0;
    int screenHeight = 0;

    @ViewById(R.id.ed)
    RelativeLayout edRL;


    @ViewById(R.id.RL2)
    RelativeLayout maplayout;

    @ViewById(R.id.mapLable)
    ImageView mapLable;

    @ViewById(R.id.address)
    EditText editText;

    @ViewById(R.id.addressListLayout)
    LinearLayout addressLayout;

    @ViewById(R.id.addressList) PullToRefreshListView listView;

    @ViewById(R.id.clearRL)
    RelativeLayout clearRL;

    @ViewById(R.id.arrow)
    ImageView arrowImage;

    ImageView starImage;

    String info;

    PoiItem item;
    AddressObject object;
    DDCompany company;

    private AMapFrg aMapFrg;

    private MyAdapter myAdapter;
    /**
     * Rows shown in the list. It stays null until the first regeocode event; after that,
     * progress() rebuilds it on each such event and POI events append to it.
     */
    private List<AddressPoint> listPoi;

    /**
     * Starting coordinates read from the stored company, or 0 when none is stored; they only seed
     * the map fragment.
     */
    double lon;
    double lat;
    /**
     * Coordinates taken from the latest POI event. These, not lon/lat, are saved, and save refuses
     * while either is 0.
     */
    double newLon;
    double newLat;

    View lineView;


    public static DDReviseCompanyAddressFrg build() {
        return new DDReviseCompanyAddressFrg_();
    }

    @AfterViews
    public void afterView() {
        // height is computed before showList() because the panel size is height / 2. For example,
        // on a 1920 px screen where dip2px(…, 50) gives 150, height is 1770 and the list panel
        // gets 885 px.
        screenHeight = DimenTool.getHeightPx(getActivity());
        height = screenHeight - DimenTool.dip2px(getActivity(), 50);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        showList();
        // Only pulling up from the bottom loads more. getLoadingLayoutProxy(false, true) returns
        // the proxy for that end layout, so these labels belong to the bottom indicator despite
        // the variable name.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout layoutStart = listView.getLoadingLayoutProxy(false, true);
        layoutStart.setPullLabel("上拉即可加载更多");// 刚上拉时显示的提示
        layoutStart.setReleaseLabel("松开即可加载更多");// 上拉达到一定距离时显示的提示
        layoutStart.setRefreshingLabel("正在加载更多");// 刷新时
        // With no stored company the field starts empty and the map is seeded with 0, 0.
        company = UserDB.getDDcompany(getBaseActivity());
        String address = company != null ? company.cmpny.companyAddr : null;
        if (address == null) {
            address = "";
        }
        if (company != null) {
            lon = company.cmpny.lon;
            lat = company.cmpny.lat;
        } else {
            lon = 0;
            lat = 0;
        }
        // This text is set before the watcher below is attached, so it does not change clearRL's
        // visibility.
        editText.setText(address);

        // The keyword string is passed with lat before lon. The fragment is added under the tag
        // "amap", which more() uses to find it again.
        aMapFrg = AMapFrg.buildGeocoderSearch("医院|学校|超市|电影院|银行|商场|景点|加油站|停车场|餐饮|酒店|4s|住宿|汽车修理|百货|洗车|快餐", lat,
                lon);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.map, aMapFrg, "amap");
        ft.commit();


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {


                // The clear button shows only while the field holds any text, including
                // whitespace.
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

                // the pull-to-refresh list adds a header row, so positions start at 1
                AddressPoint poi = listPoi.get(position - 1);
                // Only fills the text field; the saved coordinates stay those of the latest POI
                // event.
                editText.setText(poi.address);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


                // Shows the loading indicator, then asks the map fragment for the next page.
                // Either updateList handler clears the indicator when it runs.
                listView.setRefreshing();
                more();
            }
        });


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe
    public void updateList(AMapFrg.PoiListEvent event) {


        // POI pages that arrive before any regeocode event, while listPoi is still null, are
        // dropped and do not update newLat/newLon.
        listView.onRefreshComplete();
        if (listPoi != null) {
            List<PoiItem> pois = event.poiList;
            newLat = event.lat;
            newLon = event.lon;
            if (pois != null) {
                for (int i = 0; i < pois.size(); i++) {
                    listPoi.add(new AddressPoint(pois.get(i).getTitle(), pois.get(i).getSnippet()));
                }
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void updateList(AMapFrg.RegeocodeAddressEvent event) {


        // Replaces the whole list via progress(), then tells the ListView the old rows are no
        // longer valid.
        listView.onRefreshComplete();
        RegeocodeAddress address = event.address;
        progress(address);
        myAdapter.notifyDataSetInvalidated();


    }

    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        // The analytics event is logged for every title button, before the name check.
        MobclickAgent.onEventValue(getActivity(), "06011201", null, 1);
        if (btn.name.equals("保存")) {
            // Zero in either coordinate means no POI event has set them yet, so nothing is sent.
            // When the field is blank, the first list row is used instead, which is the "[位置]"
            // formatted address when that was present. listPoi is non-null here because newLat is
            // only set inside its non-null branch.
            if (newLat == 0 || newLon == 0) {
                toastInfo("信息保存失败");
            } else {
                String address = editText.getText().toString().trim();
                if (address.equals("")) {
                    address = listPoi.get(0).address.trim();
                }
                object = new AddressObject();
                object.address = address;
                object.lon = newLon;
                object.lat = newLat;
                // Hands the object to the base class under TAG before reviseReqeust(); reviseOk
                // later returns the same object.
                setObject(TAG, object);
                reviseReqeust();
            }
        }
    }

    @Click(R.id.clearRL)
    void clearET() {
        editText.setText("");
    }

    @Override
    public void reviseOk() {
        // Returns the saved AddressObject to the host activity under "content" with result code
        // 123, then closes it.
        Intent intent = new Intent();
        intent.putExtra("content", object);
        getActivity().setResult(123, intent);
        getActivity().finish();
    }

    @Override
    public void reviseError(String message) {
        toastInfo(message);
    }

    @Override
    public void jsonError() {
        // The parse error is shown only when MyApp.isDevelop is set; otherwise the user sees
        // nothing.
        if (MyApp.isDevelop) {
            toastInfo("修改公司地址json解析错误");
        }
    }

    @Override
    public void requestError(String error) {
        // Developers see the raw error text; everyone else gets a generic network message.
        if (MyApp.isDevelop) {
            toastInfo("修改公司地址:" + error);
        } else {
            toastInfo("网络状态不佳请稍后重试");
        }
    }

    @Click(R.id.head)
    public void head() {
        // The header toggles the panel depending on whether the list is currently visible.
        if (listView.getVisibility() == View.VISIBLE) {
            hideList();
        } else {
            showList();
        }
    }

    public void hideList() {
        // Collapses the panel to its wrapped height at the bottom and hides the list. The map then
        // stretches from below the edit bar down to the panel's top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addressLayout.setLayoutParams(params);
        listView.setVisibility(View.GONE);
        arrowImage.setImageResource(R.drawable.top_arrow);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.BELOW, edRL.getId());
        params2.addRule(RelativeLayout.ABOVE, addressLayout.getId());
        maplayout.setLayoutParams(params2);
    }

    public void showList() {
        // Gives the panel a fixed height / 2 at the bottom and re-anchors the map between the edit
        // bar and the panel, so the map shrinks by the same amount.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addressLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.BELOW, edRL.getId());
        params2.addRule(RelativeLayout.ABOVE, addressLayout.getId());
        maplayout.setGravity(Gravity.CENTER);
        maplayout.setLayoutParams(params2);
        listView.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.buttom_arrow);
    }

    private void more() {
        // Looks the map fragment up by the "amap" tag used in afterView; if no fragment is found,
        // no further page is requested.
        AMapFrg frg = (AMapFrg) getChildFragmentManager().findFragmentByTag("amap");
        if (frg != null) {
            frg.nextSearch();
        }
    }

    /**
     * Adapter that reads listPoi directly. getItem and getItemId return null and 0, so the row
     * click handler indexes listPoi itself.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list means no rows, so the ListView can be bound before any map data exists.
            return listPoi == null ? 0 : listPoi.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdressItem item;
            // A new AdressItem stores itself as its tag, so a recycled view can be cast back and
            // updated in place.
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
     * Rebuilds listPoi from a reverse-geocode result in this order: formatted address under the
     * "[位置]" label, neighborhood, building, each business area, district, township. The formatted
     * address is skipped only when null; the others are skipped when empty. Entries carry a full
     * address made by plain concatenation: province "P", city "C", district "D" and neighborhood
     * "N" give "PCDN". The building entry uses its own name, and the district entry gives "PCD".
     */
    public void progress(RegeocodeAddress address) {
        listPoi = new ArrayList<AddressPoint>();
        if (address.getFormatAddress() != null) {
            listPoi.add(new AddressPoint("[位置]", address.getFormatAddress()));
        }
        String province = address.getProvince();
        String city = address.getCity();
        String district = address.getDistrict();
        if (!TextUtils.isEmpty(address.getNeighborhood())) {
            listPoi.add(new AddressPoint(address.getNeighborhood(), province + city + district + address.getNeighborhood()));
        }
        if (!TextUtils.isEmpty(address.getBuilding())) {
            listPoi.add(new AddressPoint(address.getBuilding(), address.getBuilding()));
        }
        List<BusinessArea> businessAreas = address.getBusinessAreas();
        if (businessAreas != null) {
            for (int i = 0; i < businessAreas.size(); i++) {
                listPoi.add(new AddressPoint(businessAreas.get(i).getName(), province + city + district + businessAreas.get(i).getName
                        ()));
            }
        }
        if (!TextUtils.isEmpty(district)) {
            listPoi.add(new AddressPoint(district, province + city + address.getDistrict()));
        }
        if (!TextUtils.isEmpty(address.getTownship())) {
            listPoi.add(new AddressPoint(address.getTownship(), province + city + district + address.getTownship()));
        }
    }

    /**
     * Parcelable result carried back to the calling activity. writeToParcel and createFromParcel
     * must keep the same field order (zoneCode, address, lat, lon), or values land in the wrong
     * fields.
     */
    public static class AddressObject implements Parcelable {

        public String zoneCode;

        public String address;

        public double lat = 0;

        public double lon = 0;

        public static Parcelable.Creator<AddressObject> CREATOR = new Parcelable.Creator<AddressObject>() {

            @Override
            public AddressObject[] newArray(int size) {
                return new AddressObject[size];
            }

            @Override
            public AddressObject createFromParcel(Parcel source) {

                AddressObject object = new AddressObject();
                object.zoneCode = source.readString();
                object.address = source.readString();
                object.lat = source.readDouble();
                object.lon = source.readDouble();
                return object;
            }

        };

        public AddressObject() {

        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(zoneCode);
            dest.writeString(address);
            dest.writeDouble(lat);
            dest.writeDouble(lon);
        }
    }
}
