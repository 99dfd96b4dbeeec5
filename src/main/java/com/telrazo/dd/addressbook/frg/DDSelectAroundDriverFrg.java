/*
 * Shows a pull-to-refresh list of drivers near a chosen region, with a search box that looks up
 * cities in a local database and shows them as suggestions. onAttach builds the query condition
 * from the host activity's intent. afterview wires the views and starts GetNowCityService, whose
 * result event sets the region and asks for the first page. Each page is fetched by starting
 * QueryAroundDriverService, and its answer comes back as a QueryAroundDriverEvent that replaces or
 * extends driverList. In selection mode, tapping a row or the header changes isSelected flags, and
 * updateShuliang posts the selected user codes.
 */
package com.telrazo.dd.addressbook.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.AdressService;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.bean.QueryAroundDriverCondition;
import com.telrazo.dd.event.QueryAroundDriverEvent;
import com.telrazo.dd.item.DDTianJiaDriverBookItem;
import com.telrazo.dd.sevice.QueryAroundDriverService;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.db2.NewCityDao;
import com.telrazo.ixlebex.db2.NewCityDaoSession;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_arround_driverlist)
public class DDSelectAroundDriverFrg extends BaseFragment {

	public static DDSelectAroundDriverFrg builderr(){
		return new DDSelectAroundDriverFrg_();
	}

	private Intent serviceIntent;

	/**
	 * Stays null until the first successful query. A refresh replaces it and a load-more appends
	 * to it. The adapter, the header click and every event handler read this shared list.
	 */
	private List<DDDriver> driverList;

	@ViewById(R.id.tel)
	EditText tel;

	@ViewById(R.id.delImage)
	ImageView delImage;

	@ViewById(R.id.cityListView)
	ListView cityListView;

	@ViewById(R.id.list)
	PullToRefreshListView listView;

	private MyAdapter myAdapter;

	private QueryAroundDriverCondition queryCondition;

	private MyListAdapter listAdapter;
	private List<NewCity> cityList;

	private NewCityDaoSession cityDaoSession;
	private NewCityDao cityDao;

	/**
	 * The last keyword passed to getCityList, which MyListAdapter uses to highlight matches in
	 * each suggestion.
	 */
	private String keyword;

	private LoadingDialog prodia;

	/**
	 * Gates the text watcher: it is cleared before the chosen city name is written into the box so
	 * that write starts no new search, and response2Query sets it back to true.
	 */
	private boolean needNewCity = true;

	/**
	 * Read from the activity intent in onAttach, before the views exist. It decides whether the
	 * DDShuLiangFrg child is added and whether rows toggle selection.
	 */
	private boolean isSelectSiji = false;

	/**
	 * Set only when the header row is added, so it stays null when the intent extra isaddzhoubian
	 * is true; response2Query checks for that.
	 */
	private CheckBox checkB;

	/**
	 * Collects the userCode of each selected driver in list order and posts them in one event.
	 * With three drivers where the first and third are selected, the list holds two codes; a null
	 * or empty driverList posts an empty list.
	 */
	private void updateShuliang() {

		List<String> userCodes = new ArrayList<>();
		int zong = this.driverList == null ? 0 : driverList.size();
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
		// The count fragment is only placed in selection mode.
		if (isSelectSiji) {
			getChildFragmentManager().beginTransaction().replace(R.id.shuliangFL, DDShuLiangFrg.build()).commit();
		}

		serviceIntent = new Intent(getActivity(), DDOprateDriverService.class);
		serviceIntent.putExtra("type", 3);
		cityDaoSession = NewCityDBHelper.getDaoSession(getActivity());
		cityDao = cityDaoSession.getCityDao();
		listAdapter = new MyListAdapter();
		cityListView.setAdapter(listAdapter);
		EmptyView view = EmptyView.build(getActivity());
		view.setImage(R.drawable.list_nodata);
		view.setHint("亲，啥都没有");
		view.setOprate("");

		listView.setEmptyView(view);
		tel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (needNewCity) {
					// The keyword is trimmed and lower-cased. A non-empty one runs a city search
					// and turns delImage into a button that empties the box. An empty one clears
					// the suggestions, restores the search icon and hides the list.
					String keword = tel.getText().toString().trim().toLowerCase();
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
						if (cityList != null) {
							cityList.clear();
						}

						delImage.setImageResource(R.drawable.search_driver);
						delImage.setOnClickListener(null);
						listAdapter.notifyDataSetChanged();
						cityListView.setVisibility(View.GONE);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The header row with its select-all checkbox is added only when the host intent does not
		// set isaddzhoubian.
		boolean isaddzhoubian = this.getActivity().getIntent().getBooleanExtra("isaddzhoubian", false);
		if (!isaddzhoubian) {
			View v = this.getActivity().getLayoutInflater().inflate(R.layout.dd_view_addressbook_headview2, null);
			v.findViewById(R.id.xianTV).setVisibility(View.VISIBLE);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 60));
			v.setLayoutParams(params);
			checkB = (CheckBox) v.findViewById(R.id.checkb);
			listView.getRefreshableView().addHeaderView(v);
			// Header row toggles selection of all drivers
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int zong = driverList == null ? 0 : driverList.size();

					// The checkbox is read before it is flipped. If it is checked, every driver is
					// deselected, otherwise every driver is selected, and then the box is flipped
					// to match.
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
					checkB.setChecked(!checkB.isChecked());
				}
			});
		}

		// The header must already be added when the adapter is set, since older ListView versions
		// reject addHeaderView after setAdapter.
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

		// The dialog stays up until response2Query dismisses it.
		prodia = new LoadingDialog(getBaseActivity());
		prodia.setMessage("加载数据...");
		prodia.setCanceledOnTouchOutside(false);
		prodia.show();

		setBoth();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from offset 0 and asks for a refresh, so the answer
				// replaces driverList.
				queryCondition.start = 0;
				getDriverList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sets the paging offset to the number of drivers currently held, so with 20
				// shown the next request starts at 20. A null list gives 0.
				queryCondition.start = driverList == null ? 0 : driverList.size();
				getDriverList(false);
			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (softKeyIsOpen()) {
					((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				NewCity newC = cityList.get(position);
				queryCondition.start = 0;
				// The region code changes only when the city has non-zero coordinates; otherwise
				// the previous code stays and the query reruns with it.
				if (newC.latitude != 0 && newC.longitude != 0) {
					queryCondition.regioncode = String.valueOf(newC.regionCode);
				}
				// Cleared so that the setText below does not start another city search.
				needNewCity = false;
				tel.setText(newC.regionName);
				tel.setSelection(newC.regionName.length());
				cityListView.setVisibility(View.GONE);
				if (prodia == null) {
					prodia = new LoadingDialog(getBaseActivity());
					prodia.setMessage("加载数据...");
					prodia.setCanceledOnTouchOutside(false);

				}
				prodia.show();

				getDriverList(true);
			}
		});
		// The first driver query depends on this service: getNowCity loads the first page when its
		// result event arrives.
		Intent intent1 = new Intent(getActivity(), GetNowCityService.class);
		getActivity().startService(intent1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stores the keyword for highlighting, then posts the search to the main looper. It runs after
	 * the current text callback returns, and its result decides whether the suggestion list is
	 * shown or hidden.
	 */
	private void getCityList(final String keyword) {
		this.keyword = keyword;
		new Handler(getActivity().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cityList = cityDao.searchCityNew(keyword);
				if (cityList != null && !cityList.isEmpty()) {
					listAdapter.notifyDataSetChanged();
					cityListView.setVisibility(View.VISIBLE);
				} else {

					listAdapter.notifyDataSetChanged();
					cityListView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Enables pulling from both ends with their labels. response2Query narrows the mode to
	 * PULL_FROM_START when a load-more fails, and a later refresh calls this again to bring
	 * load-more back.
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
		// Hides any open city suggestions when the fragment is paused.
		super.onPause();
		if (cityListView != null) {
			cityListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds cityList to plain TextViews. getItem returns null and getItemId returns 0, so the
	 * click listener reads cityList by position instead.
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
			// A new row is built only when no recycled view is given; the view is its own tag, so
			// reuse only needs a cast.
			if (convertView == null) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				view = new TextView(getActivity());
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				view.setTextColor(getResources().getColor(R.color.normal_txt_color));
				view.setBackgroundResource(R.drawable.list_selector);
				view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				view.setPadding(DimenTool.dip2px(getActivity(), 16), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 16), DimenTool.dip2px(getActivity(), 10));
				view.setLayoutParams(lp);
				convertView = view;
				convertView.setTag(view);
			} else {
				view = (TextView) convertView.getTag();
			}
			if (cityList != null) {
				view.setText(cityList.get(position).getSpannableString(keyword, getActivity()));
			}
			return convertView;
		}
	}

	/**
	 * Binds driverList to DDTianJiaDriverBookItem rows, and in selection mode makes each row a
	 * selection toggle.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return driverList == null ? 0 : driverList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {

			// Rows are built in both modes. In selection mode the click toggles the driver's flag,
			// republishes the selected count, then syncs the row's checkbox.
			final DDTianJiaDriverBookItem item;
			if (convertView == null) {
				item = DDTianJiaDriverBookItem.builder(getActivity());
				convertView = item;
				convertView.setTag(item);
			} else {
				item = (DDTianJiaDriverBookItem) convertView.getTag();
			}
			// The row is refreshed on every bind, because a recycled view may have shown a
			// different driver.
			item.update(driverList.get(position), isSelectSiji, false, position);

			if (isSelectSiji) {
				final CheckBox checkB = (CheckBox) item.findViewById(R.id.checkb);
				final DDDriver info = driverList.get(position);
				checkB.setChecked(info.isSelected);
				// The listener is set again on each bind so that it captures this row's current
				// position and checkbox.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						driverList.get(position).isSelected = !driverList.get(position).isSelected;
						updateShuliang();
						checkB.setChecked(driverList.get(position).isSelected);
					}
				});
			}

			return convertView;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result code 0x141 the list refreshes itself and passes the same code to the host
		// activity.
		if (resultCode == 0x141) {
			listView.setRefreshing();
			getActivity().setResult(0x141);
		}
	}

	/**
	 * Writes a geocoded address into the matching driver. The position carried by the event is
	 * tried first and used only if that driver's userCode equals event.code. Otherwise the list is
	 * scanned, and only the first match is updated. An empty address or a null list is ignored.
	 */
	@Subscribe
	public void reFresh(AdressService.GeoAddressEvent event) {
		if (!TextUtils.isEmpty(event.address) && driverList != null) {
			String usercode = event.postion >= 0 && event.postion < driverList.size() ? driverList.get(event.postion).user.userCode : null;
			if (event.code.equals(usercode)) {
				driverList.get(event.postion).location.address = event.address;
			} else {
				for (int i = 0; i < driverList.size(); i++) {
					DDDriver ddDriver = driverList.get(i);
					if (ddDriver.user.userCode.equals(event.code)) {
						driverList.get(i).location.address = event.address;
						break;
					}
				}
			}

			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The intent extra is read here so that the query condition below can carry it.
		isSelectSiji = getActivity().getIntent().getBooleanExtra("isSelectSiji", false);

		// Default query: offset 0, pages of 20, certifystate 0, usertype 1. It must exist before
		// afterview, whose listeners change start and regioncode.
		queryCondition = new QueryAroundDriverCondition();
		queryCondition.start = 0;
		queryCondition.limit = 20;
		queryCondition.certifystate = 0;
		queryCondition.usertype = 1;
		queryCondition.isShaixuanOrNot = isSelectSiji;
	}

	@Subscribe
	public void getNowCity(GetNowCityService.GetCityResultEvent event) {
		// Only state 3 with a location sets the region and loads a fresh first page.
		if (event.state == 3 && event.location != null) {
			queryCondition.regioncode = event.nowCity.regionCode;
			getDriverList(true);
		}
	}

	/**
	 * Applies the result of a driver operation to the matching row, found first by driverPos and
	 * then by scanning userCode. On success, types 7 and 5 set rel to event.relation, and state
	 * becomes 3 for type 5 or for type 7 with needConfirm, otherwise 2. Any success also sets
	 * result 0x141. On failure the message is shown, rel goes back to oldType and state to 0.
	 */
	@Subscribe
	public void receiveDDOprateDriver(DDOprateDriverService.DDOprateDriverEvent event) {
		if (event.isSuccess) {

			if (event.oprateType == 7 || event.oprateType == 5) {
				DDDriver ddDriver = event.driverPos >= 0 && event.driverPos < driverList.size() ? driverList.get(event.driverPos) : null;
				if (ddDriver != null && ddDriver.user.userCode.equals(event.userCode)) {
					driverList.get(event.driverPos).rel = event.relation;
					// The && binds tighter than ||, so type 7 without needConfirm falls through
					// and gives state 2.
					if (event.oprateType == 7 && ddDriver.user.needConfirm || event.oprateType == 5) {
						driverList.get(event.driverPos).state = 3;
					} else {
						driverList.get(event.driverPos).state = 2;
					}
				} else {
					for (int i = 0; i < driverList.size(); i++) {
						DDDriver ddDriver1 = driverList.get(i);
						if (ddDriver1.user.userCode.equals(event.userCode)) {
							driverList.get(i).rel = event.relation;
							if (event.oprateType == 7 && driverList.get(i).user.needConfirm || event.oprateType == 5) {
								driverList.get(i).state = 3;
							} else {
								driverList.get(i).state = 2;
							}
							break;
						}
					}
				}

				myAdapter.notifyDataSetChanged();
			}
			getActivity().setResult(0x141);
		} else {
			toastInfo(event.message);

			DDDriver ddDriver = event.driverPos >= 0 && event.driverPos < driverList.size() ? driverList.get(event.driverPos) : null;
			if (ddDriver != null && ddDriver.user.userCode.equals(event.userCode)) {
				driverList.get(event.driverPos).state = 0;
				driverList.get(event.driverPos).rel = event.oldType;
			} else {
				for (int i = 0; i < driverList.size(); i++) {
					DDDriver ddDriver1 = driverList.get(i);
					if (ddDriver1.user.userCode.equals(event.userCode)) {
						driverList.get(i).rel = event.oldType;
						driverList.get(i).state = 0;
						break;
					}
				}
			}
			myAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void response2Query(QueryAroundDriverEvent event) {
		// Any answer ends the pending city selection, so typing searches cities again.
		needNewCity = true;
		if (prodia != null) {
			if (prodia.isShowing()) {
				prodia.dismiss();
			}
		}
		listView.onRefreshComplete();
		if (event.isSuccess) {
			if (event.queryAroundDriverResult != null) {

				// The header checkbox is cleared after every successful answer, because new rows
				// can make select-all stale.
				if (checkB != null) {
					checkB.setChecked(false);
				}

				// A refresh replaces the held list and a load-more appends to it.
				if (event.isRefresh) {

					driverList = event.queryAroundDriverResult.list;
					setBoth();
				} else if (driverList == null) {
					driverList = event.queryAroundDriverResult.list;
				} else if (event.queryAroundDriverResult.list != null) {
					driverList.addAll(event.queryAroundDriverResult.list);
				}
			}
		} else {
			if (event.isRefresh) {

				if (driverList != null) {
					driverList.clear();
				}
			} else {
				// A failed load-more disables pull-up and moves the offset back by one page; for
				// example start 40 with limit 20 becomes 20.
				toastInfo("没有更多数据了");
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				queryCondition.start = queryCondition.start - queryCondition.limit;
			}
		}
		myAdapter.notifyDataSetChanged();
		// The selection count is reposted because the list may have been replaced, extended or
		// cleared.
		updateShuliang();

	}

	/**
	 * Starts the query service with the refresh flag and the current condition. Its answer arrives
	 * in response2Query, which uses the event's isRefresh flag to choose between replacing and
	 * appending.
	 */
	private void getDriverList(boolean isRefresh) {
		Intent queryAroundDriverService = new Intent(getActivity(), QueryAroundDriverService.class);
		queryAroundDriverService.putExtra("REFRESH_OR_LOAD", isRefresh);
		queryAroundDriverService.putExtra("around_driver_flag", queryCondition);
		getActivity().startService(queryAroundDriverService);

	}

}
