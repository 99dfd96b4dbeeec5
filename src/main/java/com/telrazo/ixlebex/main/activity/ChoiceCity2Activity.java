/*
 * Lets the user pick a city and hands it back to the caller with setResult(120, intent) followed
 * by finish. afterView starts GetNowCityService, whose GetCityResultEvent reaches receiveCity
 * through the Otto @Subscribe method and fills dangqianCity. It also embeds a ChoiceCityView for
 * browsing, shows stored history cities as tappable chips, and wires the keyword box to a search
 * in getCityList. That search runs in the background and posts back to the main thread, and the
 * result is applied only if the box still holds the same normalized keyword, so a slow earlier
 * search cannot overwrite a newer one. The cityList and keyword fields are shared by the text
 * watcher, that posted runnable and MyListAdapter.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.db2.NewCityDao;
import com.telrazo.ixlebex.db2.NewCityDaoSession;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.ChoiceCityView;
import com.telrazo.ixlebex.view.CityGridView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

//选择城市
@NoTitle
@EActivity(R.layout.activity_choice_city2)
public class ChoiceCity2Activity extends BaseActivity {

	@ViewById(R.id.content)
	ViewGroup contentGroup;

	@ViewById
	EditText keywordEdit;
	private NewCityDaoSession cityDaoSession;
	private NewCityDao cityDao;
	/**
	 * Search results read by MyListAdapter. Stays null until the first result arrives; after that
	 * the same list instance is cleared and refilled.
	 */
	private List<NewCity> cityList;
	@ViewById(R.id.cityListView)
	ListView cityListView;
	private MyListAdapter listAdapter;
	/**
	 * Keyword whose results are currently shown; each row passes it to getSpannableString.
	 */
	String keyword;

	@ViewById(R.id.dangqianRL)
	View dangqianRL;
	@ViewById(R.id.dangqianRL1)
	View dangqianRL1;

	@ViewById(R.id.dangqian)
	TextView dangqianTV;
	@ViewById(R.id.location)
	TextView locationTV;

	/**
	 * Set only by receiveCity on state 3. While it is null, selectDangqian and onBackPressed do
	 * not return it.
	 */
	private City dangqianCity;

	/**
	 * While false, the text watcher ignores changes. The list item click clears it around its own
	 * setText, so filling the box with the chosen name does not start another search.
	 */
	private boolean isChuLi = true;

	/**
	 * Launch flag that decides which of dangqianRL and dangqianRL1 is visible, whether receiveCity
	 * writes the zone or the city name, and whether back returns the located city.
	 */
	private boolean hasDingwei = false;

	@ViewById(R.id.historyRl)
	LinearLayout historyLayout;

	@ViewById
	View historylable;

	@ViewById(R.id.historyScroll)
	View historyScroll;

	@ViewById(R.id.delImage)
	ImageView delImage;

	@ViewById(R.id.zhong)
	View zhongView;

	private List<NewCity> historyCityList;

	public static Intent intentBuilder(Context context) {
		return new ChoiceCity2Activity_.IntentBuilder_(context).get();
	}

	ChoiceCityView choiceCityView;

	/**
	 * Returns the located city. A tap before any successful locate result does nothing.
	 */
	@Click(R.id.dangqianRL)
	void selectDangqian() {
		if (dangqianCity != null) {
			Intent intent = new Intent();
			intent.putExtra("city", dangqianCity);
			getActivity().setResult(120, intent);
			getActivity().finish();
		}
	}

	/**
	 * Starts locating again. The new text comes later through receiveCity, and only when
	 * hasDingwei is set and the event carries a location.
	 */
	@Click(R.id.location)
	void dingwei() {
		// 重新定位
		getActivity().startService(
				new Intent(getActivity(), GetNowCityService.class));
		locationTV.setText("正在定位...");
	}

	@AfterViews
	public void afterView() {
		// 定位
		getActivity().startService(
				new Intent(getActivity(), GetNowCityService.class));
		// The three launch flags are read before any view is built, because they decide the layout
		// and how ChoiceCityView is configured.
		boolean isNeedQuanGuo = getIntent().getBooleanExtra("isNeedQuanGuo",
				false);
		boolean hasProvice = getIntent().getBooleanExtra("hasProvice", false);

		hasDingwei = getIntent().getBooleanExtra("hasDingwei", false);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(com.telrazo.push.R.id.title,
				TitleFragment.build("选择城市", true));
		ft.commit();

		if (hasDingwei) {

			dangqianRL.setVisibility(View.GONE);
			dangqianRL1.setVisibility(View.VISIBLE);

		} else {

			dangqianRL1.setVisibility(View.GONE);
			dangqianRL.setVisibility(View.VISIBLE);

		}

		choiceCityView = new ChoiceCityView(getBaseContext());
		choiceCityView.afterView(hasProvice, isNeedQuanGuo);
		contentGroup.addView(choiceCityView);

		choiceCityView
				.setStackChangeListener(new CityGridView.StackChangeListener() {

					@Override
					public void change(NewCity city) {
						// Choosing the region named 全国 shows zhongView; any other region hides it.
						if (city.regionName.equals("全国")) {
							zhongView.setVisibility(View.VISIBLE);
						} else {
							zhongView.setVisibility(View.GONE);
						}

					}
				});

		// One chip is appended per stored city, in stored order. For a null or empty history, the
		// row, its label and its scroll container are all hidden.
		historyCityList = NewCityDBHelper.getHistoryCitys(getBaseContext());

		if (historyCityList != null && !historyCityList.isEmpty()) {

			for (int i = 0; i < historyCityList.size(); i++) {
				historyLayout.addView(getHistoryCityTextView(historyCityList
						.get(i)));
			}

		} else {
			historyLayout.setVisibility(View.GONE);
			historylable.setVisibility(View.GONE);
			historyScroll.setVisibility(View.GONE);
		}

		choiceCityView
				.setSelectCityListener(new CityGridView.SelectCityListener() {

					@Override
					public void select(NewCity city) {
						Intent intent = new Intent();
						intent.putExtra("city", city.toCity());

						// The region is recorded in history before returning, so it appears as a
						// chip next time.
						NewCityDBHelper.addHistoryCitys(getBaseContext(),
								city.regionCode);

						// regionCode 0 gives isQuanGuo true; any other code gives false.
						intent.putExtra("isQuanGuo",
								(city.regionCode == 0) ? true : false);
						setResult(120, intent);
						finish();
					}
				});

		cityDaoSession = NewCityDBHelper.getDaoSession(getActivity());
		cityDao = cityDaoSession.getCityDao();
		// The adapter exists before the watcher below is attached, because the watcher's
		// empty-text branch calls it.
		listAdapter = new MyListAdapter();
		cityListView.setAdapter(listAdapter);

		keywordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isChuLi) {
					// Normalizes the input by trimming, lowercasing and removing apostrophes, so "
					// Bei'Jing " searches "beijing". getCityList's runnable repeats exactly this
					// normalization so the two strings can be compared.
					String keword = keywordEdit.getText().toString().trim()
							.toLowerCase();
					if (!keword.equals("")) {
						keword = keword.replace("'", "");
						// 显示字母列表
						getCityList(keword);
						delImage.setVisibility(View.VISIBLE);
						delImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								keywordEdit.setText("");

							}
						});

					} else {
						// Empty text clears the results in place and hides both the list and the
						// delete icon.
						if (cityList != null)
							cityList.clear();
						delImage.setVisibility(View.GONE);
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

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Closes the soft keyboard before leaving, if softKeyIsOpen reports it open.
				if (softKeyIsOpen()) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, 2);
				}
				// position indexes cityList directly, matching the count returned by the adapter.
				NewCity newC = cityList.get(position);
				isChuLi = false;
				keywordEdit.setText(newC.regionName);
				isChuLi = true;
				Intent intent = new Intent();
				City city = new City(newC);
				intent.putExtra("position", position);
				intent.putExtra("city", city);
				getActivity().setResult(120, intent);
				getActivity().finish();
			}
		});

	}

	/**
	 * Builds one history chip: 18dip black text, 5dip padding, 32dip tall with a 15dip right
	 * margin. Tapping it returns that city without rewriting history.
	 */
	private TextView getHistoryCityTextView(final NewCity city) {
		TextView textView = new TextView(getBaseContext());
		textView.setText(city.regionName);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textView.setBackgroundResource(R.drawable.history_city_selector);
		textView.setPadding(DimenTool.dip2px(getBaseContext(), 5),
				DimenTool.dip2px(getBaseContext(), 5),
				DimenTool.dip2px(getBaseContext(), 5),
				DimenTool.dip2px(getBaseContext(), 5));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				DimenTool.dip2px(getBaseContext(), 32));
		lp.rightMargin = DimenTool.dip2px(getBaseContext(), 15);
		textView.setLayoutParams(lp);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("city", city.toCity());
				setResult(120, intent);
				finish();
			}
		});
		return textView;
	}

	@Subscribe
	public void receiveCity(final GetNowCityService.GetCityResultEvent event) {
		// States 0, 1 and 2 all show the same error text. Only state 3 carries nowCity, and any
		// other state changes nothing.
		switch (event.state) {
		case 0:
			dangqianTV.setText("定位解析出错");
			break;
		case 1:
			dangqianTV.setText("定位解析出错");
			break;
		case 2:
			dangqianTV.setText("定位解析出错");
			break;
		case 3: {
			City nowCity = event.nowCity;

			String code = nowCity.regionCode;
			String name = nowCity.regionName;

			if (hasDingwei) {

				if (event.location != null) {
					// City and county are joined with no separator, and the result is also sent
					// back as "zone" by onBackPressed.
					String zone = event.location.city + event.location.county;

					locationTV.setText(zone);
				}

			} else {

				dangqianTV.setText(name);

			}

			dangqianCity = new City();
			dangqianCity.regionCode = code;
			dangqianCity.regionName = name;

			// Coordinates are filled only when the event has a location; otherwise they keep the
			// City defaults.
			if (event.location != null) {
				dangqianCity.latitude = event.location.latitude_d;
				dangqianCity.longitude = event.location.longitude_d;
			}
		}
			break;
		}
	}

	@Background
	void getCityList(String keyword) {
		List<NewCity> tempList = cityDao.searchCityNew(keyword);

		if (tempList == null || tempList.size() == 0) {
			tempList = NewCityDBHelper.getDaoSession2(getActivity()).getCityDao()
					.searchCityNew2(keyword);
		}
		final List<NewCity> tempList2 = tempList;
		final String searched = keyword;

		// UI work is posted to the main looper. If the user typed further while the query ran, the
		// stale result is dropped here.
		new Handler(getActivity().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				String current = keywordEdit.getText().toString().trim()
						.toLowerCase().replace("'", "");
				if (!current.equals(searched)) {
					return;
				}
				ChoiceCity2Activity.this.keyword = searched;
				// The first result list is adopted as is. Later results are copied into that same
				// instance so the adapter keeps reading one list.
				if (cityList == null) {
					cityList = tempList2;
				} else {
					cityList.clear();
					cityList.addAll(tempList2);
				}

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

	@Click(R.id.delImage)
	void del() {
		keywordEdit.setText("");
	}

	/**
	 * Reads cityList and keyword straight from the activity. getItem returns null and getItemId
	 * returns 0, so click handling indexes cityList by position.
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
			TextView view = null;
			// The TextView is created only for a new row and stored as its own tag. Recycled rows
			// fetch it back from the tag.
			if (convertView == null) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				view = new TextView(getActivity());
				view.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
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
			if (cityList != null)
				view.setText(cityList.get(position).getSpannableString(keyword,
						getActivity()));

			return convertView;
		}

	}

	/**
	 * Back first steps back inside ChoiceCityView. At its top level, with hasDingwei set and a
	 * located city, back returns that city and the locationTV text instead of cancelling.
	 */
	@Override
	public void onBackPressed() {
		if (choiceCityView.canBack()) {
			choiceCityView.back();
		} else {

			if (hasDingwei && dangqianCity != null) {

				Intent intent = new Intent();
				intent.putExtra("city", dangqianCity);
				intent.putExtra("zone", locationTV.getText().toString().trim());
				getActivity().setResult(120, intent);
				getActivity().finish();

			} else {
				super.onBackPressed();
			}

		}
	}

}
