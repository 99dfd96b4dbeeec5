/*
 * Lists nearby drivers fetched page by page from a server endpoint, with a search box that
 * suggests cities from a local database. On view setup it starts a location service. A local
 * broadcast carrying the fix fills the shared request condition and calls uploadLocation, and each
 * of the overridden request callbacks then loads the first page. Pull-down reloads from offset 0
 * and pull-up appends from the current row count. Responses replace or extend driverList, which
 * the adapter, the select-all header and the event-bus handlers all read and mutate. In selection
 * mode, the user codes of checked drivers are posted to a counting child fragment after every
 * toggle.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.AdressService;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.item.DDTianJiaDriverBookItem;
import com.telrazo.dd.main.activity.DDAroundDriverActivity;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.db2.NewCityDao;
import com.telrazo.ixlebex.db2.NewCityDaoSession;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.UploadLocationHelp;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 周边
 */

@Deprecated
@EFragment(R.layout.dd_frg_arround_driverlist)
public class DDAroundDriverFrg extends UploadLocationHelp {
	@ViewById(R.id.cityListView)
	ListView cityListView;
	@ViewById(R.id.delImage)
	ImageView delImage;
	@ViewById(R.id.tel)
	EditText tel;
	@ViewById(com.telrazo.push.R.id.list)
	PullToRefreshListView listView;

	/**
	 * One mutable instance is reused for every page request. It is serialized inside getBody, so
	 * its values are read when the request is sent, not when it is queued.
	 */
	private ReqeustDriverCondition condition;
	private MyAdapter myAdapter;
	/**
	 * Stays null until the first successful response. A refresh replaces the list and a load-more
	 * appends to it. Rows are indexed by adapter position and by event positions.
	 */
	private List<DDDriver> driverList;
	private LoadingDialog prodia;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver receiver;
	private MyListAdapter listAdapter;
	private List<NewCity> cityList;
	private NewCityDao cityDao;
	private NewCityDaoSession daoSession;
	private Intent serviceIntent;
	private CheckBox checkB;
	/**
	 * While false, edits to the search box do not start a city search. It is cleared before a
	 * chosen city name is written into the box and set back to true when any driver response or
	 * error arrives.
	 */
	private boolean needNewCity = true;

	/**
	 * Read from the host intent. It enables the per-row check boxes and the counting child
	 * fragment, and it becomes the condition's isMyselfOnly flag.
	 */
	private boolean isSelectSiji = false;

	public static DDAroundDriverFrg builderr() {
		return new DDAroundDriverFrg_();
	}

	/**
	 * Rebuilds the full list of selected user codes on each call instead of tracking changes. For
	 * example, with 3 drivers where only the second is selected, the posted event carries one
	 * code.
	 */
	private void updateShuliang() {
		List<String> userCodes = new ArrayList<String>();
		int zong = (driverList == null ? 0 : driverList.size());
		for (int i = 0; i < zong; i++) {
			DDDriver driver = driverList.get(i);
			if (driver.isSelected) {
				userCodes.add(driver.user.userCode);
			}
		}
		DDShuLiangFrg.UpdateEvent event = new DDShuLiangFrg.UpdateEvent();
		event.userCodeList = userCodes;
		getBus().post(event);
	}

	@AfterViews
	void afterview() {
		isSelectSiji = getActivity().getIntent().getBooleanExtra(
				"isSelectSiji", false);

		if (isSelectSiji) {
			// The child fragment that receives the selection events is only attached in selection
			// mode.
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.shuliangFL,
							DDShuLiangFrg.build()) 
					.commit();
		}

		serviceIntent = new Intent(getActivity(), DDOprateDriverService.class);
		serviceIntent.putExtra("type", 3);
		// This DAO is the source of the city suggestions queried in getCityList.
		daoSession = NewCityDBHelper.getDaoSession(getActivity());
		cityDao = daoSession.getCityDao();// 获取城市数据库

		listAdapter = new MyListAdapter();
		cityListView.setAdapter(listAdapter);
		// The empty view is shown by the list whenever the driver adapter reports a count of 0.
		EmptyView view = EmptyView.build(getActivity());
		view.setImage(R.drawable.list_nodata);
		view.setHint("亲，啥都没有");
		view.setOprate("");
		listView.setEmptyView(view);

		tel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This guard stops the programmatic setText of a chosen city from reopening the
				// suggestions.
				if (needNewCity) {
					// A trimmed, lower-cased non-empty keyword starts a search and turns the icon
					// into a clear button. Clearing the box fires this watcher again with an empty
					// keyword, which takes the else branch.
					String keword = tel.getText().toString().trim()
							.toLowerCase();
					if (!keword.equals("")) {
						getCityList(keword);
						delImage.setImageResource(R.drawable.delete);
						delImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tel.setText("");
							}
						});
					} else {
						cityList.clear();
						// The search icon is restored and its click handler removed, so the icon
						// is inert while the box is empty.
						delImage.setImageResource(R.drawable.search_driver);
						delImage.setOnClickListener(null);
						listAdapter.notifyDataSetChanged();
						cityListView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		boolean isaddzhoubian = getActivity().getIntent().getBooleanExtra(
				"isaddzhoubian", false);

		// The select-all header is added only when the host intent does not set isaddzhoubian.
		if (!isaddzhoubian) {
			View v = getActivity().getLayoutInflater().inflate(
					R.layout.dd_view_addressbook_headview2, null);
			v.findViewById(R.id.xianTV).setVisibility(View.VISIBLE);

			RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.imgRL);
			checkB = (CheckBox) v.findViewById(R.id.checkb);
			listView.getRefreshableView().addHeaderView(v);

			// The check box state is read before it is flipped. With the box unchecked and 5
			// drivers loaded, all 5 become selected, the box turns checked and the event carries 5
			// codes.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int zong = (driverList == null ? 0 : driverList.size());

					if (checkB.isChecked()) {
						for (int i = 0; i < zong; i++) {
							driverList.get(i).isSelected = false;
						}
					} else {
						for (int i = 0; i < zong; i++) {
							driverList.get(i).isSelected = true;
						}
					}

					myAdapter.notifyDataSetChanged();
					updateShuliang();
					checkB.setChecked(!checkB.isChecked() ? true : false);
				}
			});
		}

		// The adapter is set after the header view is added, because ListView on older platform
		// versions rejects headers added after an adapter.
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

		// The first page is offset 0 with 20 rows. Load-more advances the offset by the row count
		// already held.
		condition = new ReqeustDriverCondition();
		condition.start = 0;
		condition.limit = 20;
		condition.isMyselfOnly = isSelectSiji;
		// The dialog stays up until the first response or error dismisses it.
		prodia = new LoadingDialog(getBaseActivity());
		prodia.setMessage("加载数据...");
		prodia.show();

		setBoth();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setBoth();
				condition.start = 0;
				getDriverList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset is set to the number of rows already held. With 40 drivers loaded,
				// the next request asks for start 40, limit 20.
				condition.start = driverList == null ? 0 : driverList.size();
				getDriverList(false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted by one to skip a leading header row, so position 1 maps
				// to driverList index 0.
				Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
				intent.putExtra("usercode",
						driverList.get(position - 1).user.userCode);
				intent.putExtra("isAround", true);
				// The detail screen answers with result code 321, which onActivityResult turns
				// into a refresh.
				startActivityForResult(intent, 236);
			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// When softKeyIsOpen reports the keyboard open, it is toggled closed before the
				// list is shown.
				if (softKeyIsOpen()) {
					((InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				NewCity newC = cityList.get(position);
				condition.start = 0;

				// Coordinates are overwritten only when both are non-zero. Otherwise the previous
				// lat, lon and city stay in the condition, although start is still reset.
				if (newC.latitude != 0 && newC.longitude != 0) {
					condition.lat = newC.latitude;
					condition.lon = newC.longitude;
					condition.city = newC.regionName;
				}
				needNewCity = false;
				tel.setText(newC.regionName);
				cityListView.setVisibility(View.GONE);
				// No request is issued directly here; the list is put into its refreshing state
				// instead.
				listView.setRefreshing();
			}
		});

		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// Handles the location broadcast registered in onResume. The service is stopped after each
		// fix, so one start yields one location.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Gson gson = new Gson();
				String locationString = intent.getStringExtra("location");
				MyAmapLocation location = gson.fromJson(locationString,
						MyAmapLocation.class);
				// Coordinates arrive as integers in millionths of a degree. For example, 39904200
				// becomes 39.9042.
				condition.lat = location.latitude * 1e-6;
				condition.lon = location.longitude * 1e-6;
				condition.city = location.city;
				uploadLocation(location);

				try {
					getActivity()
							.stopService(
									new Intent(getActivity(),
											LocationService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 启动定位服务
		getActivity().startService(new Intent(getActivity(), LocationService.class));

	}

	/**
	 * Opens the DDAroundDriverActivity screen.
	 */
	@Click(R.id.gaojiTV)
	void gaoji() {
		Intent intent = DDAroundDriverActivity.intentBuilderr(getActivity());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
		localBroadcastManager.registerReceiver(receiver, filter);
	}

	/**
	 * Stores the keyword for highlighting in the suggestion rows. The query is posted to the main
	 * looper, so it runs after the current text callback returns, on the same thread.
	 */
	private void getCityList(final String keyword) {
		this.keyword = keyword;
		new Handler(getActivity().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cityList = cityDao.searchCityNew(keyword);

				if (cityList == null || cityList.isEmpty()) {
					listAdapter.notifyDataSetChanged();
					cityListView.setVisibility(View.GONE);
				} else {
					listAdapter.notifyDataSetChanged();
					cityListView.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	/**
	 * Enables pulling from both ends and sets the labels for the top and bottom loading layouts.
	 */
	private void setBoth() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout layoutStart = listView.getLoadingLayoutProxy(true, false);
		layoutStart.setPullLabel("下拉即可刷新");
		layoutStart.setReleaseLabel("松开即可刷新");
		layoutStart.setRefreshingLabel("正在刷新");

		ILoadingLayout layoutEnd = listView.getLoadingLayoutProxy(false, true);
		layoutEnd.setPullLabel("上拉加载更多");
		layoutEnd.setReleaseLabel("松开加载更多");
		layoutEnd.setRefreshingLabel("正在加载更多");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (cityListView != null) {
			cityListView.setVisibility(View.GONE);
		}

		if (localBroadcastManager != null && receiver != null) {
			localBroadcastManager.unregisterReceiver(receiver);
		}
	}

	@Override
	public void requestNetError() {
		toastInfo("定位失败");
		getDriverList(true);
	}

	@Override
	public void requestSuccess() {
		getDriverList(true);
	}

	@Override
	public void requestError() {
		toastInfo("上传位置失败");
		getDriverList(true);
	}

	@Subscribe
	public void receiveDDOprateDriver(DDOprateDriverService.DDOprateDriverEvent event) {
		if (event.isSuccess) { // 成功处理
			if (event.oprateType == 7 || event.oprateType == 5) {

				DDDriver ddDriver = event.driverPos < driverList.size()
						? driverList.get(event.driverPos) : null;
				if (ddDriver == null || !ddDriver.user.userCode.equals(event.userCode)) {
					for (int i = 0; i < driverList.size(); i++) {
						String code = driverList.get(i).user.userCode;
						if (code.equals(event.userCode)) {
							driverList.get(i).rel = event.relation;

							if (driverList.get(i).user.needConfirm || event.oprateType == 5) {
								driverList.get(i).state = 3;
							} else {
								driverList.get(i).state = 2;
							}
							break;
						}
					}
				} else {
					driverList.get(event.driverPos).rel = event.relation;

					if ((event.oprateType == 7 && ddDriver.user.needConfirm)
							|| (event.oprateType == 5)) {
						driverList.get(event.driverPos).state = 3;
					} else {
						driverList.get(event.driverPos).state = 2;
					}
				}

				myAdapter.notifyDataSetChanged();
			}
			// Any successful operation, whatever its type, marks the host activity's result as
			// 321.
			getActivity().setResult(321);
		} else {
			// 失败处理
			toastInfo(event.message);

			DDDriver ddDriver = event.driverPos < driverList.size()
					? driverList.get(event.driverPos) : null;
			if (ddDriver == null || !ddDriver.user.userCode.equals(event.userCode)) {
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

			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posts the condition as UTF-8 JSON. The listeners are told whether to replace or append.
	 */
	private void getDriverList(final boolean isRefresh) {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URL + "/user/info_userInfoByAround";
		final StringRequest request = new StringRequest(Request.Method.POST, url,
				RequestOkListener(isRefresh, condition.city),
				RequestErrorListener(isRefresh), ClientInfo.build(getActivity())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// The session ID is fetched from getUserInfo each time the body is built, just
				// before serialization.
				condition.session = updateUserSession();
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

			@Override
			public String updateUserSession() {
				UserInfo userInfo = getUserInfo();
				return userInfo.sessionID;
			}
		};
		// The request has an 8000 ms timeout and no retries.
		request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));

		// Tagging with this fragment lets the Volley queue cancel this fragment's requests by tag.
		request.setTag(this);
		queue.add(request);
	}

	/**
	 * Releases the dialog and refresh state. A failed load-more moves start back by one page; for
	 * example, 40 becomes 20.
	 */
	private Response.ErrorListener RequestErrorListener(final boolean isRefresh) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				needNewCity = true;
				prodia.dismiss();
				listView.onRefreshComplete();
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}

				if (!isRefresh) {
					condition.start = condition.start - condition.limit;
				}
			}
		};
	}

	/**
	 * A status of 0 with a user list replaces or appends rows. Status 20 or 21 hands the request
	 * to SessionHelper's updateSession. A status of 0 without data means no more rows on
	 * load-more, or clears the list on refresh. Any other status is toasted. Status 0 with data
	 * but a null userList changes nothing.
	 */
	private StringRequest.MyListener<String> RequestOkListener(
			final boolean isRefresh, final String nowCity) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				needNewCity = true;
				prodia.dismiss();
				listView.onRefreshComplete();
				try {
					Gson gson = new Gson();
					Result<MyResult> result = gson.fromJson(response,
							new TypeToken<Result<MyResult>>() {
							}.getType());
					if (result.resultStatus == 0 && result.data != null) {
						if (result.data != null
								&& result.data.userList != null) {
							// Any new result clears the select-all box, since fresh rows start
							// unselected or are appended.
							if (checkB != null) {
								checkB.setChecked(false);
							}

							if (isRefresh) {
								driverList = result.data.userList;
							} else {
								driverList.addAll(result.data.userList);
							}
						}
					} else if (result.resultStatus == 20
							|| result.resultStatus == 21) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else if (result.resultStatus == 0) {
						if (!isRefresh) {
							toastInfo("没有更多数据了");
							// Disabling pull-up stops repeated empty requests until the next
							// pull-down calls setBoth.
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							if (driverList != null) {
								driverList.clear();
							}
							toastInfo(result.message);
						}
					} else {
						toastInfo(result.message);
					}

					myAdapter.notifyDataSetChanged();
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("周边司机json解析失败");
					}
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 刷新
		if (resultCode == 321) {
			listView.setRefreshing();
			getActivity().setResult(321);
		}
	}

	@Subscribe
	public void reFresh(AdressService.GeoAddressEvent event) {
		if (!TextUtils.isEmpty(event.address)) {
			String usercode = event.postion < driverList.size()
					? driverList.get(event.postion).user.userCode : null;

			if (!event.code.equals(usercode)) {
				for (int i = 0; i < driverList.size(); i++) {
					if (driverList.get(i).user.userCode.equals(event.code)) {
						driverList.get(i).location.address = event.address;
						break;
					}
				}
			} else {
				driverList.get(event.postion).location.address = event.address;
			}

			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Matches the shape of the response's data payload.
	 */
	private class MyResult {
		public List<DDDriver> userList;
	}

	/**
	 * Binds driver rows from driverList. getItem and getItemId are not used for lookups; clicks
	 * index driverList directly.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return driverList == null ? 0 : driverList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated and bound in both modes; the selection box is only wired in
			// driver-selection mode.
				DDTianJiaDriverBookItem item = null;

				// Row views are reused through their tag, so the check box state must be rebound
				// on every call.
				if (convertView == null) {
					item = DDTianJiaDriverBookItem.builder(getActivity());
					convertView = item;
					convertView.setTag(item);
				} else {
					item = (DDTianJiaDriverBookItem) convertView.getTag();
				}

				RelativeLayout imgRL = (RelativeLayout) item
						.findViewById(R.id.imgRL);
				TextView view = (TextView) item.findViewById(R.id.tianjia);
				final CheckBox checkB = (CheckBox) item
						.findViewById(R.id.checkb);

				final DDDriver selectInfo = driverList.get(position);

				item.update(driverList.get(position), isSelectSiji, false, position);
				if (isSelectSiji) {
				checkB.setChecked(selectInfo.isSelected);

				// The click flips the row's isSelected flag and posts the new selection before the
				// box is flipped and the list redrawn.
				imgRL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkB.isChecked()) {
							driverList.get(position).isSelected = false;
						} else {
							driverList.get(position).isSelected = true;
						}
						updateShuliang();

						checkB.setChecked(!checkB.isChecked());
						myAdapter.notifyDataSetChanged();
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Gson serializes these fields, together with the inherited session, as the request body.
	 */
	private class ReqeustDriverCondition extends BaseRequestCondition {
		double lon;
		double lat;
		int start;
		int limit;
		String city;
		boolean isMyselfOnly;
	}

	/**
	 * Builds suggestion rows as plain TextViews in code, with 15dp text, 5dp left padding and 10dp
	 * vertical padding.
	 */
	private class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cityList == null ? 0 : cityList.size();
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
			TextView view;
			if (convertView == null) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				view = new TextView(getActivity());
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				view.setTextColor(getResources().getColor(
						com.telrazo.push.R.color.black));
				view.setBackgroundResource(R.drawable.arround_city_selector);
				view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				view.setPadding(DimenTool.dip2px(getActivity(), 5),
						DimenTool.dip2px(getActivity(), 10), 0,
						DimenTool.dip2px(getActivity(), 10));
				view.setLayoutParams(lp);
				convertView = view;
				convertView.setTag(view);
			} else {
				view = (TextView) convertView.getTag();
			}

			// Text is set only when a city list exists. The row formats its name with the current
			// keyword.
			if (cityList != null) {
				view.setText(cityList.get(position).getSpannableString(keyword,
						getActivity()));
			}

			return convertView;
		}
	}

	/**
	 * The last searched keyword, set by getCityList and read by the suggestion rows.
	 */
	String keyword;

}
