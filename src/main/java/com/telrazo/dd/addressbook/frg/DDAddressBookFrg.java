/*
 * Shows the user's rosters and contact drivers in one sticky-header list, either as a browsable
 * address book or, when built with isToSelectSiji, as a multi-select picker. afterView builds the
 * header, footer and adapter. getDBDriverList then reads drivers from the local spell database off
 * the main thread and posts a GetDriverResult, which ReceiveDrivers turns into letter start
 * indexes, last-in-group flags and preselection. Rosters come from the group.roster.query request
 * through getRosterList and RequestOkListener, and they always occupy the adapter positions before
 * the drivers. Selection changes pass through updateSiji into updateShuliang, which posts the
 * chosen user and roster codes as a DDShuLiangFrg.UpdateEvent, while the location receiver from
 * onResume feeds distance display and the location upload callbacks.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDRoster;
import com.telrazo.dd.item.DDAddressBookDriverItem;
import com.telrazo.dd.item.DDAddressBookGroupItem;
import com.telrazo.dd.main.activity.DDAddDriverActivity;
import com.telrazo.dd.main.activity.DDAroundDriverActivity;
import com.telrazo.dd.main.activity.DDCarGroupActivity;
import com.telrazo.dd.main.activity.DDCmyRelationActivity;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.main.activity.DDGroupDetailActivity;
import com.telrazo.dd.main.activity.DDNewDriverActivity;
import com.telrazo.dd.main.activity.DDSelectAroundDriverActivity;
import com.telrazo.dd.main.activity.DDSelectSijiActivity;
import com.telrazo.dd.main.activity.DDTongZhiListActivity;
import com.telrazo.dd.pub.frg.DDSearchLayoutFrg;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDaoSession_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.dd.tongzhi.frg.TongZhiChoicePersonFrg;
import com.telrazo.dd.widget.FastIndexingBar;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.GetFirstLetterDriverService;
import com.telrazo.ixlebex.util.PinYin;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.UploadLocationHelp;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.PullToRefreshStickListView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements FastIndexingBar's letter listener so the side bar can jump into the driver rows. The
 * outcome of each location upload arrives through the overridden request* callbacks of
 * UploadLocationHelp.
 */
@EFragment(R.layout.dd_frg_address_book)
public class DDAddressBookFrg extends UploadLocationHelp implements FastIndexingBar.OnTouchLetterChangeListener{
	/**
	 * True when built as a picker. In that mode row clicks toggle selection, pull-to-refresh is
	 * off and the title view is hidden.
	 */
	private boolean isToSelect = false;
	StickyListHeadersListView normalListView;
	MyStickyAdapter adapter;
	List<String> directory; //用于sticky字母栏
	@ViewById(R.id.stickyList)
	PullToRefreshStickListView listView;
	@ViewById(R.id.letter_bar)
	FastIndexingBar letterBar;
	@ViewById(R.id.tv_curr_letter)
	TextView  tvCurrLetter;
	/**
	 * Maps a first letter, or "#" for a blank one, to the index in bigUserList of the first driver
	 * with that letter. ReceiveDrivers rebuilds it and getIndex reads it.
	 */
	private HashMap<String, Integer> indexMap;
	@ViewById(R.id.tosearhED) 
	RelativeLayout tosearhED;
	private TextView countTV;  //未读个数标识
	@ViewById(com.telrazo.push.R.id.title)
	View titleView;
	//车组ID组
	private ArrayList<String> groupRosters;
	
	//已选中的司机Codelist
    private ArrayList<String> usercodeList;
	//要显示并勾选的司机Codelist
	private ArrayList<String> usercodeList_fromSend;
	
	//全选 
	private CheckBox checkB;
	private TextView totalTextView;
		
	//在联系人中选择司机，所需字段
	List<DDRoster> driverGroupList;
	/**
	 * Driver rows, shown after all roster rows. ReceiveDrivers replaces this list with a new
	 * object, so code must read the field each time rather than keep an old reference.
	 */
	List<DDBigDriver_V2> bigUserList;
	/** 本地经纬度 */
	ReqeustDriverCondition condition;
	
	private String title;
	/**
	 * Copied from isToSelect; getRosterList shows the loading dialog only while this is set.
	 */
	private boolean isShowDia;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver locationReceiver;
	/**
	 * Created in afterView and set to null in onPause, so every use checks it for null first.
	 */
	private LoadingDialog prodia = null;
	/**
	 * Driver count that the footer shows as the number before "位联系人".
	 */
	private int totalDriver;
	private ILoadingLayout layoutStart;
	/**
	 * Starts from the "isToAll" intent extra; updateShuliang later overwrites it from checkB.
	 */
	private boolean isToAll = false;
	public static DDAddressBookFrg build(boolean isToSelectSiji,String title,boolean isNeedArea)
	{
		DDAddressBookFrg frg = new DDAddressBookFrg_();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isToSelectSiji", isToSelectSiji);
		bundle.putString("title",title);
		bundle.putBoolean("isNeedArea",isNeedArea);
		frg.setArguments(bundle);
		return frg;
	}

	/**
	 * Takes the loading layout proxy for the pull-from-start end only; startDaoshu and
	 * ReceiveDrivers later swap its label for the success text. Each pull calls this again so the
	 * refreshing label is reset.
	 */
	private void setRefreshLable()
	{
		layoutStart = listView.getLoadingLayoutProxy(true, false);
		layoutStart.setRefreshingLabel("正在更新通讯录");
	}

	/**
	 * Otto handler for title bar buttons, matched by their label text. Each branch logs an
	 * analytics event and starts its activity with request code 110.
	 */
	@Subscribe
	public void clickButton(TitleFragment.TitleButton button)
	{
		if (button.name.equals("添加"))
		{
			MobclickAgent.onEventValue(getActivity(),"0402", null, 1);
			Intent intent = DDAddDriverActivity.intentBuilder(getActivity());
			startActivityForResult(intent,110);

		}else if(button.name.equals("筛选"))
		{
			MobclickAgent.onEventValue(getActivity(), "0401", null, 1);
			Intent intent = DDAroundDriverActivity.intentBuilderr(getActivity());
			intent.putExtra("inMyGroup", true);
			startActivityForResult(intent,110);
		}
	}

	/**
	 * Waits 4000 ms, then ends the refresh whatever the location service has done: it dismisses
	 * the loading dialog, completes the pull and relabels it. The span covers characters 0 to 4,
	 * the four characters before the newline. Its size is 13 dip while attached and a fixed 7 px
	 * otherwise, because dip2px needs a context.
	 */
	private void startDaoshu()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				if(prodia != null){
					prodia.dismiss();	
				}
				if (listView != null)
				{
					listView.onRefreshComplete();
					SpannableString string = new SpannableString("刷新成功" + "\n");
					if (getActivity() != null){
						string.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(getActivity(), 13f)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						string.setSpan(new AbsoluteSizeSpan(7), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					layoutStart.changeRefreshingLabel(string);
				}
			}
		},4000);

	}

	/**
	 * Sets isSee on the posted event object, then starts a background reload from the local
	 * database whenever the driver service reports a change.
	 */
	@Subscribe
	public void ServiceUpdate(DDOprateDriverService.DDRefreshBookEvent event){
		event.isSee = true;
		getDBDriverList();
	}

	/**
	 * Steps run in order: read intent extras, build the footer, wire pull refresh, read the
	 * arguments and set up the header for the mode. Only after that are the lists and adapter
	 * created and the first load started. The lists must exist before setAdapter, because getCount
	 * reads both sizes.
	 */
	@AfterViews
	public void afterView()
	{	
		indexMap = new HashMap<String, Integer>();
		//返回的所有选中司机code
		usercodeList = getActivity().getIntent().getStringArrayListExtra("usercodeList");
		//由发送通知界面跳转过来，传递可选司机code_From
		usercodeList_fromSend = getActivity().getIntent().getStringArrayListExtra("usercodeList_fromsend");

		// Roster codes to preselect; RequestOkListener applies them only when this list has
		// entries.
		groupRosters = getActivity().getIntent().getStringArrayListExtra("rosterCodeList");
		isToAll = getActivity().getIntent().getBooleanExtra("isToAll",false);
		setRefreshLable();
		layoutStart.setPullLabel("下拉即可刷新");
		layoutStart.setReleaseLabel("松开即可刷新");
		listView.setScrollingWhileRefreshingEnabled(true);
		// The footer is a 70 dip non-clickable row under the last driver that shows the contact
		// count.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 70));
		totalTextView = new TextView(getActivity());
		totalTextView.setText(totalDriver+"位联系人");
		totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		totalTextView.setGravity(Gravity.CENTER);
		totalTextView.setTextColor(Color.parseColor("#8c8c8c"));
		totalTextView.setBackgroundColor(Color.parseColor("#e6e6e6"));
		totalTextView.setClickable(false);
		totalTextView.setLayoutParams(params);
		listView.setSuccessImageId(R.drawable.refresh_success);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
				setRefreshLable();
				getActivity().startService(new Intent(getActivity(), LocationService.class));
				startDaoshu();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StickyListHeadersListView> refreshView) {
			}
		});
		normalListView = listView.getRefreshableView();
		normalListView.addFooterView(totalTextView);
		prodia = new LoadingDialog(getActivity());
		prodia.setMessage("加载数据中...");

		// The arguments may be absent. The picker flags then stay false and the title falls back
		// to the default text.
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			isToSelect = bundle.getBoolean("isToSelectSiji");
			isShowDia = isToSelect;
			title = bundle.getString("title");
		}
		if(TextUtils.isEmpty(title))
		{
			title = "选择司机(可多选)";
		}

		// condition's lat and lon start at 0, which getView treats as no location yet.
		condition  = new ReqeustDriverCondition();
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		boolean isNeedArea  =false;
		if(bundle != null)
		{
			isNeedArea = bundle.getBoolean("isNeedArea");
		}
		// tosearhED leads to the around-driver picker through toearch, and it appears only when
		// isNeedArea was passed.
		if(isNeedArea)
		{
			tosearhED.setVisibility(View.VISIBLE);
		}else
		{
			tosearhED.setVisibility(View.GONE);
		}
		
		if(isToSelect)  //选择司机
		{		
			// Picker mode: pulling is disabled, the host title is hidden and a 60 dip header row
			// acts as select-all.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);	
			titleView.setVisibility(View.GONE);
			View headView = getActivity().getLayoutInflater().inflate(R.layout.dd_view_addressbook_headview2, null);
			AbsListView.LayoutParams rlParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 60));
			headView.setLayoutParams(rlParams);

			// The header and footer go in before the setAdapter call further down, because before API 19
			// ListView rejects headers added after an adapter is set. The header also shifts every
			// position by one, which getIndex accounts for.
			normalListView.addHeaderView(headView);
			checkB = (CheckBox)headView.findViewById(R.id.checkb);
			// The box starts checked when the caller passed isToAll.
			checkB.setChecked(isToAll);
			headView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					MobclickAgent.onEventValue(getActivity(), "01010201", null, 1);
					// The checkbox state before the click sets the direction: checked clears every
					// roster and driver, unchecked selects them all. The box is flipped
					// afterwards, and updateShuliang then reads the new state as isToAll.
					if(checkB.isChecked())
					{
						if (driverGroupList != null) {
							for (int i = 0; i < driverGroupList.size(); i++) 
							{
								driverGroupList.get(i).isSelect = false;
							}
						}

						if (bigUserList != null) {

							for (int i = 0; i < bigUserList.size(); i++) 
							{
								bigUserList.get(i).isSelected = false;
							}
						}
					}else
					{
						if (driverGroupList != null) {
							for (int i = 0; i < driverGroupList.size(); i++) 
							{
								driverGroupList.get(i).isSelect = true;
							}
						}

						if (bigUserList != null) {

							for (int i = 0; i < bigUserList.size(); i++) 
							{
								DDBigDriver_V2 driver = bigUserList.get(i);
								driver.isSelected = true;
							}
						}
					}
					adapter.notifyDataSetChanged();
					checkB.setChecked(!checkB.isChecked());
					updateShuliang();
				}
			});
			// Rosters of type DDCarGroupFrg.DRIVER_ROSTER are requested here when picker mode
			// starts. Outside picker mode, only the rename and delete responses call
			// getRosterList.
			getRosterList(DDCarGroupFrg.DRIVER_ROSTER);			
		}else
		{ 
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// Browse mode puts a title fragment with an add button and a search fragment into
			// child containers. One commit after both branches applies the transaction.
			TitleFragment titleFrg = TitleFragment.build("物流圈", true, new TitleFragment.TitleButton(R.drawable.black_add_icon_selector,"添加"));
			ft.replace(com.telrazo.push.R.id.title, titleFrg);
			ft.replace(R.id.search, DDSearchLayoutFrg.build());

			View v = getActivity().getLayoutInflater().inflate(R.layout.dd_view_addressbook_headview, null);
			normalListView.addHeaderView(v);

			LinearLayout cmyRelationLayout = (LinearLayout)v.findViewById(R.id.cmyRelationLayout);//常联公司
			cmyRelationLayout.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MobclickAgent.onEventValue(getActivity(), "0405", null, 1);
					Intent intent = DDCmyRelationActivity.intentBuilder(getActivity());
					startActivityForResult(intent,110);
				}
			});

			LinearLayout layout = (LinearLayout)v.findViewById(R.id.sendMsg);//发送消息
			// The send-message row is hidden for USERTYPE_DDMEM users and shown for everyone else.
			if(getUserInfo().userType==UserInfo.USERTYPE_DDMEM) {
				layout.setVisibility(View.GONE);
			}else {
				layout.setVisibility(View.VISIBLE);
			}
			layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					MobclickAgent.onEventValue(getActivity(), "0404", null, 1);
					Intent intent = DDTongZhiListActivity.IntentBuild(getActivity());
					startActivityForResult(intent,110);
				}
			});

			LinearLayout createLayout = (LinearLayout) v.findViewById(R.id.carGroup);
			createLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEventValue(getActivity(), "0406", null, 1);
					Intent intent = DDCarGroupActivity.intentBuilder(getActivity());
					startActivityForResult(intent,110);
				}
			});

			LinearLayout newsijiLL = (LinearLayout)v.findViewById(R.id.newsijiLL);//新联系人
			newsijiLL.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					MobclickAgent.onEventValue(getActivity(), "0403", null, 1);
					Intent intent = DDNewDriverActivity.intentBuilder(getActivity());
					// This row uses request code 301, unlike the 110 of the other header rows.
					startActivityForResult(intent,301);
				}
			});
			// countTV exists only in browse mode, which is why setCount does nothing in picker
			// mode.
			countTV = (TextView)v.findViewById(R.id.countTV);
		}

		ft.commit();
		letterBar.setOnTouchLetterChangeListener(this);
		directory = new ArrayList<String>();
		bigUserList = new ArrayList<DDBigDriver_V2>();
		driverGroupList = new ArrayList<DDRoster>();
		adapter = new MyStickyAdapter();
		normalListView.setAdapter(adapter);
		normalListView.setDrawingListUnderStickyHeader(true);
		normalListView.setAreHeadersSticky(true);

		// Both modes load drivers from the local database and start LocationService immediately.
		// setCount then fills the new-contact badge.
		if (!isToSelect) {
			getDBDriverList();
			getActivity().startService(new Intent(getActivity(), LocationService.class));
		}else if(isToSelect){
			getDBDriverList();
			getActivity().startService(new Intent(getActivity(), LocationService.class));
		}
		setCount();

	}


	/**
	 * Bus version of the header's select-all click, with the same direction rule. It relies on
	 * checkB, which only picker mode creates.
	 */
	@Subscribe
	public void choiceAllEvent(TongZhiChoicePersonFrg.ChoiceAllEvent event){
		if(checkB.isChecked())
		{
			if (driverGroupList != null) {
				for (int i = 0; i < driverGroupList.size(); i++) {

					driverGroupList.get(i).isSelect = false;
				}
			}

			if (bigUserList != null) {

				for (int i = 0; i < bigUserList.size(); i++) {

					bigUserList.get(i).isSelected = false;
				}
			}
		}else
		{
			if (driverGroupList != null) {
				for (int i = 0; i < driverGroupList.size(); i++) {

					driverGroupList.get(i).isSelect = true;
				}
			}

			if (bigUserList != null) {

				for (int i = 0; i < bigUserList.size(); i++) {

					DDBigDriver_V2 driver = bigUserList.get(i);
					driver.isSelected = true;
				}
			}
		}
		adapter.notifyDataSetChanged();
		checkB.setChecked(!checkB.isChecked());
		updateShuliang();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Background
	public void getDBDriverList()
	{
		DDSpellDaoSession_V2 mDaoSession = DDSpellDriverDBHelper_V2.getDaoSession(getActivity());
		DDBigDriverDao_V2 driverDao = mDaoSession.getDDBigDriverDao();
		final List<DDBigDriver_V2> tempList = driverDao.getAll();
		final List<String> spellList = driverDao.getFirstLetterList();
		if (tempList != null && !tempList.isEmpty()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					directory.addAll(spellList);
					bigUserList.clear();
					bigUserList.addAll(tempList);
					totalDriver = bigUserList.size();
					totalTextView.setText(totalDriver+"位联系人");
					tempList.clear();
					// In picker mode with isToAll, updateSiji marks every roster and driver
					// selected and posts the code lists; the loop after it sets the driver flags
					// once more.
					if(isToSelect && isToAll && bigUserList != null){
						final DDAddressBookDriverItem.SijiUpdateEvent event = new DDAddressBookDriverItem.SijiUpdateEvent();
						event.isToAll = isToAll;
						updateSiji(event);
						for(int i = 0 ; i < bigUserList.size() ; i++){
							bigUserList.get(i).isSelected = true;
						}

					}
					if (adapter == null) {
						adapter = new MyStickyAdapter();
						normalListView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					// Posting GetDriverResult hands bigUserList to ReceiveDrivers, which rebuilds
					// the letter index and selection flags. The refresh just above shows the rows
					// before that work happens.
					GetDriverResult event = new GetDriverResult();
					event.userList = bigUserList;
					getBus().post(event);
				}
			});
		}

	}

	/**
	 * startDaoshu closes any dialog and refresh after 4 seconds. The receiver registered here is
	 * unregistered in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startDaoshu();
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
		locationReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("error", "接收一次");
				Gson gson = new Gson();
				String locationString = intent.getStringExtra("location");
				MyAmapLocation location = gson.fromJson(locationString, MyAmapLocation.class);
				// Scales the received coordinates by 0.000001, so a field of 31230000 becomes
				// 31.23. getView uses them for distance, and the service is stopped after the
				// first broadcast, so one start yields one upload.
				condition.lat = location.latitude * 0.000001;
				condition.lon = location.longitude * 0.000001;
				uploadLocation(location);
				try {
					getActivity().stopService(new Intent(getActivity(), LocationService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		localBroadcastManager.registerReceiver(locationReceiver, filter);
		// A "driverOpQuan" flag in the "driverOperateMessage" preferences asks for a reload on
		// resume. It is cleared right after the reload starts, so it fires once.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("driverOperateMessage", Context.MODE_PRIVATE);
		boolean needRefresh = sharedPreferences.getBoolean("driverOpQuan", false);
		if(needRefresh){
			getDBDriverList();
			sharedPreferences.edit().putBoolean("driverOpQuan", false).commit();
		}
		setCount();
	}

	/**
	 * The chosen drivers come back in onActivityResult as result 303 for request 36.
	 */
	@Click(R.id.tosearhED)
	public void toearch()
	{
		Intent intent = DDSelectAroundDriverActivity.intentBuilderr(getActivity());
		intent.putExtra("isSelectSiji", true);
		startActivityForResult(intent, 36);
	}

	/**
	 * Long-press menu for a roster: item 0 asks for confirmation and then deletes, item 1 edits
	 * the name. A name must be non-empty and at most 15 characters; setLimit(15) caps the input
	 * and the length check applies the same rule.
	 */
	private void showOprateRoster(final DDRoster group)
	{
		List<String> list = new ArrayList<String>();
		list.add("删除该车组");
		list.add("更改车组名");
		ListDialog listDialog = new ListDialog(getActivity(), R.style.ListDialog);
		listDialog.setTitle("操作");
		listDialog.setDialog(list, new ListDialog.OnItemClickLisenner() {

			@Override
			public void onItemClick(int pos, DialogInterface dialog) {
				if(pos == 0)
				{
					TwoBtnDialog deleteDialog = new TwoBtnDialog(getActivity());
					deleteDialog.setTitle("删除分组");
					deleteDialog.setMessage("是否删除\"" + group.rostername + "\"这个分组?");
					deleteDialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {

						@Override
						public void OnBtnClick(DialogInterface dialog) {
							deleteGroup(group.rostercode);
						}
					});
					deleteDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

						@Override
						public void OnBtnClick(DialogInterface dialog) {
						}
					});
					deleteDialog.show();
				}else if(pos == 1)
				{
					final EditDialog diaED = new EditDialog(getActivity());
					diaED.setLimit(15);
					diaED.setTitle("更改车组名");
					diaED.setMessage(group.rostername);
					diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {

						@Override
						public void OnBtnClick(DialogInterface dialog) {
							String newName = diaED.getText();
							if(newName.equals(""))
							{
								toastInfo("车组名不能为空");
							}else if(newName.length() > 15)
							{
								toastInfo("车组名不能超过15位");
							}else
							{
								changeGroupName(group.rostercode, newName);
							}
						}
					});
					diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {

						@Override
						public void OnBtnClick(DialogInterface dialog) {
							diaED.dismiss();
						}
					});
					diaED.show();
				}
			}
		});
		listDialog.show();
	}

	/**
	 * Sends group.roster.update as form parameters. sign runs after the condition fields are
	 * merged, so it sees the full map. The request is tagged with this fragment.
	 */
	private void changeGroupName(final String rostercode, final String newName)
	{
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.OTHER_URL;
		RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, changeNameOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ChangeNameReq condition = new ChangeNameReq();
				condition.session = updateUserSession();
				condition.rostercode = rostercode;
				condition.rostername = newName;
				Map<String, String> map = getSysParams("group.roster.update", "1.0", HttpTool.APP_CODE);
				map.putAll(condition.getValueMap(condition));
				sign(map, HttpTool.APP_SECRET);
				return map;
			}

			@Override
			public String updateUserSession() {
				UserInfo userInfo = DDAddressBookFrg.this.getUserInfo();
				return userInfo.sessionID;
			}
		};
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	/**
	 * An unparsable body leaves result null and returns, with a toast only in develop builds.
	 * Success re-queries the rosters so the new name appears.
	 */
	private Response.Listener<String> changeNameOkListener(){
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				RopResult result = null;
				try {
					result = new Gson().fromJson(response, RopResult.class);
				} catch (JsonSyntaxException e) {
					if(MyApp.isDevelop){
						toastInfo("修改车组名称解析失败");
					}
				}
				if(result == null){
					return;
				}
				if(result.isSuccess())
				{
					getRosterList(DDCarGroupFrg.DRIVER_ROSTER);
				}else if(result.needToast())
				{
					toastInfo(result.getErrorMsg());
				}
			}
		};
	}

	/**
	 * Shows the loading dialog only in picker mode and only if it is not already showing. The
	 * reply goes to RequestOkListener and failures go to RequestErrorListener.
	 */
	private void getRosterList(final int rostertype)
	{
		if(prodia != null && !prodia.isShowing() && isShowDia){
			prodia.show();
		}
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.OTHER_URL;
		RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				DDCarGroupFrg.GetRosterCondition condition = new DDCarGroupFrg.GetRosterCondition();
				condition.session = updateUserSession();
				condition.rostertype = rostertype;
				Map<String, String> map = getSysParams("group.roster.query", "1.0", HttpTool.APP_CODE);
				map.putAll(condition.getValueMap(condition));
				sign(map, HttpTool.APP_SECRET);
				return map;
			}

			@Override
			public String updateUserSession() {
				UserInfo userInfo = DDAddressBookFrg.this.getUserInfo();
				return userInfo.sessionID;
			}
		};
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	private Response.ErrorListener RequestErrorListener(){
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(prodia != null && prodia.isShowing()){
					prodia.dismiss();
				}
				if(MyApp.isDevelop){
					toastInfo(error.toString());
				}else{
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	/**
	 * On success with a list, "我的车组" goes to the front of directory and the rosters replace
	 * driverGroupList. A null list clears both. A session failure hands the original request to
	 * SessionHelper.
	 */
	private StringRequest.MyListener<String> RequestOkListener(){
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				if(prodia != null && prodia.isShowing()){
					prodia.dismiss();
				}
				try {
					AddressBookData result = new Gson().fromJson(response, AddressBookData.class);
					if(result.isSuccess())
					{
						if(result.list != null)
						{
							directory.add(0, "我的车组");
							driverGroupList.clear();
							driverGroupList.addAll(result.list);
							// Picker mode drops rosters whose count is 0 or less. The loop runs
							// from the end, so removing index i never shifts an entry that has not
							// been checked yet.
							if(isToSelect)
							{
								//选择时不显示空车组
								for(int i = driverGroupList.size() - 1 ; i >= 0 ; i--){
									if(driverGroupList.get(i).count.intValue() <= 0){
										driverGroupList.remove(i);
									}
								}
							}
							// groupRosters sets each roster's isSelect only when it has entries;
							// otherwise rosters keep the isSelect they were parsed with.
							for(int i = 0 ; i < driverGroupList.size() ; i++){
								String rosterCode = driverGroupList.get(i).rostercode;
								if(groupRosters != null && !groupRosters.isEmpty())
								{
									if(groupRosters.contains(rosterCode))
									{
										driverGroupList.get(i).isSelect = true;
									}else{
										driverGroupList.get(i).isSelect = false;
									}
								}
							}
						}else{
							if(directory != null){
								directory.clear();
							}
							if(driverGroupList != null){
								driverGroupList.clear();
							}
						}
						// Even a success with no list recomputes the select-all box and reposts
						// the codes through updateSiji.
						DDAddressBookDriverItem.SijiUpdateEvent event = new DDAddressBookDriverItem.SijiUpdateEvent();
						event.isToAll = isToAll;
						updateSiji(event);
					}else if(result.isValidateSession())
					{
						SessionHelper.init(getActivity()).updateSession(request);
					}else if(result.needToast())
					{
						toastInfo(result.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					if(MyApp.isDevelop){
						toastInfo("获取通讯录json解析失败");
					}
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success, failure and parse errors alike. The 100 ms delay pushes
				// notifyDataSetChanged past the current callback.
				if (adapter == null) {
					adapter = new MyStickyAdapter();
					normalListView.setAdapter(adapter);
				}else{
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					}, 100);
				}
			}
		};
	}

	/**
	 * Adapter over two lists: positions below driverGroupList.size() are rosters (view type 0) and
	 * the rest are drivers (type 1). With 2 rosters and 5 drivers, position 4 shows
	 * bigUserList.get(2). The list view's own header and footer rows are not counted here.
	 */
	class MyStickyAdapter extends BaseAdapter implements  StickyListHeadersAdapter, SectionIndexer
	{
		@Override
		public int getCount() 
		{
			return bigUserList.size()+driverGroupList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return (position<driverGroupList.size()) ? driverGroupList.get(position).rostername:bigUserList.get(position-driverGroupList.size()).spellFirst;

		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public int getItemViewType(int position)
		{

			return (position<driverGroupList.size()) ? 0:1;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			View view;
			// A convertView is reused only when its tag is a roster item; each new item is tagged
			// with itself, so getTag returns the view to rebind.
			if (position<driverGroupList.size()) 
			{
				final DDRoster group = driverGroupList.get(position);
				final DDAddressBookGroupItem item;
				if(convertView!= null &&(convertView.getTag() instanceof DDAddressBookGroupItem) )
				{
					item = (DDAddressBookGroupItem)convertView.getTag();
				}else {
					item = DDAddressBookGroupItem.build(getActivity());
					view = item;
					view.setTag(view);
				}
				// In picker mode a click toggles isSelect and posts a SijiUpdateEvent, so
				// updateSiji recounts the selection and refreshes the checkbox.
				if(isToSelect)
				{
					item.updateSelectSiji(group);
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DDAddressBookDriverItem.SijiUpdateEvent event = new DDAddressBookDriverItem.SijiUpdateEvent();
							group.isSelect = !group.isSelect;
							adapter.notifyDataSetChanged();
							BusProvider.getInstance().post(event);
						}
					});
				}else{
					item.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							showOprateRoster(group);
							// Returning false leaves the long press unconsumed, so Android also
							// delivers the click when the finger lifts.
							return false;
						}
					});
					// The second argument is true only for the last roster row.
					item.update(driverGroupList.get(position),(position == driverGroupList.size()-1));
					final String title = item.getName();
					final int titleCount = item.getNameCount();
					item.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							Intent intent = DDGroupDetailActivity.intentBuilder(getActivity());
							intent.putExtra("groupCode", group.rostercode);
							intent.putExtra("title", title);
							intent.putExtra("titlecount", titleCount);
							startActivityForResult(intent, 311);
						}
					});
				}
				view = item;
			}else{
				final DDAddressBookDriverItem item;
				if(convertView != null && (convertView.getTag() instanceof DDAddressBookDriverItem)){
					item = (DDAddressBookDriverItem)convertView.getTag();
				}else{
					item = DDAddressBookDriverItem.builder(getActivity());					
					view = item;
					view.setTag(item);
				}
				// The driver index is the position minus the roster count, the same mapping
				// getItem uses.
				final DDBigDriver_V2 driver = bigUserList.get(position-driverGroupList.size());
				boolean isLast = driver.isLast;
				if(isToSelect)
				{
					item.updateSelectSiji(driver);
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DDAddressBookDriverItem.SijiUpdateEvent event = new DDAddressBookDriverItem.SijiUpdateEvent();
							driver.isSelected = !driver.isSelected;
							adapter.notifyDataSetChanged();
							BusProvider.getInstance().post(event);
						}
					});
				}else{
					item.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{

							Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
							intent.putExtra("usercode", bigUserList.get(position-driverGroupList.size()).userCode);
							startActivityForResult(intent,110);
						}
					});
					// Location is passed only once both coordinates are non-zero; before the first
					// broadcast the item gets null.
					if(condition.lat!= 0 && condition.lon != 0){
						item.updateToSmallImg(driver, isLast,new LatLng(condition.lat, condition.lon));
					}else{
						item.updateToSmallImg(driver, isLast,null);
					}
				}
				view = item;				
			}
			return view;
		}

		/**
		 * The sections are the directory entries, but both position lookups return 0. Letter
		 * jumping goes through indexMap and getIndex instead.
		 */
		@Override
		public Object[] getSections() 
		{
			return directory.toArray();
		}
		@Override
		public int getPositionForSection(int sectionIndex) {
			return 0;
		}
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
		/**
		 * Builds a fresh 30 dip TextView for every header and ignores convertView. Rosters share
		 * the "我的车组" header, and drivers show their first letter, or "#" when it is empty.
		 */
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent)
		{
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 30));
			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.parseColor("#8c8c8c"));
			textView.setBackgroundColor(Color.parseColor("#e6e6e6"));
			textView.setLayoutParams(params);
			textView.setTextSize(15);
			textView.setPadding(DimenTool.dip2px(getActivity(), 10), 0, 0, 0);
			
			convertView = textView;
			convertView.setTag(textView);
			if (position<driverGroupList.size()) 
			{
				textView.setText("我的车组");
			}else
			{
				String first = bigUserList.get(position-driverGroupList.size()).spellFirst;
				if (first != null && !TextUtils.isEmpty(first)) 
				{
					textView.setText(first);
				}else{
					textView.setText("#");
				}
			}

			return convertView;
		}

		/**
		 * Roster rows share id 0, and a driver's id is the char code of spellFirst, so 'B' gives
		 * 66 and adjacent drivers with one letter share a header. A missing spellFirst is filled
		 * here from the upper-cased pinyin of userName. If that pinyin is empty, substring throws
		 * and the id stays 0, the same as the roster header.
		 */
		@Override
		public long getHeaderId(int position) 
		{
			long headerId = 0;
			if (position<driverGroupList.size())
			{
				headerId = 0;
			}else{
				try {
					String spellFirst = bigUserList.get(position-driverGroupList.size()).spellFirst;
					if (TextUtils.isEmpty(spellFirst)) {
						bigUserList.get(position-driverGroupList.size()).spellFirst = PinYin.getPinYin(bigUserList.get(position-driverGroupList.size()).userName).toUpperCase().substring(0, 1);
					}
					headerId = bigUserList.get(position-driverGroupList.size()).spellFirst.charAt(0);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			return headerId;
		}
	}

	/**
	 * Both values stay 0 until the location receiver sets them.
	 */
	public class ReqeustDriverCondition extends BaseRequestCondition{
		double lat;
		double lon;
	}

	/**
	 * Carries a driver list from getDBDriverList to ReceiveDrivers; a null userList makes
	 * ReceiveDrivers show an empty list with count 0.
	 */
	public static class GetDriverResult
	{
		public boolean ishaveData;
		public List<DDBigDriver_V2> userList;
	}


	/**
	 * Gson target for the roster query reply; list may be null, which RequestOkListener treats as
	 * no rosters.
	 */
	public class AddressBookData extends RopResult{
		List<DDRoster> list;
	}

	/**
	 * Fields are turned into request parameters by getValueMap in changeGroupName.
	 */
	public static class ChangeNameReq extends BaseRequestCondition{
		/** 车组id */
		public String rostercode;

		/** 车组名 */
		public String rostername;

		public String rosterlogo;
	}

	/**
	 * Serialized by Gson into the JSON body of deleteGroup.
	 */
	public static class DeleteGroupCondition extends BaseRequestCondition{
		public String rostercode;
	}

	/**
	 * Result codes 110, 302, 321, 313 and 314 each reload drivers from the database, whatever the
	 * request code. Result 303 counts only for request 36 from toearch: the returned data becomes
	 * this activity's result and the activity finishes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {//跳转到添加司机界面，添加司机返回后刷新通讯录
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==110) {
			getDBDriverList();
		}

		if(resultCode==302||resultCode==321) {
			getDBDriverList();
		}

		if(resultCode==313){
			getDBDriverList();
		}

		if(resultCode==314) {
			getDBDriverList();
		}

		if(resultCode== 303 && requestCode == 36){
			if(data!=null)
			{
				Intent intent = new Intent();
				intent.putStringArrayListExtra("userCodeList", data.getStringArrayListExtra("userCodeList"));  
				getActivity().setResult(303,data);
				getActivity().finish();
			}
		}
	}

	/**
	 * Error path for deleteGroup. Besides the toast, it ends any pull refresh and resets the
	 * refreshing label.
	 */
	private Response.ErrorListener RequestErrorListener2(){
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listView.onRefreshComplete();
				if(prodia != null){
					prodia.dismiss();
				}
				if(MyApp.isDevelop){
					toastInfo(error.toString());
				}else{
					toastInfo("网络状态不佳请稍后重试");
				}
				setRefreshLable();
			}
		};
	}

	/**
	 * Counts new contacts for the current userCode off the main thread, then sets the badge on the
	 * main looper. For example, 120 shows "99+", 7 shows "7" and 0 hides the badge.
	 */
	@Background
	public void setCount()
	{
		if (!isToSelect) {
			final long count = ContactsDBHelper.getDaoSession(getActivity()).getContactsDao().getNewCount(getUserInfo().userCode);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (count != 0)
					{
						countTV.setVisibility(View.VISIBLE);
						if (count >= 100) {
							if(countTV!=null){
								countTV.setText("99+");
							}
						}else{
							if(countTV!=null){
								countTV.setText(count+"");
							}
						}
					}else{
						if(countTV!=null){
							countTV.setVisibility(View.GONE);
						}
					}
				}
			});
			
		}
	}

	/**
	 * With isToAll every roster and driver is marked selected and the checkbox is left as it is.
	 * Otherwise zu counts selected rosters and siji counts selected drivers. With 2 rosters and 3
	 * drivers all selected, zu=2 and siji=3 check the box; one driver off unchecks it, and empty
	 * lists give 0 and leave it unchecked. updateShuliang runs in every case.
	 */
	@Subscribe
	public void updateSiji(DDAddressBookDriverItem.SijiUpdateEvent event)
	{
		int siji = 0;
		int zu = 0;
		if(event.isToAll)
		{
			if (driverGroupList != null) {
				for (int i = 0; i < driverGroupList.size(); i++) {

					driverGroupList.get(i).isSelect = true;
				}
			}

			if (bigUserList != null) {

				for (int i = 0; i < bigUserList.size(); i++) {

					DDBigDriver_V2 driver = bigUserList.get(i);
					driver.isSelected = true;
				}
			}
		}else{
			int driverGroupSize = 0;
			int bigUserSize = 0;
			if(driverGroupList !=null){
				for(int i = 0 ; i < driverGroupList.size() ; i++){
					if(driverGroupList.get(i).isSelect){
						zu ++;
					}
				}
				driverGroupSize = driverGroupList.size();
			}

			if(bigUserList != null){

				for(int i = 0 ; i < bigUserList.size() ; i++){
					if(bigUserList.get(i).isSelected){
						siji ++;
					}
				}
				bigUserSize = bigUserList.size();
			}

			// The box is checked only when every roster and every driver is selected, and at least
			// one is.
			if(zu + siji > 0 && zu >= driverGroupSize && siji >= bigUserSize){
				checkB.setChecked(true);
			}else{
				checkB.setChecked(false);
			}
		}
		updateShuliang();
	}
	/**
	 * Dismisses and drops the loading dialog, and stops location broadcasts while the fragment is
	 * not in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(prodia!=null){
			prodia.dismiss();
			prodia = null;
		}
		if(localBroadcastManager != null){
			localBroadcastManager.unregisterReceiver(locationReceiver);
		}
	}

	/**
	 * Clears isSelected on every driver off the main thread; onDestroyView calls it only when
	 * drivers exist.
	 */
	@Background
	public void setUnselect()
	{
		for(int i = 0 ; i < bigUserList.size() ; i++){
			bigUserList.get(i).isSelected = false;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(bigUserList!= null && !bigUserList.isEmpty()){
			setUnselect();
		}
		if(localBroadcastManager != null){
			localBroadcastManager.unregisterReceiver(locationReceiver);
		}
	}

	/**
	 * Unlike the other requests, this one posts a JSON body to a fixed path with its own content
	 * type and reports errors through RequestErrorListener2.
	 */
	public void deleteGroup(final String rosterCode){
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URL+"/cmpny/grouproster_rosterDelete";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, deleteOkListener(), RequestErrorListener2(),ClientInfo.build(getActivity())) {
			@Override
			public String updateUserSession() {
				UserInfo userInfo = getUserInfo();
				return userInfo.sessionID;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				DeleteGroupCondition condition = new DeleteGroupCondition();
				condition.session = updateUserSession();
				condition.rostercode = rosterCode;
				Gson gson = new Gson();
				String json = gson.toJson(condition);
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return con;
			}
			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}
		};
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	/**
	 * resultStatus 0 re-queries the rosters, and 20 or 21 hands the request to SessionHelper. The
	 * server message is shown for any parsed reply, and any exception, a null result included,
	 * shows a fixed error text.
	 */
	private StringRequest.MyListener<String> deleteOkListener(){
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					Gson gson = new Gson();
					Result result = gson.fromJson(response, new TypeToken<Result>(){}.getType());
					if(result.resultStatus == 0)
					{
						getRosterList(DDCarGroupFrg.DRIVER_ROSTER);
					}else if(result.resultStatus == 20 || result.resultStatus == 21)
					{
						SessionHelper.init(getActivity()).updateSession(request);
					}
					toastInfo(result.message);
				} catch (Exception e) {
					toastInfo("删除车组结果错误");
				}

			}
		};
	}

	/**
	 * The three UploadLocationHelp callbacks run after uploadLocation. Each starts
	 * GetFirstLetterDriverService, so it runs whether or not the upload worked; only the failures
	 * show a toast.
	 */
	@Override
	public void requestNetError() {
		toastInfo("定位失败");
		getActivity().startService(new Intent(getActivity(),GetFirstLetterDriverService.class));
	}

	@Override
	public void requestSuccess() {

		getActivity().startService(new Intent(getActivity(),GetFirstLetterDriverService.class));
	}

	@Override
	public void requestError() {
		toastInfo("上传位置失败");
		getActivity().startService(new Intent(getActivity(),GetFirstLetterDriverService.class));
	}

	/**
	 * Replaces bigUserList with the event's list, rebuilds indexMap and per-driver flags, updates
	 * the footer count and refreshes the adapter after 100 ms. A null list instead shows an empty
	 * list with count 0.
	 */
	@Subscribe
	public void ReceiveDrivers(GetDriverResult event){
		Log.i("okok", "接收消息"+System.currentTimeMillis());
		if(event.userList == null)
		{
			bigUserList = new ArrayList<DDBigDriver_V2>();
			totalTextView.setText(0+"位联系人");
			adapter.notifyDataSetChanged();
		}else{
			listView.onRefreshComplete();
			SpannableString string = new SpannableString("刷新成功" + "\n");
			string.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(getActivity(), 13f)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			layoutStart.changeRefreshingLabel(string);
			if(prodia != null){
				prodia.dismiss();
			}
			bigUserList = event.userList;
			indexMap.clear();
			for(int i = 0; i < bigUserList.size() ; i++){
				// Index 0 has no predecessor, so get(-1) throws and the catch records it as a
				// group start; a null spellFirst goes through the same catch and is filed under
				// "#". For spellFirst values A, A, B, indexMap becomes {A:0, B:2}.
				DDBigDriver_V2 driver = bigUserList.get(i);
				//记录每个字母分组的起始位置
				try {
					//前一个元素
					DDBigDriver_V2 forward_driver = bigUserList.get(i-1);
					if(!driver.spellFirst.equals(forward_driver.spellFirst) )
					{
						if(driver.spellFirst.trim().equals(""))
						{
							indexMap.put("#", i);
						}
						else{
							indexMap.put(driver.spellFirst, i);
						}

					}
				} catch (Exception e) {
					if(TextUtils.isEmpty(driver.spellFirst))
					{
						indexMap.put("#", i);
					}else{
						indexMap.put(driver.spellFirst, i);
					}

				}

				//后一个元素，处理当前item是否是一组的最后一个
				try {
					// For A, A, B, isLast becomes false, true, true; the final driver has no
					// successor, so get(i+1) throws and it is marked last.
					DDBigDriver_V2 next_driver = bigUserList.get(i+1);
					if(driver.spellFirst.equals(next_driver.spellFirst))
					{
						driver.isLast = false;
					}else{
						driver.isLast = true;
					}
				} catch (Exception e) {
					driver.isLast = true;
				}

				// A non-empty usercodeList_fromSend decides isSelected for every driver.
				// usercodeList sets isAlreadySelect, which is false when that list is absent or
				// empty.
				if(usercodeList_fromSend != null && !usercodeList_fromSend.isEmpty())
				{
					String code = driver.userCode;
					if(usercodeList_fromSend.contains(code))
					{
						driver.isSelected = true;
					}else
					{
						driver.isSelected = false;
					}
				}

				if(usercodeList != null && !usercodeList.isEmpty()){
					String code = driver.userCode;
					if(usercodeList.contains(code))
					{
						driver.isAlreadySelect = true;
					}else{
						driver.isAlreadySelect = false;
					}
				}else{
					driver.isAlreadySelect = false;
				}

			}
			totalDriver = bigUserList.size();
			totalTextView.setText(totalDriver + "位联系人");
			if (adapter == null) {
				adapter = new MyStickyAdapter();
				normalListView.setAdapter(adapter);
			}else{
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				}, 100);



			}
		}

	}

	/**
	 * Scrolls to the top only when there is at least one roster or driver.
	 */
	@Subscribe
	public void goToTop(DDNavBarFrg.GoToTopEvent event)
	{
		if((driverGroupList !=null && driverGroupList.size()>0) ||(bigUserList != null  && bigUserList.size()>0) )

		{
			normalListView.setSelection(0);
		}
	}

	/**
	 * isToAll is taken from checkB. The codes of every selected driver and every selected roster
	 * are collected, and the UpdateEvent carries both lists and the flag.
	 */
	private void updateShuliang()
	{

		List<String> rosterCodeList = new ArrayList<String>();
		List<String> userCodeList = new ArrayList<String>();
		isToAll = checkB.isChecked();
		if(!isToAll){
			if(bigUserList != null && !bigUserList.isEmpty())
			{
				for(int i = 0 ; i < bigUserList.size() ; i++)
				{
					DDBigDriver_V2 driver = bigUserList.get(i);
					if(bigUserList.get(i).isSelected)
					{
						userCodeList.add(driver.userCode);
					}	
				}
			}
			if(driverGroupList != null && !driverGroupList.isEmpty())
			{
				for(int i = 0 ; i < driverGroupList.size() ; i++){
					DDRoster roster = driverGroupList.get(i);
					if(roster.isSelect)
					{
						rosterCodeList.add(roster.rostercode);
					}
				}
			}
		}else{
			if(bigUserList != null && !bigUserList.isEmpty())
			{
				for(int i = 0 ; i < bigUserList.size() ; i++)
				{
					DDBigDriver_V2 driver = bigUserList.get(i);
					if(driver.isSelected)
					{
						userCodeList.add(driver.userCode);
					}	
				}
			}
			if(driverGroupList != null && !driverGroupList.isEmpty())
			{
				for(int i = 0 ; i < driverGroupList.size() ; i++){
					DDRoster roster = driverGroupList.get(i);
					if(roster.isSelect)
					{
						rosterCodeList.add(roster.rostercode);
					}
				}
			}
		}
		
		DDShuLiangFrg.UpdateEvent event = new DDShuLiangFrg.UpdateEvent();
		event.isToAll = isToAll;
		event.userCodeList = userCodeList;
		event.rosterCodeList = rosterCodeList;
		getBus().post(event);
	}
	/**
	 * Turns a letter into a list position by adding the roster count and the header row to its
	 * indexMap value. With 3 rosters and B starting at driver 2, the result is 2+3+1=6. A letter
	 * not in the map gives 0, and a found letter always gives at least 1.
	 */
	private int getIndex(String s) {
		int groupCount = (driverGroupList == null) ? 0:driverGroupList.size();
		int i = 0;
		if(indexMap.get(s)!= null){
			i = indexMap.get(s)+groupCount+1;
		}
		return i;
	}

	/**
	 * A null event and a null letter hide the overlay after 100 ms, as does ACTION_UP. On down or
	 * move, "↑" jumps to the top; any other letter is shown and scrolled to, unless getIndex
	 * returns 0.
	 */
	@Override
	public void onTouchLetterChange(MotionEvent event, final String s) {
		if(event == null && s == null)
		{
			tvCurrLetter.postDelayed(new Runnable() {

				@Override
				public void run() {
					tvCurrLetter.setVisibility(View.GONE);				
				}
			}, 100);

		}else
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_UP:
				tvCurrLetter.postDelayed(new Runnable() {

					@Override
					public void run() {
						tvCurrLetter.setVisibility(View.GONE);				
					}
				}, 100);
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (s != null && s.trim().length() > 0)
				{
					if(s.equals("↑"))
					{
						normalListView.setSelection(0);
						tvCurrLetter.setVisibility(View.GONE);	
					}else
					{
						tvCurrLetter.setVisibility(View.VISIBLE);
						tvCurrLetter.setText(s);
						int mIndex = getIndex(s);
						if (mIndex != 0)
						{
							normalListView.setSelection(mIndex);
						}
					}
				}
				break;
			}	
		}
	}

	/**
	 * Hides the letter overlay when the picker activity posts this event.
	 */
	@Subscribe
	public void dismissLetterPop(DDSelectSijiActivity.DismissLetterPopEvent event)
	{
		tvCurrLetter.setVisibility(View.GONE);	
	}


	}
