/*
 * Shows the drivers passed in as fragment arguments as markers on an AMap map and, when asked,
 * locates the user once with a battery-saving fix. builderr packs the list into the arguments.
 * afterView reads the screen's filter values from the activity intent and adds one marker per
 * driver, in list order. onMarkerClick selects a driver and refresh draws that driver's invite or
 * accept button in the bottom panel. A tap starts DDOprateDriverService and marks the driver
 * pending; the service's Otto event then updates the driver's rel and state, stores a Contacts row
 * and sets activity result 321 with the whole list.
 */
package com.telrazo.dd.arroundmap.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.ixlebex.amap.AdressService;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.item.DDZhoubianDriverItem;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.GoodsCard;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_arround_map)
 public class DDArroundMapFrg extends BaseFragment implements Runnable,AMap.OnMarkerClickListener,AMapLocationListener,LocationSource{
	
	
	  @ViewById(R.id.tip1)
	  TextView tip1;
	  
	  @ViewById(R.id.map) 
	  MapView mapView ;
	  
	  @ViewById(R.id.tipTV)
	  TextView tipTV;
	  
	  /**
	   * One intent is shared by every invite and accept tap; each tap overwrites its extras before
	   * starting the service, so only the latest values are sent.
	   */
	  private Intent serviceIntent;
  	
	  /**
	   * Set by onLocationChanged; run() reads it after the timeout to decide whether to tear the
	   * location client down.
	   */
	  private AMapLocation aMapLocation;
	  private String locationString;
	  private AMap aMap;//定义一个地图
	  /**
	   * Collects every driver coordinate so the camera can be fitted to all markers once the map
	   * has loaded.
	   */
	  private LatLngBounds.Builder builder;
	  private boolean isMyLocation ;
	  private int count;
	  private String regionCode;
	  private AMapLocationClient locationClient = null;
	  private AMapLocationClientOption locationOption = null;
	  /**
	   * Given by the map through activate and cleared in deactivate; location fixes reach the map
	   * only while it is set.
	   */
	  private LocationSource.OnLocationChangedListener mListener;
	  private List<DDDriver> driverList;
	  /**
	   * Kept parallel to driverList: afterView adds the marker for driverList.get(i) at index i,
	   * and onMarkerClick relies on that to map a tapped marker back to its driver.
	   */
	  private List<Marker> markers;
	  private List<View> viewList;
	  
	  private Handler handler  = new Handler();
	  /**
	   * Index of the selected driver in both driverList and markers; it starts at 0, so gotoSiji
	   * before any marker tap opens the first driver.
	   */
	  private int nowPoition = 0 ;
	  
	  @ViewById(R.id.botItem)
	  DDZhoubianDriverItem  botItem ;
	  
	/**
	 * The cast needs the caller's list to be an ArrayList of Parcelable drivers, otherwise it
	 * throws ClassCastException.
	 */
	public static DDArroundMapFrg builderr(List<DDDriver> driverInfoList){
		DDArroundMapFrg frg = new DDArroundMapFrg_();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("driverList", (ArrayList<? extends Parcelable>) driverInfoList);
		frg.setArguments(bundle);
		return frg ;
	}
	@Click(R.id.touxiang)
	void gotoSiji() {
		// Request code 510 is the one onActivityResult checks when the detail screen returns.
		Intent intent = DDDriverDetailActivity.intentBuilder(getActivity()) ;
		intent.putExtra("usercode", driverList.get(nowPoition).user.userCode) ;
		startActivityForResult(intent, 510) ;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The map view is bound and given onCreate with the saved state here, so that
		// mapView.getMap() in afterView works on a created map.
		mapView = (MapView) view.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
	}
	
	@AfterViews
	void afterView(){
		// The filter values come from the hosting activity's intent, not the fragment arguments;
		// count defaults to 0 and isMyLocation to true.
		Intent argIntent = getActivity().getIntent();
		regionCode = argIntent.getStringExtra("regionCode");
		count = argIntent.getIntExtra("count", 0);
		isMyLocation = argIntent.getBooleanExtra("isMyLocation", true);
		locationString = argIntent.getStringExtra("locationString");
		serviceIntent = new Intent(getActivity(),DDOprateDriverService.class);
		// Every operation sent from this screen carries type 3; the click handlers add the
		// per-operation extras.
		serviceIntent.putExtra("type", 3);
		// 初始化地图
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
		}
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		tipTV.setText(count+"");
		
		if(isMyLocation) {
			// Asks for a single battery-saving fix; 12000 ms later run() destroys the client if no
			// fix has arrived by then.
			if(locationClient == null ){
				locationClient = new AMapLocationClient(getActivity());	
			}
			if(locationOption == null ){
				locationOption = new AMapLocationClientOption();
			}
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			locationClient.setLocationListener(this);
			locationOption.setOnceLocation(true);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
			handler.postDelayed(this, 12000);
			
			// Registering this fragment as the location source makes the map call activate, which
			// reuses the client created above or builds a new one.
			aMap.setLocationSource(this);
			aMap.setMyLocationEnabled(true);
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.people));
			myLocationStyle.strokeWidth(0);
			myLocationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT);
			aMap.setMyLocationStyle(myLocationStyle);
			tip1.setText("在当前位置附近发现");
		}else {
			tip1.setText("在"+locationString+"发现");
		}
		
		markers = new ArrayList<>();
		viewList = new ArrayList<>();
		driverList = getArguments().getParcelableArrayList("driverList");
		builder = new LatLngBounds.Builder();
		if(driverList != null && !driverList.isEmpty()) {
			for(int i = 0 ; i < driverList.size() ; i++) {
				DDDriver driverInfo = driverList.get(i);
				double lat = driverInfo.location.latitude ;
				double lon = driverInfo.location.longitude ;
				String numberString = "";
				try{
					// Takes the first character of the plate as the marker label; a missing
					// vehicle or plate, or an empty plate, throws here, is caught and leaves the
					// label empty.
					numberString = driverInfo.vehicle.plateCode.substring(0, 1);
				}catch(Exception e){
					e.printStackTrace();
				}
				GoodsCard cargoCard = driverInfo.cargoCard ;
				View view = getActivity().getLayoutInflater().inflate(R.layout.dd_view_arround_che,null);
				TextView tv = (TextView) view.findViewById(R.id.qiuhuoCheTV);
				
				if(cargoCard != null ){
					tv.setBackgroundResource(R.drawable.che_qiuhuo_fei_selector);
				}else {
					tv.setBackgroundResource(R.drawable.che_qiuhuo_fei_selector);
				}
				tv.setText(numberString);
				// The marker icon is rendered from the inflated view and anchored at its centre on
				// the driver's coordinates.
				Marker myMarker = aMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromView(view))
						.anchor(0.5f, 0.5f)
						.position(new LatLng(lat, lon))
						.title("人生啊").perspective(true).draggable(false)
						.period(50));
				markers.add(myMarker);
				builder.include(new LatLng(lat, lon));
			}
		}
		
		// The camera is fitted only after the map has loaded, because bounds-based camera updates
		// need the map's size; 18 is the edge padding.
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				if (driverList != null && !driverList.isEmpty()) {
					for (int i = 0; i < driverList.size(); i++) {
						DDDriver place = driverList.get(i);
						double lat = place.location.latitude;
						double lon = place.location.longitude;
						builder.include(new LatLng(lat, lon));
					}
				}
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
						builder.build(), 18));
			}
		});
			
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
	  super.onDestroy();
	  mapView.onDestroy();
	  // Location is also stopped here so the client does not outlive the fragment.
	  stopLocation();
	 }
	 
	 /**
	  * Redraws the bottom panel's button for the driver at nowPoition. A state of 1 shows the
	  * progress bar while a request is pending. A rel of 2 shows the added label and 12 shows the
	  * waiting label. A rel of 11 shows an accept button and any other rel shows an invite button.
	  * Example: with rel 11 and state 0, a tap sends oprateType 5 with oldType 11, then sets state
	  * to 1 and shows the bar.
	  */
	 private void refresh(){
		TextView tianjiaTV  = (TextView) botItem.findViewById(R.id.tianjia) ; 	 
	  	DDDriver info = driverList.get(nowPoition);
	  	ProgressBar bar = (ProgressBar) botItem.findViewById(R.id.myprogress);
	  	int statues = info.rel ;
	  	if(driverList.get(nowPoition).state ==1){
	  		bar.setVisibility(View.VISIBLE);
	  	}else {
	  		bar.setVisibility(View.GONE);
	  	}
	  	// Padding is set before and after the branches because setBackgroundResource can replace a
	  	// view's padding with the drawable's own padding.
	  	tianjiaTV.setPadding(DimenTool.dip2px(getActivity(), 5), 0, DimenTool.dip2px(getActivity(), 5),0 );
	  	if(statues ==2 ){
	  		tianjiaTV.setText("已添加");
	  		tianjiaTV.setBackgroundResource(R.drawable.kong_selector);
	  		tianjiaTV.setTextColor(getResources().getColor(R.color.yaoqing_hui));
			}else if(statues ==11){
				tianjiaTV.setText("接受");
				tianjiaTV.setBackgroundResource(R.drawable.send_btn_selector);
				tianjiaTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
				tianjiaTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The state 0 check stops a second request while one is pending;
							// oldType lets a failure event restore the previous rel.
							if(driverList.get(nowPoition).state ==0){
								serviceIntent.putExtra("oprateType", 5);
								serviceIntent.putExtra("oldType", 11);
								serviceIntent.putExtra("driverPos", nowPoition);
								serviceIntent.putExtra("userCode", driverList.get(nowPoition).user.userCode);
								serviceIntent.putExtra("DDSpellDriver", new DDBigDriver_V2(driverList.get(nowPoition)));
								getActivity().startService(serviceIntent);
								driverList.get(nowPoition).state = 1 ;
								bar.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				});  
		}
		else if(statues ==12){
				tianjiaTV.setText("等待验证");
				tianjiaTV.setBackgroundResource(R.drawable.kong_selector);
				tianjiaTV.setTextColor(getResources().getColor(R.color.yaoqing_hui));
		}
		else {
			tianjiaTV.setText("+邀请"); 
		    tianjiaTV.setBackgroundResource(R.drawable.send_btn_selector);
		    tianjiaTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
		    tianjiaTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  try {
					  if(driverList.get(nowPoition).state ==0 ){
						  serviceIntent.putExtra("oprateType", 7);
						  serviceIntent.putExtra("oldType", 1);
						  serviceIntent.putExtra("driverPos", nowPoition);
						  serviceIntent.putExtra("userCode", driverList.get(nowPoition).user.userCode);
						  serviceIntent.putExtra("DDSpellDriver", new DDBigDriver_V2(driverList.get(nowPoition)));
						  getActivity().startService(serviceIntent);
						  driverList.get(nowPoition).state = 1 ;
						  // Redraws immediately so the new state of 1 shows the progress bar.
						  refresh();
					  }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		  });  
		}
	  	tianjiaTV.setPadding(DimenTool.dip2px(getActivity(), 5), 0, DimenTool.dip2px(getActivity(), 5),0 );
	 }
	 
	 @Override
	 public boolean onMarkerClick(Marker nowMarker) {
		// Scans every marker for the tapped one; returning true tells the map the click was
		// handled, so its default marker behaviour is skipped.
		for(int i = 0 ; i < markers.size() ; i++ ){
			if(markers.get(i).equals(nowMarker)){
				nowPoition = i;
				botItem.setVisibility(View.VISIBLE);
				botItem.update(driverList.get(i),true,this);
				refresh();
			}
		}
		return true;
	 }
	 
	@Override
	public void onLocationChanged(AMapLocation mapLocation) {
		// A fix is stored for the timeout check and passed on to the map's location layer only
		// while the map has activated this source.
		if (mapLocation != null) {
			this.aMapLocation = mapLocation;// 判断超时机制
			if (mListener != null && mapLocation != null) {
				mListener.onLocationChanged(mapLocation);
			}
			
		}
	}
	
	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}
	
	private void stopLocation() {
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
	 
	/**
	 * Handles the service's result. driverPos may no longer point at the same driver, so its
	 * userCode is compared and, on a mismatch, the list is searched by userCode. On success for
	 * operations 7 or 5, rel takes the returned relation. State becomes 3 for an accept, or for an
	 * invite to a driver who needs confirmation; otherwise it becomes 2. Example: oprateType 7
	 * with needConfirm false gives state 2, and the driver is saved as a Contacts row.
	 */
	@Subscribe
	public void receiveDDOprateDriver(
			DDOprateDriverService.DDOprateDriverEvent event) {
		if (event.isSuccess) {
			if (event.oprateType == 7 || event.oprateType == 5) {
				DDDriver ddDriver = driverList.get(event.driverPos);
				if (!ddDriver.user.userCode.equals(event.userCode)) {
					for (int i = 0; i < driverList.size(); i++) {
						String code = driverList.get(i).user.userCode;
						if (code.equals(event.userCode)) {
							driverList.get(i).rel = event.relation;
							if (driverList.get(i).user.needConfirm || event.oprateType == 5) {
								driverList.get(i).state = 3;
							} else{
								driverList.get(i).state = 2;
							}
							Contacts contacts = driverList.get(i)
									.toNewDriver(getUserInfo().userCode);
							contacts.source = "我的邀请";
							ContactsDBHelper.getDaoSession(getActivity())
									.getContactsDao().add(contacts);
							break;
						}
					}
				} else {
					driverList.get(event.driverPos).rel = event.relation;
					if ((event.oprateType == 7 && ddDriver.user.needConfirm)
							|| event.oprateType == 5) {
						driverList.get(event.driverPos).state = 3;
					} else{
						driverList.get(event.driverPos).state = 2;
					}
					Contacts contacts = ddDriver.toNewDriver(getUserInfo().userCode);
					contacts.source = "我的邀请";
					ContactsDBHelper.getDaoSession(getActivity())
							.getContactsDao().add(contacts);
				}
			}
			// Result code 321 hands the updated list back to the calling screen, whether or not
			// the operation type was 7 or 5.
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra(
					"driverList", (ArrayList<? extends Parcelable>) driverList);
			getActivity().setResult(321, intent);
		} else {
			// On failure the message is shown, and the driver's rel goes back to oldType with
			// state 0, so the button can be tapped again.
			toastInfo(event.message);
			DDDriver ddDriver = driverList.get(event.driverPos);
			if (!ddDriver.user.userCode.equals(event.userCode)) {
				for (int i = 0; i < driverList.size(); i++) {
					String code = driverList.get(i).user.userCode;
					if (code.equals(event.userCode)) {
						driverList.get(i).rel = event.oldType;
						driverList.get(i).state = 0;
						break;
					}
				}
			} else {
				driverList.get(event.driverPos).state = 0;
				driverList.get(event.driverPos).rel = event.oldType;
			}
		}
		// The bottom panel always shows the currently selected driver, as refresh does.
		botItem.update(driverList.get(nowPoition),true,this);
		refresh();
	}
	
	@Subscribe
	public void reFresh(AdressService.GeoAddressEvent event) {
		boolean empty = TextUtils.isEmpty(event.address);
		try {
			if (!empty) {
				String usercode = driverList.get(event.postion).user.userCode;
				if (!event.code.equals(usercode)) {
					for (int i = 0; i < driverList.size(); i++) {
						if (driverList.get(i).user.userCode.equals(event.code) ) {
							driverList.get(i).location.address = event.address;
							refresh();
							break;
						}
					}
				} else {
					driverList.get(event.postion).location.address = event.address;
					refresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if(locationClient == null){
			locationClient = new AMapLocationClient(getActivity());
		}
		if(locationOption == null){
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
		// The map calls this when it stops using the location layer; the client is destroyed and
		// will be recreated by a later activate.
		mListener = null;
		if(locationClient!=null){
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 321 result from the detail screen opened with request code 510 is handled. The
		// nowPosition extra holds a relation value that becomes the selected driver's rel, and -1
		// means nothing changed. The parent is then also given 321, without data.
		if(requestCode == 510 && resultCode == 321 && data !=null){
			int nowRel = data.getIntExtra("nowPosition",-1);
			if(nowRel != -1 ){
				driverList.get(nowPoition).rel =nowRel ;
				botItem.update(driverList.get(nowPoition), true, this);
				refresh();
				botItem.setVisibility(View.VISIBLE);
				getActivity().setResult(321);
			}
		}
	}


	 
}
