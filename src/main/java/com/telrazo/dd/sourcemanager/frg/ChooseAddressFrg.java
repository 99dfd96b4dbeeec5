/*
 * Shows a list of addresses for one region, fetched from the server, and returns the address the
 * user taps to the hosting activity. afterView reads the region from the fragment arguments. From
 * the activity's intent it reads an optional current bean, which switches the screen into edit
 * mode, and then calls initData to post a signed query. The response listener stores the zones in
 * dataList for AddressAdapter, updates the header count and dismisses the loading dialog after a
 * short delay. Bus events about address changes trigger a reload, and one of them can replace the
 * bean whose row is marked.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Layout binding and view injection come from the AndroidAnnotations annotations, so instances
 * must be created through build rather than with new on this class.
 */
@EFragment(R.layout.choose_address_frg)
public class ChooseAddressFrg extends BaseFragment {

	@ViewById(R.id.choose_address_lv)
	ListView lv;
	@ViewById(R.id.tv_city_num)
	TextView tvCityNum;

	/**
	 * 标识。true为新建地址，false为编辑地址
	 */
	private boolean isAddMode = true;
	/**
	 * Created in afterView; initData and the adapter both depend on views injected before
	 * afterView runs.
	 */
	private AddressAdapter adapter;
	private LoadingDialog prodia;
	/**
	 * 地址列表
	 */
	private List<DDZoneBean> dataList;
	private UserInfo userInfo;
	private int count;
	private City city;
	private RopStringRequest listRequest;
	private DDZoneBean selectedBean;

	/**
	 * Row of selectedBean in dataList, or -1. It is set only while getView renders a matching row
	 * and is reset to -1 on each successful load, so rows not yet drawn are never recorded.
	 */
	private int selectedIndex = -1;

	/**
	 * Copied from the intent and passed back unchanged in the result intent.
	 */
	private boolean isFromSrc;

	/**
	 * 标识要修改的数据下标
	 */
	private int editPosition;

	/**
	 * Instantiates the generated ChooseAddressFrg_ subclass so the annotations take effect, and
	 * passes the city through arguments so afterView can read it after recreation.
	 */
	public static ChooseAddressFrg build(City city) {
		ChooseAddressFrg frg = new ChooseAddressFrg_();

		Bundle args = new Bundle();

		args.putParcelable("city", city);

		frg.setArguments(args);

		return frg;
	}

	/**
	 * Returns false because this fragment registers itself on the bus in onAttach and unregisters
	 * in onDetach, so events reach it for the whole attached lifetime.
	 */
	@Override
	protected boolean isRegisterBus() {
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getBus().register(this);
	}

	@Override
	public void onDetach() {
		getBus().unregister(this);
		super.onDetach();
	}

	/**
	 * Runs after the views are injected, so lv and tvCityNum are non-null here. The intent extras
	 * must be read before the adapter is attached, because getView reads isAddMode and
	 * selectedBean.
	 */
	@AfterViews
	public void afterView() {
		city = getArguments().getParcelable("city");
		selectedBean = getActivity().getIntent().getParcelableExtra("bean");
		isFromSrc = getActivity().getIntent().getBooleanExtra(
				"isFromSource", false);
		editPosition = getActivity().getIntent().getIntExtra("index", -1);
		// Any passed bean means edit mode, and selectedBean is then non-null, which getView relies
		// on when it compares zone codes.
		if (selectedBean != null) {
			isAddMode = false;
		}
		userInfo = getUserInfo();
		adapter = new AddressAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In edit mode, tapping the row that already holds the current address only shows
				// a toast and keeps the screen open.
				if (!isAddMode && position == selectedIndex) {
					toastInfo("\u4e0d\u80fd\u9009\u62e9\u91cd\u590d\u7684\u5730\u5740");
				} else {

					// 选中地址后返回
					Intent intent = new Intent();
					intent.putExtra("zoneBean", (Parcelable) dataList.get(position));
					intent.putExtra("isAddMode", true);
					intent.putExtra("isFromSource", isFromSrc);
					// The default extra value true is overwritten in edit mode, and the index of
					// the entry being edited goes back with it.
					if (!isAddMode) {
						intent.putExtra("isAddMode", false);
						intent.putExtra("index", editPosition);
					}
					// The caller must match result code 531 to read these extras.
					getActivity().setResult(531, intent);
					getActivity().finish();
				}
			}
		});
		initData();
	}

	/**
	 * The single loading dialog is reused across reloads, and each call queues a new request that
	 * replaces listRequest.
	 */
	private void initData() {
		if (prodia == null) {
			prodia = new LoadingDialog(getActivity());
			prodia.setMessage("\u6b63\u5728\u52a0\u8f7d\u6570\u636e");
		}
		prodia.show();

		String url = HttpTool.OTHER_URL;


		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest req = new RopStringRequest(Method.POST, url,
				listLitener(), listError(),ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				MyZoneCondition condition = new MyZoneCondition();
				// Params are built when the request is sent, so a resend after a session update
				// picks up the current session ID.
				userInfo = getUserInfo();
				if (userInfo != null) {
					condition.session = getUserInfo().getSessionID();
				}
				if (city != null) {
					condition.regioncode = city.regionCode;
				}
				Map<String, String> map = getSysParams("company.address.query.list",
						"1.0", HttpTool.APP_CODE);
				// The condition fields are merged over the system params before signing, so the
				// signature covers region code and session.
				map.putAll(condition.getValueMap(condition));
				sign(map, HttpTool.APP_SECRET);

				return map;
			}
		};
		// Uses a 30000 ms timeout with zero retries and a zero backoff multiplier, so a slow
		// server yields one error callback.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
		req.setTag(this);
		// Kept so SessionHelper can resend this exact request once the session is renewed.
		listRequest = req;
		queue.add(req);
	}

	private Response.Listener<String> listLitener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Reset first, so a failed or unparsable response shows a count of 0 in the
				// header.
				count = 0;
				try {
					ListResponse result = new Gson().fromJson(response,
							ListResponse.class);
					if (result.isSuccess()) {
						lv.setVisibility(View.VISIBLE);
						selectedIndex = -1;
						if (result.zones != null) {
							dataList = result.zones;
							count = dataList.size();
						} else {
							dataList = null;
						}
						adapter.notifyDataSetChanged();
					} else if (result.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(
								listRequest);
					} else {
						if (MyApp.isDevelop) {
							toastInfo(result.getErrorMsg());
						}
						lv.setVisibility(View.GONE);
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("\u83b7\u53d6\u5730\u5740\u5217\u8868json\u9519\u8bef");
					}
					lv.setVisibility(View.GONE);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (city != null) {
					String string = city.regionName;
					string += "\u5730\u5740\u5217\u8868" + "  (" + count + ")";
					SpannableString ss = new SpannableString(string);
					ForegroundColorSpan greenSpan = new ForegroundColorSpan(
							0xFF06A81F);
					// The span covers only the region name. For example, a 3-character name
					// colours characters 0 to 3 with the opaque green 0xFF06A81F, and the label
					// and count keep the default colour.
					ss.setSpan(greenSpan, 0, city.regionName.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tvCityNum.setText(ss);
				} else {
					String string = "\u5730\u5740\u5217\u8868" + "  (" + count + ")";
					tvCityNum.setText(string);
				}

				// Called on every path, including the session-refresh path, so the dialog closes
				// even while a resent request is pending.
				startDaoshu();
			}
		};
	}

	private Response.ErrorListener listError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop) {
					toastInfo("\u5730\u5740\u5217\u8868" + error.toString());
				} else {
					toastInfo("\u7f51\u7edc\u72b6\u6001\u4e0d\u4f73\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				}
				startDaoshu();
			}
		};
	}

	/**
	 * 延迟200ms取消dialog
	 */
	private void startDaoshu() {
		// The isShowing check makes an extra call harmless when the dialog is already dismissed.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (prodia != null && prodia.isShowing()) {
					prodia.dismiss();
				}
			}
		}, 200);

	}

	/**
	 * Its public fields are turned into request params by getValueMap in getParams.
	 */
	public class MyZoneCondition extends BaseRequestCondition {
		/**
		 * 地区代码
		 */
		public String regioncode;

	}

	/**
	 * Parsed by Gson from the response body; isSuccess and isValidateSession come from RopResult.
	 */
	public class ListResponse extends RopResult {
		/**
		 * 地址列表
		 */
		public List<DDZoneBean> zones;
	}

	public class ViewHolder {
		TextView tvAddressName;
		TextView tvAddressDetail;
		TextView tvContactName;
		TextView tvContactNumber;
		ImageView ivCheckHook;
	}

	public class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 rows when the last response had no zones.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.choose_address_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.tvAddressName = (TextView) convertView
						.findViewById(R.id.tv_address_name);
				holder.tvAddressDetail = (TextView) convertView
						.findViewById(R.id.tv_address_detail);
				holder.tvContactName = (TextView) convertView
						.findViewById(R.id.tv_contact_name);
				holder.tvContactNumber = (TextView) convertView
						.findViewById(R.id.tv_contact_number);
				holder.ivCheckHook = (ImageView) convertView
						.findViewById(R.id.iv_check_hook);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			DDZoneBean bean = dataList.get(position);
			// Falls back to the street address when the zone has no name.
			holder.tvAddressName.setText(TextUtils.isEmpty(bean.zoneName) ? bean.address
					: bean.zoneName);
			holder.tvAddressDetail.setText("\u8be6\u7ec6\u5730\u5740\uff1a" + bean.address);
			holder.tvContactName
					.setText("\u8054\u7cfb\u4eba:"
							+ (TextUtils.isEmpty(bean.contastName) ? "\u65e0"
							: bean.contastName));
			holder.tvContactNumber
					.setText("\u8054\u7cfb\u7535\u8bdd\uff1a"
							+ (TextUtils.isEmpty(bean.contastTel) ? "\u65e0"
							: bean.contastTel));
			if (isAddMode) {
				holder.ivCheckHook.setVisibility(View.GONE);
			} else {
				// Also records the matching row in selectedIndex, which onItemClick reads to block
				// reselection.
				if (selectedBean.zoneCode.equals(bean.zoneCode)) {
					holder.ivCheckHook.setVisibility(View.VISIBLE);
					selectedIndex = position;
				} else {
					holder.ivCheckHook.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * A bus event with resultCode 1, 2 or 3 makes response2AddressCrud reload the list; other
	 * codes are ignored.
	 */
	public static class AddressCrudResponseEvent {
		public int resultCode;
		public boolean isFromSource;
		public String zoneCode;
		public List<String> zoneCodes;
		public DDZoneBean bean;
	}

	/**
	 * Codes 1 to 3 fall through to initData; any other code returns without a reload.
	 */
	@Subscribe
	public void response2AddressCrud(AddressCrudResponseEvent event) {

		switch (event.resultCode) {
			case 1:
				break;
			case 2:// 编辑
				// After an edit of the current address, the edited bean replaces selectedBean, so
				// the check mark follows it by zoneCode after the reload.
				if ((selectedBean != null)
						&& (selectedBean.zoneCode.equals(event.zoneCode))) {
					selectedBean = event.bean;
				}
				break;
			case 3:

				break;

			default:
				// 不用刷新数据
				return;
		}
		initData();
	}

}
