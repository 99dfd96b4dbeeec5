/*
 * Shows the business cities handed in through the activity's intent and lets the user add one from
 * a city picker or delete one from its row. Each change is sent as a signed POST, and the local
 * list `nowCitys` changes only after the server reports success. After each success the activity
 * result is set to 521 with the whole current list, so the caller gets the latest state whichever
 * change came last. The adapter, the add and delete paths and both success listeners all share
 * `nowCitys`.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.item.DDQiYeBiaoQianItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.ChoiceCity2Activity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;
import com.telrazo.ixlebex.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 业务城市修改
 * 
 */
@EFragment(R.layout.dd_frg_modify_yewucity)
public class DDModifyYeWuCityFrg extends BaseFragment {

	/**
	 * Creates the AndroidAnnotations-generated subclass, which does the view injection and calls
	 * `afterView`; a plain `new DDModifyYeWuCityFrg()` would leave `listView` and `tianjiaImage`
	 * null.
	 */
	public static DDModifyYeWuCityFrg build() {
		return new DDModifyYeWuCityFrg_();
	}

	/**
	 * Opens the city picker under request code 520; the chosen city arrives in `onActivityResult`,
	 * which checks that same code.
	 */
	@Click(R.id.tianjiaTV)
	void tianjia() {
		MobclickAgent.onEventValue(getActivity(), "06011101", null, 1);
		Intent it = ChoiceCity2Activity.intentBuilder(getActivity());
		startActivityForResult(it, 520);
	}

	@ViewById(com.telrazo.push.R.id.list)
	PullToRefreshListView listView;

	private MyAdapter mAdapter;
	/**
	 * Cities the activity passed in under "bizCitys"; replaced by an empty list when absent, so
	 * the copy into `nowCitys` never meets null.
	 */
	private List<City> oldCitys;

	/** 现在拥有的业务城市 */
	private List<City> nowCitys;

	/**
	 * Read in `afterView`; it decides whether the add button shows and is passed to every row.
	 */
	int userType;

	@ViewById(R.id.tianjiaTV)
	ImageView tianjiaImage;

	/**
	 * Read from the intent; only the remove request sends it.
	 */
	String companyCode;

	@AfterViews
	void afterView() {
		oldCitys = getActivity().getIntent().getParcelableArrayListExtra("bizCitys");
		userType = getUserInfo().userType;
		companyCode = getActivity().getIntent().getStringExtra("companyCode");
		// Users of type `USERTYPE_DDMEM` get no add button; every other type sees it.
		if (userType == UserInfo.USERTYPE_DDMEM) {
			tianjiaImage.setVisibility(View.GONE);
		} else {
			tianjiaImage.setVisibility(View.VISIBLE);
		}
		// `nowCitys` is a separate list, so adding or removing here leaves the list object in the
		// intent untouched.
		nowCitys = new ArrayList<City>();
		if (oldCitys == null) {
			oldCitys = new ArrayList<City>();
		}
		nowCitys.addAll(oldCitys);
		// The list is filled only from local data, so pull gestures are switched off.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().setSelector(R.drawable.kong_selector);
		listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
		mAdapter = new MyAdapter();
		listView.setAdapter(mAdapter);

		// The list shows this view by itself when the adapter count is zero; it starts `GONE`
		// until then.
		EmptyView emptyView = EmptyView.build(getActivity());
		emptyView.setImage(R.drawable.dd_no_yewucity);
		emptyView.setHint("亲，您还没有业务城市");
		emptyView.setOprate("赶快添加吧^_^");
		emptyView.setVisibility(View.GONE);
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null `data` means the picker closed with no choice, and that case is ignored. A city
		// whose `regionName` already appears in `nowCitys` only raises a toast and sends no
		// request.
		if (requestCode == 520 && data != null) {
			City newCity = (City) data.getParcelableExtra("city");
			boolean has = false;
			for (int i = 0; i < nowCitys.size(); i++) {
				if (nowCitys.get(i).regionName.equals(newCity.regionName)) {
					has = true;
					break;
				}
			}
			if (!has) {
				tianjiaCity(newCity);
			} else {
				toastInfo("该城市已经存在");
			}
		}
	}

	/**
	 * Builds a `company.bizcity.remove` POST with the company code and the city's region code; the
	 * row stays until `DelOkListener` sees success.
	 */
	private void delCity(City city) {
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

		RopStringRequest mMyRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
				DelOkListener(city), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				DeleteCondition value = new DeleteCondition();
				value.companycode = companyCode;
				value.regioncodes = city.regionCode;
				value.session = updateUserSession();

				Map<String, String> valueMap = getSysParams("company.bizcity.remove", "1.0",
						HttpTool.APP_CODE);
				Map<String, String> userMap = value.getValueMap(value);
				valueMap.putAll(userMap);
				sign(valueMap, HttpTool.APP_SECRET);
				return valueMap;
			}

			@Override
			public String updateUserSession() {
				return getUserInfo().sessionID;
			}
		};
		// Tagging with the fragment lets Volley's `cancelAll(this)` drop this screen's pending
		// requests together.
		mMyRequest.setTag(this);
		requestQueue.add(mMyRequest);
	}

	/**
	 * Parameters for the remove call; `getValueMap` turns its fields into request parameters.
	 */
	private class DeleteCondition extends BaseRequestCondition {
		public String companycode;
		public String regioncodes;
		String memo;
	}

	/**
	 * Same pattern as `delCity`, but the method is `company.bizcity.add` and no company code is
	 * sent; on success `AddOkListener` appends the city.
	 */
	private void tianjiaCity(City city) {
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

		RopStringRequest mMyRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
				AddOkListener(city), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// This writes into the shared `condition` field instead of a fresh object, so each
				// add overwrites the previous region code and session.
				condition.regioncodes = city.regionCode;
				condition.session = updateUserSession();

				Map<String, String> valueMap = getSysParams("company.bizcity.add", "1.0",
						HttpTool.APP_CODE);
				Map<String, String> userMap = condition.getValueMap(condition);
				valueMap.putAll(userMap);
				sign(valueMap, HttpTool.APP_SECRET);
				return valueMap;
			}

			@Override
			public String updateUserSession() {
				return getUserInfo().sessionID;
			}
		};
		mMyRequest.setTag(this);
		requestQueue.add(mMyRequest);
	}

	private class TianjiaCondition extends BaseRequestCondition {
		public String regioncodes;

		String memo;
	}

	TianjiaCondition condition = new TianjiaCondition();

	/**
	 * Shared by the add and delete requests; it shows the raw Volley error only when
	 * `MyApp.isDevelop` is set.
	 */
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	/**
	 * On success it appends the city, sets result 521 with the full list and redraws the list. A
	 * session failure hands the failed request to `SessionHelper`; any other failure toasts only
	 * when `needToast()` allows. Unparsable JSON is silent outside develop builds.
	 */
	private StringRequest.MyListener<String> AddOkListener(final City city) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					RopResult result = new Gson().fromJson(response, RopResult.class);
					if (result.isSuccess()) {
						nowCitys.add(city);
						Intent backIntent = new Intent();
						backIntent.putParcelableArrayListExtra("nowCitys", (ArrayList<City>) nowCitys);
						getActivity().setResult(521, backIntent);
						mAdapter.notifyDataSetChanged();

					} else {
						if (result.isValidateSession()) {
							SessionHelper.init(getActivity()).updateSession(request);
						} else {
							if (result.needToast()) {
								toastInfo(result.getErrorMsg());
							}
						}
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("添加解析失败");
					}
				}
			}
		};
	}

	private StringRequest.MyListener<String> DelOkListener(final City city) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					RopResult result = new Gson().fromJson(response, RopResult.class);
					if (result.isSuccess()) {
						// `city` is the object taken from `nowCitys` in `getView`, so `remove`
						// finds it even if `City` has no `equals` override.
						nowCitys.remove(city);
						Intent backIntent = new Intent();
						backIntent.putParcelableArrayListExtra("nowCitys", (ArrayList<City>) nowCitys);
						getActivity().setResult(521, backIntent);
						mAdapter.notifyDataSetChanged();
					} else {
						if (result.isValidateSession()) {
							SessionHelper.init(getActivity()).updateSession(request);
						} else {
							if (result.needToast()) {
								toastInfo(result.getErrorMsg());
							}
						}
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("删除解析失败");
					}
				}
			}
		};
	}

	/**
	 * Each row is built straight from `nowCitys` by position; `getCount` returns 0 while the list
	 * is still null.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nowCitys == null ? 0 : nowCitys.size();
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
			DDQiYeBiaoQianItem vHolder = null;
			// The item view serves as its own holder and is stored in its tag, so a recycled row
			// casts the tag back.
			if (convertView == null) {
				vHolder = DDQiYeBiaoQianItem.builder(getActivity());
				convertView = vHolder;

				convertView.setTag(vHolder);
			} else {
				vHolder = (DDQiYeBiaoQianItem) convertView.getTag();
			}

			final City city = nowCitys.get(position);
			vHolder.update(city, userType);
			// The click listener is replaced on every bind, so a recycled row deletes the city it
			// currently shows, not the one it showed earlier.
			vHolder.findViewById(R.id.delImg).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEventValue(getActivity(), "06011102", null, 1);
					delCity(city);
				}
			});

			return convertView;
		}

	}
}
