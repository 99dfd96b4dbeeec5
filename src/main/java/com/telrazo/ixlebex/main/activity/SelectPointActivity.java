/*
 * Lets the user pick a place near a map position and returns it to the caller. A map fragment does
 * reverse geocoding and nearby keyword searches and reports over the event bus. A
 * RegeocodeAddressEvent records the coordinates and rebuilds the list from the address parts. Each
 * PoiListEvent appends more places after a pull-up. Tapping a row finishes with result code 111
 * and returns the chosen text and coordinates; when the isNeedMap extra is set, it first saves a
 * map screenshot to the cache directory and adds its path.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.AdressItem;
import com.telrazo.ixlebex.utl.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@NoTitle
@EActivity(R.layout.activity_select_poi)
public class SelectPointActivity extends BaseActivity {

	/**
	 * Pull-to-refresh wrapper around the address list. The click handler treats position 1 as the
	 * first entry of listPoi.
	 */
	@ViewById(R.id.addressList)
	PullToRefreshListView listView;

	double lat, lon;

	/**
	 * Coordinates of the last reverse-geocoded position, which a selection returns. Both stay 0
	 * until the first RegeocodeAddressEvent.
	 */
	double myLat, myLon;

	@ViewById
	RelativeLayout maplayout;
	/**
	 * Read from the isNeedMap extra. When true, selecting a row saves a map screenshot to path
	 * before finishing.
	 */
	private boolean isNeedMap;
	private String path;

	public static Intent intentBuilder(Context cx) {
		return new SelectPointActivity_.IntentBuilder_(cx).get();
	}

	AMapFrg aMapFrg;

	@AfterViews
	void afterView() {

		isNeedMap = getIntent().getBooleanExtra("isNeedMap", false);
		if (isNeedMap) {
			path = getCacheDir().getAbsolutePath() + "/cachemap.jpg";
		}

		// Only pulling from the end is enabled, and the end labels below describe loading more
		// results.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		ILoadingLayout startLabels = listView
				.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel("上拉即可加载更多");// 刚上拉时，显示的提示
		startLabels.setReleaseLabel("松开即可加载更多");// 上拉达到一定距离时，显示的提示
		startLabels.setRefreshingLabel("正在加载更多");// 刷新时

		lat = getIntent().getDoubleExtra("lat", 0);

		lon = getIntent().getDoubleExtra("lon", 0);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			// Pull-up asks the map fragment for the next page. The spinner is stopped when the
			// resulting PoiListEvent arrives.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				listView.setRefreshing();
				more();
			}
		});

		myAdapter = new MyAdapter();
		norListView = listView.getRefreshableView();
		norListView.setAdapter(myAdapter);

		// Map fragment for reverse geocoding plus a nearby search over these category keywords,
		// starting at 0,0. It is added under the amap tag so that more() can find it.
		aMapFrg = AMapFrg.buildGeocoderSearch(
				"医院|学校|超市|电影院|银行|商场|景点|加油站|停车场|餐饮|酒店|4s|住宿|汽车修理|百货|洗车|快餐", 0, 0);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.title,
						TitleFragment.build("选择位置",
								true))
				.replace(R.id.content, aMapFrg, "amap").commit();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {

				// Positions are one ahead of listPoi, e.g. position 1 reads listPoi[0]. The first
				// row, normally the formatted-address entry, returns its full address; every later
				// row returns its short name.
				AddressPoint addressPoint = listPoi.get(position - 1);
				String address;
				if (position > 1) {
					address = addressPoint.name;
				} else {
					address = addressPoint.address;
				}

				final Intent intent = new Intent();
				intent.putExtra("address", address);
				intent.putExtra("lat", myLat);
				intent.putExtra("lon", myLon);

				// The screenshot arrives asynchronously, so the result is set and the activity
				// finished inside the callback. The two-argument callback does nothing.
				if (isNeedMap) {
					aMapFrg.getAmap().getMapScreenShot(
							new AMap.OnMapScreenShotListener() {
								@Override
								public void onMapScreenShot(Bitmap bitmap) {
									BitmapUtil.saveBitmap(bitmap, path);
									intent.putExtra("path", path);
									getActivity().setResult(111, intent);
									getActivity().finish();
								}

								@Override
								public void onMapScreenShot(Bitmap bitmap,
															int i) {

								}
							});
				} else {
					getActivity().setResult(111, intent);
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Looks up the map fragment by tag and requests the next search page; does nothing if the
	 * fragment is not found.
	 */
	private void more() {
		AMapFrg frg = (AMapFrg) getSupportFragmentManager().findFragmentByTag(
				"amap");
		if (frg != null) {
			frg.nextSearch();
		}
	}

	/**
	 * Rows shown by the adapter. It is null until the first reverse-geocode result, and each new
	 * result replaces it rather than adding to it.
	 */
	private List<AddressPoint> listPoi;

	/**
	 * Appends each POI's title and snippet as name and address. Results that arrive before listPoi
	 * exists are dropped, though the refresh spinner is still stopped.
	 */
	@Subscribe
	public void updateList(AMapFrg.PoiListEvent event) {
		listView.onRefreshComplete();
		if (listPoi != null) {
			List<PoiItem> poiItems = event.poiList;
			if (poiItems != null) {
				for (int i = 0; i < poiItems.size(); i++) {
					listPoi.add(new AddressPoint(poiItems.get(i).getTitle(),
							poiItems.get(i).getSnippet()));
				}
			}
			myAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Records the geocoded coordinates that a selection will return and rebuilds the whole list
	 * from the address.
	 */
	@Subscribe
	public void updateList(AMapFrg.RegeocodeAddressEvent event) {
		myLat = event.lat;
		myLon = event.lon;
		listView.onRefreshComplete();
		RegeocodeAddress address = event.address;
		progress(address);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a new list in fixed order, skipping empty parts: formatted address (checked, labelled
	 * as the location), neighbourhood, building, each business area, district, township. Full
	 * addresses are prefixed with province, city and district. For example, district D with
	 * township T gives rows (D, P+C+D) and (T, P+C+D+T).
	 */
	public void progress(RegeocodeAddress address) {
		listPoi = new ArrayList<>();
		if (address.getFormatAddress() != null) {
			listPoi.add(new AddressPoint("[位置]", address.getFormatAddress(), true));
		}

		String province = address.getProvince();
		String city = address.getCity();
		String district = address.getDistrict();

		if (!TextUtils.isEmpty(address.getNeighborhood())) {
			listPoi.add(new AddressPoint(address.getNeighborhood(), province + city
					+ district + address.getNeighborhood()));
		}
		if (!TextUtils.isEmpty(address.getBuilding())) {
			listPoi.add(new AddressPoint(address.getBuilding(), address
					.getBuilding()));
		}
		List<BusinessArea> areaList = address.getBusinessAreas();
		if (areaList != null) {
			for (int i = 0; i < areaList.size(); i++) {
				listPoi.add(new AddressPoint(areaList.get(i).getName(), province + city
						+ district + areaList.get(i).getName()));
			}
		}

		if (!TextUtils.isEmpty(district)) {
			listPoi.add(new AddressPoint(district, province + city
					+ address.getDistrict()));
		}

		if (!TextUtils.isEmpty(address.getTownship())) {
			listPoi.add(new AddressPoint(address.getTownship(), province + city
					+ district + address.getTownship()));
		}
	}

	private MyAdapter myAdapter;
	private ListView norListView;

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows while listPoi is still null.
			return null == listPoi ? 0 : listPoi.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		/**
		 * Reuses a recycled row, which stores itself as its own tag, and fills it from listPoi at
		 * the same index.
		 */
		@Override
		public View getView(int i, View v, ViewGroup viewGroup) {
			AdressItem adressItem;
			if (v == null) {
				adressItem = AdressItem.build(getBaseContext());
				adressItem.setTag(adressItem);
			} else {
				adressItem = (AdressItem) v.getTag();
			}

			adressItem.update(listPoi.get(i));
			return adressItem;
		}
	}

	/**
	 * One list row: display name, full address, a checked flag, and a coordinate point that stays
	 * null unless a point constructor is used.
	 */
	public static class AddressPoint {
		public LatLonPoint point;
		public String name;
		public String address;
		public boolean isChecked;

		public AddressPoint(String title, String address) {
			this.name = title;
			this.address = address;
			isChecked = false;
		}

		public AddressPoint(String title, String address,
				boolean isChecked) {
			this.name = title;
			this.address = address;
			this.isChecked = isChecked;
		}

		public AddressPoint(LatLonPoint point, String title, String address) {
			this.point = point;
			this.name = title;
			this.address = address;
			isChecked = false;
		}

		public AddressPoint(LatLonPoint point, String title, String address,
				boolean isChecked) {
			this.point = point;
			this.name = title;
			this.address = address;
			this.isChecked = isChecked;
		}
	}

}
