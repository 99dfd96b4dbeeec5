/*
 * Shows a radar-style screen that publishes the user's location and then keeps polling a server
 * for nearby users and groups, placing them as tappable items on four anchor slots. afterView
 * starts the scanning animation, loads the avatar, starts the location service and computes the
 * anchor coordinates. The location broadcast triggers uploadLocation, and its success starts a
 * timer that calls getLeidaList every six seconds. Each response is merged into userList and
 * groupList by code, updating items already shown and adding new ones while slots remain.
 * Event-bus subscriptions, live between onStart and onStop, update relations on shown items;
 * onDestroy sends a close request and stops the timer, receiver and service.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LeidaHaoyouDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.UploadLocationHelp;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.ScanningItem;
import com.telrazo.ixlebex.view.ScanningView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_scanning)
public class ScanningFrg extends UploadLocationHelp{
	@ViewById(R.id.back)
	TextView back;
	@ViewById(R.id.scanning_items)
	FrameLayout scanning_items;
	@ViewById(R.id.scanningView)
	ScanningView scanningView;
	@ViewById(R.id.me_touxiang)
	RoundedImageView me_touxiang;

	/**
	 * Items shown so far; progressDriverData and progressDispatchData merge each poll into these
	 * lists, and the event handlers look entries up here by code.
	 */
	List<DDDriver> userList;
	List<MyGroup> groupList;
	/**
	 * A single request body reused by the open, search and close requests, so location fields set
	 * during upload are sent again by every later poll.
	 */
	LeidaCondition condition;

	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver receiver;
	private MyAmapLocation location;
	private int userType;

	// 四个显示位置的基准坐标（x, y）
	int [][]margin=new int[4][2];
	/**
	 * Adds random jitter to each anchor so items do not sit exactly on the slot coordinates.
	 */
	Random random = new Random();
	/**
	 * The current polling task; kept so requestSuccess and onDestroy can cancel it.
	 */
	private MyTimerTask task;
	/**
	 * Created in afterView and set back to null in onDestroy; requestSuccess checks for null, so
	 * no polling is scheduled after destruction.
	 */
	private Timer timer=null;
	/**
	 * Subtracted from scanning_items.getChildCount() to get the next slot index into margin, so it
	 * must equal the child count before any item is added.
	 */
	public static int framLayoutInitSize=4;

	public static ScanningFrg build(){
		return new ScanningFrg_();
	}

	@AfterViews
	public void afterView(){

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Starts the radar animation; items are added later, only after location upload succeeds
		// and polls return.
		scanningView.start(true);
		condition = new LeidaCondition();

		// userType comes from the hosting activity's intent and defaults to 1; 1 takes the avatar
		// from the user info, 2 from the stored company, and any other value leaves the image view
		// as laid out.
		userType = getActivity().getIntent().getIntExtra("userType", 1);
		if(userType == 1){
			UserInfo info = getUserInfo();
			if(info != null){
				String logo = info.userLogo;
				if(logo != null && !logo.equals("")){
					// The listener shows the default logo while loading and the failure drawable
					// on error; the image is requested at 60dp square.
					ImageLoader.ImageListener lis = ImageLoader.getImageListener(me_touxiang, R.drawable.driver_logo, R.drawable.image_fail_no_kuang);
					BaseVolley.getImageLoader(getActivity()).get(Rop.getSmallUrl(getActivity(), logo), lis, DimenTool.dip2px(getActivity(), 60.0F), DimenTool.dip2px(getActivity(), 60.0F));
				}else{
					me_touxiang.setImageResource(R.drawable.driver_logo);
				}
			}
		}else if(userType == 2){
			DDCompany info = UserDB.getDDcompany(getActivity());
			if(info != null){
				String logo = info.cmpny.logo;
				if(logo != null && !logo.equals("")){
					ImageLoader.ImageListener lis = ImageLoader.getImageListener(me_touxiang, R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
					BaseVolley.getImageLoader(getActivity()).get(Rop.getSmallUrl(getActivity(), logo), lis, DimenTool.dip2px(getActivity(), 60.0F), DimenTool.dip2px(getActivity(), 60.0F));
				}else{
					me_touxiang.setImageResource(R.drawable.dispatch_logo);
				}
			}
		}
		// Only starts locating; polling does not begin until a fix is uploaded and requestSuccess
		// schedules the task.
		getLocation();
		// A daemon timer, so its thread does not keep the process alive; it must exist before
		// requestSuccess runs or no polling is scheduled.
		timer  = new Timer(true);

		// Slot 3 is top-left at (15dp, 70dp); slot 2 adds half the screen width to x; slots 1 and
		// 0 are the bottom pair at 30dp plus half the screen height. Example: width 1080px at
		// density 3 gives slot 2 an x of 45 + 540 = 585px.
		margin[3][0]=DimenTool.dip2px(getActivity(), 15.0F);
		margin[3][1]=DimenTool.dip2px(getActivity(), 70.0F);


		margin[2][0]=DimenTool.dip2px(getActivity(), 15.0F)+DimenTool.getWidthPx(getActivity())/2;
		margin[2][1]=DimenTool.dip2px(getActivity(), 70.0F);

		margin[1][0]=DimenTool.dip2px(getActivity(), 15.0F);
		margin[1][1]=DimenTool.dip2px(getActivity(), 30.0F)+DimenTool.getHeightPx(getActivity())/2;

		margin[0][0]=DimenTool.dip2px(getActivity(), 15.0F)+DimenTool.getWidthPx(getActivity())/2;
		margin[0][1]=DimenTool.dip2px(getActivity(), 30.0F)+DimenTool.getHeightPx(getActivity())/2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while scanning; the flag is set on the activity window and is not
		// cleared in this class.
		getActivity().getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is done by hand here and removed in onStop, so bus events are delivered
		// only while the fragment is started; isRegisterBus returns false to match.
		getBus().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		getBus().unregister(this);
	}

	@Override
	protected boolean isRegisterBus() {
		return false;
	}

	public void getLocation(){
		// Cleared so a previous fix is not used before the new broadcast arrives.
		location = null;
		getActivity().startService(new Intent(getActivity(), LocationService.class));
		startLocation();
	}

	private void startLocation()  {
		// Registers the receiver only once, however often getLocation is called.
		if(broadcastManager == null && receiver == null){
			broadcastManager = LocalBroadcastManager.getInstance(getActivity());
			// 接收定位服务发出的位置广播
			IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if(getActivity() != null || intent == null){
						Gson gson = new Gson();
						// The fix arrives as JSON in the "location" extra and is parsed with Gson
						// into MyAmapLocation.
						String strLocation = intent.getStringExtra("location");
						location = gson.fromJson(strLocation, MyAmapLocation.class);
						// A fix with latitude and longitude both zero is treated as a failure: a
						// one-button dialog explains how to grant location permission and the
						// service keeps running; any other fix is uploaded and the service
						// stopped.
						if(location.latitude == 0 && location.longitude == 0){
							final OneBtnDialog dialog = new OneBtnDialog(getActivity());
							dialog.setTitle("开启定位权限");
							dialog.setMessage("\"检测到定位失败，请尝试以下路径开启定位权限:\n安全中心→授权管理→应用权限管理→应用管理→司机宝→定位→\n允许；或者\n360卫士→防隐私泄露→软件隐私权限管理→按软件查看→司机宝→定位→允许；或者\n360卫士→安全防护→隐私行为监控→软件隐私权限管理→司机宝→定位→允许。");
							dialog.setPositiveBtn("知道了", new OneBtnDialog.OnOneBtnClickLisenner() {

								@Override
								public void OnBtnClick(
										DialogInterface dialog) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}else{
							uploadLocation(location);
							getActivity().stopService(new Intent(getActivity(), LocationService.class));
						}
					}
				}
			};
			broadcastManager.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void uploadLocation(final MyAmapLocation location) {
		// The body is built in getBody, so the session and coordinates are read when Volley
		// serializes the request, not when it is queued.
		RequestQueue rQueue = BaseVolley.getRequestQueue(getActivity());
		String URL = HttpTool.URL + "/user/info_openAroundUserByRadar";
		StringRequest request = new StringRequest(Request.Method.POST, URL, UploadSuccessLinterer(),UploadErrorLinterer(), ClientInfo.build(getActivity())) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				condition.altitude = location.altitude;//高度
				condition.devicetype = 4;//设备类型
				// Coordinates arrive in millionths of a degree; for example 31230416 × 1.0E-6
				// gives 31.230416.
				condition.longitude = (double) location.longitude * 1.0E-6D;
				condition.latitude = (double) location.latitude * 1.0E-6D;
				condition.geotype = 2;
				condition.session = updateUserSession();

				String str = new Gson().toJson(condition);
				// If UTF-8 encoding fails, the body stays null and is sent that way.
				byte[] data = null;
				try {
					data = str.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				UserInfo info = getUserInfo();
				return info.sessionID;
			}
		};
		// 5000 ms timeout, one retry, backoff multiplier 1.0, so the retry also gets 5000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				1,
				1.0F));
		// Tagged with this fragment so its requests can be found in the shared queue by that tag.
		request.setTag(this);
		rQueue.add(request);
	}


	private Response.ErrorListener UploadErrorLinterer() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				requestNetError();
			}
		};
	}

	private StringRequest.MyListener<String> UploadSuccessLinterer() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request request) {
				try {
					Gson gson = new Gson();
					Result result = gson.fromJson(response, Result.class);
					// Status 0 starts polling through requestSuccess; 20 or 21 hand the request to
					// SessionHelper with a runnable that calls requestError; any other status, or
					// malformed JSON, shows the error toast.
					if (result.resultStatus == 0) {// 上报成功
						requestSuccess();
					}
					else if (result.resultStatus == 20 || result.resultStatus == 21) {//session问题
						SessionHelper sessionHelper = SessionHelper.init(getActivity());
						sessionHelper.updateSession(request, new Runnable() {
							@Override
							public void run() {
								requestError();
							}
						});
						return;
					} else {
						requestError();
					}
				} catch (JsonSyntaxException e) {
					requestError();
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Sends the shared condition with only the session refreshed; location fields keep the values
	 * set by the last upload.
	 */
	public void getLeidaList(){
		RequestQueue rQueue = BaseVolley.getRequestQueue(getActivity());
		String URL = HttpTool.URL + "/user/info_searchAroundUserByRadar";
		StringRequest request = new StringRequest(Request.Method.POST, URL, successLinterer(),errorLinterer(), ClientInfo.build(getActivity())) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				condition.session = updateUserSession();
				String str = new Gson().toJson(condition);
				byte[] data = null;
				try {
					data = str.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				UserInfo info = getUserInfo();
				return info.sessionID;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		request.setTag(this);
		rQueue.add(request);
	}

	@Override
	public void requestNetError() {
		toastInfo("定位失败，请稍后重试");
	}

	@Override
	public void requestSuccess() {
		// Cancels any earlier task so repeated successful uploads never stack pollers; the first
		// poll runs after 1 s and then every 6 s on the timer thread.
		if(timer != null){
			if(task!= null){
				task.cancel();
			}
			task = new MyTimerTask();
			timer.schedule(task, 1000, 6000);
		}
	}

	@Override
	public void requestError() {
		toastInfo("定位失败，请稍后重试");
	}

	private Response.ErrorListener errorLinterer() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toastInfo("获取好友失败！");
			}
		};
	}

	/**
	 * Errors from the close request in onDestroy are ignored.
	 */
	private Response.ErrorListener errorCloseLinterer() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	private StringRequest.MyListener<String> successLinterer() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				try {
					Gson gson = new Gson();
					// The TypeToken is needed so Gson deserializes the generic data field into
					// RaderResult instead of a map.
					Result<RaderResult> result = gson.fromJson(response, new TypeToken<Result<RaderResult>>() {}.getType());
					// A nonzero status or missing data changes nothing on screen.
					if(result.resultStatus == 0 && result.data != null){
						progressDriverData(result.data.userList);
						progressDispatchData(result.data.groupList);
					}
				} catch (JsonSyntaxException e) {
					requestError();
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * Merges by userCode: on a match the new rel is copied onto the object already shown, the
	 * entry is removed from the incoming list and the view refreshed; j-- keeps the element that
	 * slides into index j from being skipped. Example: userList [A], users [A', B] sets A.rel to
	 * A'.rel, leaves [B], and B goes to the next free slot.
	 */
	public void progressDriverData(List<DDDriver> users){
		if(users != null){
			if(userList != null && userList.size() > 0){
				for(int i = 0; i < userList.size(); i++){
					DDDriver driver = userList.get(i);
					for(int j = 0; j < users.size(); j++){
						DDDriver driver2 = users.get(j);
						if(driver.user.userCode.equals(driver2.user.userCode)){
							driver.rel = driver2.rel;
							users.remove(j);
							j--;
							updateItem(driver, null);
						}
					}
				}
				// Slot index is the child count minus framLayoutInitSize; addDriver ignores any
				// index past the last anchor.
				for(int j = 0; j < users.size()&&scanning_items.getChildCount()-framLayoutInitSize<=margin.length; j++){
					addDriver(scanning_items.getChildCount()-framLayoutInitSize, users.get(j));
					userList.add(users.get(j));
				}
			}else{
				userList = new ArrayList<DDDriver>();
				for(int j = 0; j < users.size()&&scanning_items.getChildCount()-framLayoutInitSize<=margin.length; j++){
					addDriver(scanning_items.getChildCount()-framLayoutInitSize, users.get(j));
					userList.add(users.get(j));
				}
			}
		}
	}
	/**
	 * Same merge as for drivers, keyed by groupCode; groups share the slot counter with drivers,
	 * so they take whichever slots drivers left free.
	 */
	public void progressDispatchData(List<MyGroup> myGroups){
		if(myGroups != null){
			if(groupList == null){
				groupList = new  ArrayList<MyGroup>();
				for(int j = 0; j < myGroups.size()&&scanning_items.getChildCount()-framLayoutInitSize<=margin.length; j++){
					addMyGroup(scanning_items.getChildCount()-framLayoutInitSize, myGroups.get(j));
					groupList.add(myGroups.get(j));
				}
			}else{
				for(int i = 0; i < groupList.size(); i++){
					MyGroup driver = groupList.get(i);
					for(int j = 0; j < myGroups.size(); j++){
						MyGroup driver2 = myGroups.get(j);
						if(driver.group.groupCode.equals(driver2.group.groupCode)){
							driver.relation = driver2.relation;
							myGroups.remove(j);
							updateItem(null, driver);
							j--;
						}
					}
				}
				for(int j = 0; j < myGroups.size() && scanning_items.getChildCount()-framLayoutInitSize<=margin.length; j++){
					addMyGroup(scanning_items.getChildCount()-framLayoutInitSize, myGroups.get(j));
					groupList.add(myGroups.get(j));
				}
			}
		}
	}
	/**
	 * Matches views by identity (==) against the tag, so callers must pass the same object stored
	 * as the tag; this is why merges copy relations onto the existing objects instead of replacing
	 * them.
	 */
	private void updateItem(DDDriver driver, MyGroup dispatcher){
		for(int i= 0; i < scanning_items.getChildCount(); i++){
			View view = scanning_items.getChildAt(i);
			if(driver != null){
				if(view.getTag() == driver){
					((ScanningItem)view).update();
				}
			}else if(dispatcher != null){
				if(view.getTag() == dispatcher){
					((ScanningItem)view).update();
				}
			}
		}
	}
	/**
	 * Shape of the search response's data field, filled by Gson.
	 */
	class RaderResult{
		List<MyGroup> groupList;
		List<DDDriver> userList;
	}
	/**
	 * Serialized by Gson as the JSON body, together with the inherited session field.
	 */
	public static class LeidaCondition extends BaseRequestCondition{
		double altitude;
		int devicetype;
		double longitude;
		double latitude;
		int geotype;
	}
	@Override
	public void onDestroy() {
		// The close request's body does not refresh the session, so it carries whatever session
		// the last upload or poll put into condition.
		RequestQueue rQueue = BaseVolley.getRequestQueue(getActivity());
		String URL = HttpTool.URL + "/user/info_closeAroundUserByRadar";
		StringRequest request = new StringRequest(Request.Method.POST, URL, new StringRequest.MyListener<String>(),errorCloseLinterer(), ClientInfo.build(getActivity())) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				String str = new Gson().toJson(condition);
				byte[] data = null;
				try {
					data = str.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return data;
			}
			
			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}
			
			@Override
			public String updateUserSession() {
				UserInfo info = getUserInfo();
				return info.sessionID;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		request.setTag(this);
		rQueue.add(request);

		// The timer is cancelled and nulled before the receiver and service are released, so no
		// poll or upload starts a new task afterwards.
		if(timer!=null){
			timer.cancel();
			timer = null;
			if(task!= null){
				task.cancel();
			}
		}
		if(broadcastManager != null && receiver != null){
			broadcastManager.unregisterReceiver(receiver);
		}
		getActivity().stopService(new Intent(getActivity(), LocationService.class));
		super.onDestroy();
	}
	/**
	 * Each run issues one search request; results are handled by successLinterer.
	 */
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			getLeidaList();
		}
	}
	/**
	 * x is the slot index; the item is placed at the anchor plus 0–99 px right and 0–79 px down,
	 * tagged with the driver for updateItem, and opens the friend dialog on tap.
	 */
	private void addDriver(int x, final DDDriver driver){
		if(x<=margin.length-1){
			int [] m= margin[ x];
			ScanningItem item = new ScanningItem(getActivity(), null);
			item.setIsSiji(true);
			item.setDriverAndGroup(driver, null);
			FrameLayout.LayoutParams btnLytp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			btnLytp.leftMargin = m[0] + random.nextInt(100);
			btnLytp.topMargin = m[1] + random.nextInt(80);
			item.setLayoutParams(btnLytp);
			item.setTag(driver);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(driver, null);
				}
			});
			scanning_items.addView(item);
		}
	}

	/**
	 * Group counterpart of addDriver, with the same slot check, jitter and tagging, but marked as
	 * not a driver.
	 */
	private void addMyGroup(int x, final MyGroup group){
		if(x<=margin.length-1){
			int [] m= margin[ x];
			ScanningItem item = new ScanningItem(getActivity(), null);
			item.setIsSiji(false);
			item.setDriverAndGroup(null, group);
			FrameLayout.LayoutParams btnLytp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			btnLytp.leftMargin = m[0] + random.nextInt(100);
			btnLytp.topMargin = m[1] + random.nextInt(80);
			item.setLayoutParams(btnLytp);
			item.setTag(group);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(null, group);
				}
			});
			scanning_items.addView(item);
		}
	}
	private void showDialog(DDDriver driver, MyGroup group){
		// Passes the current user's code and type; exactly one of driver or group is non-null,
		// depending on which item was tapped.
		LeidaHaoyouDialog haoyouDialog = new LeidaHaoyouDialog(getActivity());
		haoyouDialog.setUserCode(getUserInfo().userCode);
		haoyouDialog.setDriver(driver);
		haoyouDialog.setUserType(getUserInfo().userType);
		haoyouDialog.setMyGroup(group);
		haoyouDialog.show();
	}
	@Subscribe
	public void recieveNewDirver(NewGroupProgressor.NewContactsEvent event) {
		UserInfo info = getUserInfo();
		if(info != null){
			// Only events whose myCode is the current user are applied; a driver updates only
			// groups, a group account updates groups and drivers, and each list stops at the first
			// match.
			if(event.contacts.myCode.equals(info.userCode)){
				if (info.userType == UserInfo.USERTYPE_DRIVER) {
					//根据目标编码找到对应的专线，更新关系
					if (groupList != null) {
						for (int i = 0; i < groupList.size(); i++) {
							if (groupList.get(i).group.groupCode.equals(event.contacts.targetCode)) {
								groupList.get(i).relation = event.contacts.relation;
								updateItem(null, groupList.get(i));
								break;
							}
						}
					}
				} else if (info.userType == UserInfo.USERTYPE_DDGROUP) {
					if (groupList != null) {
						for (int i = 0; i < groupList.size(); i++) {
							if (groupList.get(i).group.groupCode.equals(event.contacts.targetCode)) {
								groupList.get(i).relation = event.contacts.relation;
								updateItem(null, groupList.get(i));
								break;
							}
						}
					}
					if (userList != null) {
						for (int i = 0; i < userList.size(); i++) {
							if (userList.get(i).user.userCode.equals(event.contacts.targetCode)) {
								userList.get(i).rel = event.contacts.relation;
								updateItem(userList.get(i), null);
								break;
							}
						}
					}
				}
			}
		}
	}

	//当前用户类型为2时：更新对应司机的关系
	@Subscribe
	public void receiveDDOprateDriver(final DDOprateDriverService.DDOprateDriverEvent event){
		// Only a group account applies this event, updating the first driver whose userCode
		// matches.
		if(getUserInfo().userType == UserInfo.USERTYPE_DDGROUP){
			if(userList != null){
				for(int i = 0; i < userList.size(); i++){
					if(userList.get(i).user.userCode.equals(event.userCode)){
						userList.get(i).rel = event.relation;
						updateItem(userList.get(i), null);
						break;
					}
				}
			}else{
				if(getUserInfo().userType == UserInfo.USERTYPE_DRIVER){
				}
			}
		}
	}

	//更新对应专线的关系
	@Subscribe
	public void driverOprateDDEvent(DriverOprateDDService.DriverOprateDDEvent event){
		// Applied whatever the user type; only the first group with a matching groupCode is
		// updated and refreshed.
		if(groupList != null){
			for(int i = 0; i < groupList.size(); i++){
				if(groupList.get(i).group.groupCode.equals(event.groupCode)){
					groupList.get(i).relation = event.relation;
					updateItem(null, groupList.get(i));
					break;
				}
			}
		}
	}
}
