/*
 * A three-column region picker. Column one lists the top-level regions, optionally preceded by a
 * "定位" entry. Column two lists the children of the column-one choice, and column three lists the
 * children of the column-two choice. afterView must run after construction: it adds history chips,
 * fills the lists from the NewCityDBHelper DAO, restores selections by walking up parent codes,
 * and installs the click handlers. The shared MyAdapter highlights rows by comparing them by
 * reference to city1/city2/city3. Final choices go to SelectCityListener. Location results arrive
 * through setCurrentLocation, and location-entry toggles are posted on BusProvider.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.item.CityListViewItem;
import com.telrazo.dd.item.ProvinceListViewItem;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class CityListView extends LinearLayout {

	/**
	 * When true, column one gains a leading "定位" row and the location row can be shown; when false
	 * that row stays GONE.
	 */
	private boolean isStartLocation;
	private RelativeLayout rlLocation;
	private TextView tvLocation;
	private ImageView ivRefreshLocation;
	private LinearLayout llListAll;
	/**
	 * The last non-null city passed to setCurrentLocation; a tap on the location text converts it
	 * to a NewCity.
	 */
	private City currCity;

	/**
	 * One adapter class serves all three columns: index 0, 1 or 2 picks the row view type and
	 * which of city1/city2/city3 counts as selected. getItem and getItemId return null and 0, so
	 * the click handlers read the citys lists by position instead.
	 */
	public class MyAdapter extends BaseAdapter {
		List<NewCity> citys;
		public int index;

		public MyAdapter(List<NewCity> citys, int index) {
			this.citys = citys;
			this.index = index;
		}

		@Override
		public int getCount() {
			return citys.size();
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
			NewCity city = citys.get(position);
			String name = city.nickName;
			// init2 inserts city1 itself at row 0 when hasProvice is set and city1 is not in C0,
			// so that row is relabelled "全省".
			if (index == 1 && position == 0) {
				if (hasProvice) {
					if (!contains(city1.regionCode)) {
						name = "全省";
					}
				}
			}
			// init3 inserts city2 at row 0 when hasCity is set, so that row is relabelled "全市".
			if (index == 2 && position == 0) {
				if (hasCity) {
					name = "全市";
				}
			}

			if (index == 0) {
				if (convertView == null) {
					ProvinceListViewItem provinceItem = ProvinceListViewItem
							.build(getContext());
					convertView = provinceItem;
				}
				ProvinceListViewItem provinceItem = (ProvinceListViewItem) convertView;
				
				// The last flag marks row 0 as the location entry whenever isStartLocation is
				// true.
				provinceItem.update(name, city == city1, is480,
						isStartLocation && position == 0 ? true : false);
			} else {
				if (convertView == null) {
					CityListViewItem cityItem = CityListViewItem
							.build(getContext());
					convertView = cityItem;
				}
				CityListViewItem cityItem = (CityListViewItem) convertView;
				// Column two compares rows with city2 and column three with city3.
				if (index == 1)
					cityItem.update(name, city == city2, is480);
				else if (index == 2)
					cityItem.update(name, city == city3, is480);
			}
			return convertView;
		}
	}

	/**
	 * Set by afterView when a third of the screen width is at most 160 px, then passed to every
	 * row's update.
	 */
	boolean is480 = false;
	int width;

	public interface SelectCityListener {
		void select(NewCity city);
	}

	/**
	 * Region codes for which column two merges two levels and column three stays hidden; see
	 * contains.
	 */
	public static long[] C0 = new long[] { 11, 12, 31, 50, 71, 81, 82 };

	SelectCityListener listener;

	public CityListView(Context context, boolean isStartLocation) {
		this(context, isStartLocation, 0);
	}

	/**
	 * A positive height overrides the height of llListAll; 0 keeps the layout's own height.
	 */
	public CityListView(Context context, boolean isStartLocation, int height) {

		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_city_list, this, true);
		listView1 = (ListView) view.findViewById(R.id.list1);
		listView2 = (ListView) view.findViewById(R.id.list2);
		listView3 = (ListView) view.findViewById(R.id.list3);
		historyLayout = (LinearLayout) view.findViewById(R.id.historyRl);
		this.isStartLocation = isStartLocation;
		rlLocation = (RelativeLayout) view.findViewById(R.id.rl_location);
		tvLocation = (TextView) view.findViewById(R.id.tv_location);
		ivRefreshLocation = (ImageView) view
				.findViewById(R.id.iv_refresh_location);
		llListAll = (LinearLayout) view.findViewById(R.id.llListAll);
		if (height > 0) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llListAll
					.getLayoutParams();
			linearParams.height = height;
			llListAll.setLayoutParams(linearParams);
		}

		// Reports a city only when the text holds a real result (not empty, "定位中" or "定位失败") and
		// currCity is set. regionCode is parsed as a long, and regionName is preferred over
		// nickName for both name fields. listener must already be set.
		tvLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String currLocation = tvLocation.getText().toString();
				if (!TextUtils.isEmpty(currLocation)
						&& !"定位中".equals(currLocation)
						&& !"定位失败".equals(currLocation) && currCity != null) {
					NewCity newCity = new NewCity();
					if (!TextUtils.isEmpty(currCity.regionCode)) {
						newCity.regionCode = Long
								.parseLong(currCity.regionCode);
					}
					if (!TextUtils.isEmpty(currCity.regionName)) {
						newCity.nickName = currCity.regionName;
						newCity.regionName = currCity.regionName;
					} else if (!TextUtils.isEmpty(currCity.nickName)) {
						newCity.nickName = currCity.nickName;
						newCity.regionName = currCity.nickName;
					}
					newCity.latitude = currCity.latitude;
					newCity.longitude = currCity.longitude;
					listener.select(newCity);
				}
			}
		});

		// Disables both location controls while locating; setCurrentLocation re-enables them and
		// stops the spin.
		ivRefreshLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLocateAnim();
				Intent intent = new Intent(getContext(),
						GetNowCityService.class);
				getContext().startService(intent);
				tvLocation.setClickable(false);
				ivRefreshLocation.setClickable(false);
			}
		});

		if (!isStartLocation) {
			rlLocation.setVisibility(View.GONE);
		}
	}

	/**
	 * Spins the refresh icon about its centre, 0 to 359 degrees, linearly, every 800 ms, until
	 * setCurrentLocation calls clearAnimation.
	 */
	private void startLocateAnim() {
		RotateAnimation rotate = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		rotate.setFillAfter(false);// 动画结束后不保持结束时的位置
		rotate.setRepeatCount(Animation.INFINITE);// 无限循环
		rotate.setDuration(800);// 设置 动画的时间
		ivRefreshLocation.setAnimation(rotate);
		rotate.start();// 开始动画
	}

	public void setSelectCityListener(SelectCityListener listener) {
		this.listener = listener;
	}

	/**
	 * Same as the five-argument form with hasCityAll and isDL both true.
	 */
	public void afterView(boolean hasQuanguo, boolean hasProvice, NewCity city) {
		afterView(hasQuanguo, hasProvice, true, city, true);
	}

	private LinearLayout historyLayout;

	/**
	 * Builds a history chip 28 dp high with 10/5 dp padding and a 15 dp right margin; tapping it
	 * passes that city unchanged to listener.
	 */
	private TextView getHistoryCityTextView(final NewCity city) {
		TextView textView = new TextView(getContext());
		textView.setText(city.regionName);
		textView.setTextColor(getResources().getColor(R.color.previous_city_txt));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setBackgroundResource(R.drawable.last_city_selector);
		textView.setPadding(DimenTool.dip2px(getContext(), 10),
				DimenTool.dip2px(getContext(), 5),
				DimenTool.dip2px(getContext(), 10),
				DimenTool.dip2px(getContext(), 5));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenTool.dip2px(getContext(), 28));
		lp.rightMargin=DimenTool.dip2px(getContext(), 15);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.select(city);
				}
			}
		});

		return textView;

	}

	boolean hasProvice;// 显示的是省
	boolean hasCity;// 显示的是市
	NewCity city1;
	NewCity city2;
	NewCity city3;
	List<NewCity> citys1;
	List<NewCity> citys2;
	List<NewCity> citys3;

	/**
	 * hasQuanguo prepends a "全国" chip with regionCode 0, and hasCityAll becomes hasCity for init3.
	 * isDL shows the history chips; otherwise historyLayout is hidden. Any initial city's
	 * ancestors fix city1/city2/city3 before the lists are filled, then the three column click
	 * handlers are installed.
	 */
	public void afterView(boolean hasQuanguo, final boolean hasProvice,
			boolean hasCityAll, NewCity city, boolean isDL) {
		this.hasProvice = hasProvice;
		this.hasCity = hasCityAll;
		if (isDL) {
			// 获取历史选择的城市
			List<NewCity> historyCityList = NewCityDBHelper.getHistoryCitys(
					getContext(), hasProvice);
			// A regionCode of 0 marks this nationwide entry, matching the regionCode check in the
			// column-one handler.
			if (hasQuanguo) {
				NewCity newCity = new NewCity();
				newCity.regionCode = 0;
				newCity.regionName = "全国";
				newCity.nickName = "全国";
				newCity.regionLevel = "";
				historyCityList.add(0, newCity);
			}

			if (historyCityList != null && !historyCityList.isEmpty()) {
				// 添加历史选择
				for (int i = 0; i < historyCityList.size(); i++) {

					// 添加一个历史选择View
					historyLayout.addView(getHistoryCityTextView(historyCityList
							.get(i)));
				}
			}
		} else {
			historyLayout.setVisibility(View.GONE);
		}

		listView1.setCacheColorHint(Color.WHITE);
		// Walks up from the initial city. With three levels, the top goes to column one; if the
		// top is in C0, column two holds the merged list, so city2 and city3 both take the
		// selected city. With two levels, parent is column one and selected is column two. With no
		// parent, selected is column one.
		if (city != null && city.regionCode != 0) {
			// 根据初始城市向上查出各级选中项
			NewCity selected = NewCityDBHelper.getDaoSession(getContext()).getCityDao()
					.getCity(city.regionCode);
			if (selected != null && selected.parentCode != 0) {
				NewCity parent = NewCityDBHelper.getDaoSession(getContext()).getCityDao()
						.getParentCity(selected.parentCode);
				if (parent != null && parent.parentCode != 0) {
					NewCity grandParent = NewCityDBHelper.getDaoSession(getContext()).getCityDao()
							.getParentCity(parent.parentCode);
					if (contains(grandParent.regionCode)) {
						city1 = grandParent;
						city2 = selected;
						city3 = selected;
					} else {
						city1 = grandParent;
						city2 = parent;
						city3 = selected;
					}
				} else {
					city1 = parent;
					city2 = selected;
					city3 = null;
				}
			} else {
				city1 = selected;
			}
		}

		// A 480 px wide screen gives 160 and sets is480; a 720 px screen gives 240 and does not.
		width = DimenTool.getWidthPx(getContext()) / 3;
		if (width <= 160) {
			is480 = true;
		}

		citys1 = NewCityDBHelper.getDaoSession(getContext()).getCityDao()
				.getProvince();
		if (citys1 != null && citys1.size() > 0) {
			init1(citys1);

			// Without an initial city, city1 falls back to row 0, which is the "定位" entry when
			// isStartLocation.
			if (city1 == null) {
				city1 = citys1.get(0);
			}
			citys2 = NewCityDBHelper.getDaoSession(getContext()).getCityDao()
					.getChildCity(city1.regionCode);
			// For C0 regions, column two shows city1's children followed by the children of its
			// first child, and column three is hidden.
			if (contains(city1.regionCode)) {
				if (city2 == null) {
					city2 = citys2.get(0);
				}
				if (city2 != null) {
					List<NewCity> cities = NewCityDBHelper
							.getDaoSession(getContext()).getCityDao()
							.getChildCity(citys2.get(0).regionCode);
					citys2.addAll(cities);
					init2(citys2);
					citys3 = null;
					hide3();
				}
			} else {
				if (citys2 != null && citys2.size() > 0) {
					init2(citys2);
					if (city2 == null) {
						// With hasProvice, index 0 is city1 itself (inserted by init2), so the
						// default choice moves to index 1.
						city2 = citys2.get(hasProvice ? 1 : 0);
					}
					citys3 = NewCityDBHelper.getDaoSession(getContext())
							.getCityDao().getChildCity(city2.regionCode);
					if (citys3 != null && citys3.size() > 0) {
						init3(citys3);
					}
				}
			}
		}
		
		// isFirstItemClicked is true by default, so when isStartLocation is also true only column
		// one and the location row show, and locating starts at once.
		if(isStartLocation){
			if(isFirstItemClicked){
				listView2.setVisibility(View.GONE);
				listView3.setVisibility(View.GONE);
				rlLocation.setVisibility(View.VISIBLE);
				ivRefreshLocation.performClick();
			}
		}else{
			rlLocation.setVisibility(View.GONE);
		}
		

		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Row 0 with isStartLocation is the "定位" entry: it hides columns two and three,
				// posts true on the bus and starts locating if no result is shown yet.
				if (position == 0 && isStartLocation) {
					isFirstItemClicked = true;
					
					rlLocation.setVisibility(View.VISIBLE);
					listView2.setVisibility(View.GONE);
					listView3.setVisibility(View.GONE);
					
					NewCity newCity = citys1.get(position);
					city1 = newCity;
					((BaseAdapter) listView1.getAdapter()).notifyDataSetChanged();
					
					BusProvider.getInstance().post(new ControlLocationLayoutShowOrNot(true));
					
					// 1.判断是否定位中
    				if(TextUtils.isEmpty(tvLocation.getText())){
    					tvLocation.setText("定位中");
    				}
    				
    				String currLocation = tvLocation.getText().toString();

    				// 2.1 若是定位中，点击调用startService
    				if("定位中".equals(currLocation)){
    					ivRefreshLocation.performClick();
    				}
					
				} else {
					// Any other row hides the location row and shows column two; tapping the
					// current city1 again changes nothing else.
					isFirstItemClicked = false;
					
					rlLocation.setVisibility(View.GONE);
					listView2.setVisibility(View.VISIBLE);
					
					if(isStartLocation)
					BusProvider.getInstance().post(new ControlLocationLayoutShowOrNot(false));
					
					NewCity clickedCity = citys1.get(position);
					if(clickedCity != city1){
						city1 = clickedCity;
						// 处理如果企业选择了省,应选省
						if (hasProvice){
							city2 = clickedCity;
						}
						city1 = citys1.get(position);
						// A region code of 0 has no child lookup, so it is passed straight to the
						// listener.
						if (city1.regionCode == 0) {
							if (listener != null) {
								listener.select(city1);
							}
						} else {
							citys2 = NewCityDBHelper
									.getDaoSession(getContext()).getCityDao()
									.getChildCity(city1.regionCode);
							// Same C0 merge as in afterView: column two gets both levels and
							// column three is hidden.
							if (contains(city1.regionCode)) {
								city2 = citys2.get(0);
								if (city2 != null) {
									List<NewCity> cities = NewCityDBHelper
											.getDaoSession(getContext())
											.getCityDao().getChildCity(
													city2.regionCode);
									citys2.addAll(cities);
									init2(citys2);
									citys3 = null;
									hide3();
								}
							} else {
								if (citys2 != null && citys2.size() > 0) {
									init2(citys2);
									// Index 1 skips the copy of city1 that init2 puts at row 0
									// when hasProvice is set.
									city2 = citys2.get(hasProvice ? 1 : 0);
									citys3 = NewCityDBHelper
											.getDaoSession(getContext())
											.getCityDao().getChildCity(
													city2.regionCode);
									if (citys3 != null && citys3.size() > 0) {
										init3(citys3);
									} else {
										hide3();
									}
								}
							}
							((BaseAdapter) listView1.getAdapter())
									.notifyDataSetChanged();
						}
						
					}
					
				}
			}
		});

		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// city3 follows city2 so that, when init3 puts city2 at row 0, that "全市" row shows
				// as selected.
				NewCity newCity = citys2.get(position);
				// 有可能有省的情况
				if (newCity != city2) {
					city2 = newCity;
					city3 = city2;
				}

				// city2 equal to city1 means the "全省" row, which is city1 itself, was tapped; that
				// is a final choice.
				if (city2 == city1) {
					if (listener != null) {
						listener.select(city2);
					}
				} else {
					// In C0 regions column two is the last level, so any row is final.
					if (contains(city1.regionCode)) {
						if (listener != null)
							listener.select(city2);
					}else{
						citys3 = NewCityDBHelper.getDaoSession(getContext())
								.getCityDao().getChildCity(city2.regionCode);
						// A second-level city with no children is final; otherwise column three
						// opens with its children.
						if (citys3 == null || citys3.size() == 0) {
							hide3();
							listener.select(city2);
						} else {
							init3(citys3);
						}
					}
				}
				((BaseAdapter) listView2.getAdapter()).notifyDataSetChanged();
			}
		});

		listView3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Column three is the last level, so the tapped row is reported as it is.
				city3 = citys3.get(position);
				if (listener != null)
					listener.select(city3);
			}
		});

	}

	/**
	 * Linear scan of C0: contains(31) is true and contains(32) is false.
	 */
	public static boolean contains(long regionCode) {
		boolean isContain = false;
		for (int i = 0; i < C0.length; i++) {
			if (regionCode == C0[i]) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	/**
	 * For example, getC0D0(11) = 11 * 10000 + 100 = 110100.
	 */
	public static long getC0D0(long c0) {
		return c0 * 10000 + 100;
	}

	/**
	 * Returns the first city whose regionCode equals getC0D0(c0), or null if none matches; c0 = 50
	 * looks for 500100.
	 */
	public static NewCity getD0City(List<NewCity> list, long c0) {
		NewCity newCity = null;
		long shortCode = getC0D0(c0);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).regionCode == shortCode) {
				newCity = list.get(i);
				break;
			}
		}
		return newCity;
	}

	public ListView listView1;
	public ListView listView2;
	public ListView listView3;

	/**
	 * The placeholder goes into the list that was passed in, so every position in citys1 shifts by
	 * one when isStartLocation is true.
	 */
	private void init1(List<NewCity> cities) {
		citys1 = cities;
		
			if (isStartLocation) {
				//添加【定位】
				NewCity temp = new NewCity();
				temp.setNickName("定位");
				citys1.add(0, temp);
				
				if(isFirstItemClicked){
					city1 = temp;
				}
			}
		
		MyAdapter adapter = new MyAdapter(citys1, 0);
		listView1.setAdapter(adapter);
		// The scroll runs 30 ms later and targets the row after city1: index 4 of 30 rows scrolls
		// to 5, while index 29 stays at 29.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < citys1.size(); i++) {
					NewCity city = citys1.get(i);
					if (city1 == city) {
						int position = i < citys1.size() - 1 ? i + 1 : i;// 滚动到选中项的下一项
						listView1.smoothScrollToPosition(position);
						break;
					}
				}
			}
		}, 30);

	}

	/**
	 * city1 must be set before this is called. With hasProvice and city1 not in C0, city1 itself
	 * becomes row 0 as the "全省" entry.
	 */
	private void init2(List<NewCity> cities) {
		
		citys2 = cities;
		// 全市或者全省的需求
		if (hasProvice) {
			if (!contains(city1.regionCode)) {
				citys2.add(0, city1);
			}
		}

		MyAdapter adapter = new MyAdapter(citys2, 1);
		listView2.setAdapter(adapter);
	}

	private void hide3() {

		listView3.setVisibility(View.GONE);
	}

	/**
	 * Shows column three; with hasCity, the current city2 is inserted as row 0.
	 */
	private void init3(List<NewCity> cities) {
		listView3.setVisibility(View.VISIBLE);
		citys3 = cities;
		if (hasCity) {
			citys3.add(0, city2);
		}
		MyAdapter adapter = new MyAdapter(citys3, 2);
		listView3.setAdapter(adapter);
	}

	/**
	 * "d0" and "d1" both give "全市", and "" gives "全国"; any other value gives "不限". A null level
	 * throws NullPointerException.
	 */
	private String getLevelName(String level) {
		if (level.equals("c0")) {
			return "全省";
		} else if (level.equals("d1")) {
			return "全市";
		} else if (level.equals("d0")) {
			return "全市";
		} else if (level.equals("d2")) {
			return "全区";
		} else if (level.equals("")) {
			return "全国";
		}
		return "不限";
	}

	/**
	 * A name containing "省" or "市" anywhere loses its last character. Otherwise, one containing
	 * "区" keeps its first two characters. "不限" is kept, and any other name longer than two
	 * characters becomes its first two plus "...".
	 */
	public String dealRegionName(String regionName) {
		String result = "";
		if (regionName.contains("省") || regionName.contains("市")) {
			result = regionName.substring(0, regionName.length() - 1);
		} else if (regionName.contains("区")) {
			result = regionName.substring(0, 2);
		} else {
			if (regionName.equals("不限")) {
				result = "不限";
			} else {
				if (regionName.length() > 2) {
					result = regionName.substring(0, 2) + "...";
				} else {
					result = regionName;
				}
			}
		}
		return result;
	}
	
	/**
	 * Stays true until a non-location row is tapped. afterView and init1 read it to pick the
	 * location entry as the selection, so the setter must run before afterView to take effect.
	 */
	private boolean isFirstItemClicked = true;
	public void setIsFirstItemClicked(boolean isFirstItemClicked) {
		this.isFirstItemClicked = isFirstItemClicked;
	}

	/**
	 * Posted with true when the location entry is chosen, and with false when another row is
	 * chosen while isStartLocation is true.
	 */
	public class ControlLocationLayoutShowOrNot {
		public boolean isSetFirstChecked;

		public ControlLocationLayoutShowOrNot(boolean isSetFirstChecked) {
			this.isSetFirstChecked = isSetFirstChecked;
		}
	}
	
	/** 设置当前位置城市 */
	public void setCurrentLocation(City cacheCity) {
		// A null city means locating failed; currCity keeps its previous value, and the "定位失败"
		// text stops a tap from reporting it.
		if (cacheCity == null) {
			tvLocation.setText("定位失败");
		} else {
			tvLocation.setText(cacheCity.regionName);
			currCity = cacheCity;
		}
		
		
		
		// Controls are re-enabled and the spin stopped after a one-second delay, not immediately.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tvLocation.setClickable(true);
				ivRefreshLocation.setClickable(true);
				ivRefreshLocation.clearAnimation();
			}
		}, 1000);
	}
}
