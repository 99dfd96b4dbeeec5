/*
 * A pull-to-refresh list fragment that posts a JSON query to assureOrder/assureOrderGoodsQuery for
 * the first ten goods of the tab's type and shows them through the inner adapter. build stores the
 * type in the arguments, and afterView reads it back and wires the list, the refresh listener and
 * the empty view. A pull-down relabels the loading layouts and calls operate, and onResume calls
 * setRefreshing2 300 ms later. The success listener replaces goodsInfoList, the field the adapter
 * reads, and notifies the adapter; statuses 20 and 21 hand the request to SessionHelper instead.
 * Tapping a row opens LaidanChuliActivity with that row's item.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.telrazo.dd.ddorder.activity.LaidanChuliActivity;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.condition.ChaxunDingdanCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.MySourceExpandListChildItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.dd_frg_myorders_laidan)
public class DDMyOrdersLaidanListFrg extends BaseFragment {

	@ViewById(com.telrazo.push.R.id.list)
	PullToRefreshListView listView;

	private MyAdapter myAdapter;

	/**
	 * Tab type sent as condition.type in each query; stays 0 when the fragment has no arguments.
	 */
	private int type;

	public static DDMyOrdersLaidanListFrg build(int type) {
		DDMyOrdersLaidanListFrg frg = new DDMyOrdersLaidanListFrg_();
		Bundle args = new Bundle();
		args.putInt("type", type);
		frg.setArguments(args);
		return frg;
	}

	@AfterViews
	public void afterView() {
		// The adapter must exist before setAdapter below; it reads goodsInfoList, which is still
		// null, so the list starts with zero rows and shows the empty view.
		myAdapter = new MyAdapter();

		Bundle args = getArguments();
		if( args != null ) {
			type = args.getInt("type");
		}

		listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
		listView.getRefreshableView().setSelector(R.drawable.kong_selector);
		listView.setAdapter(myAdapter);
		// Both pull directions are enabled, but only onPullDownToRefresh issues a request.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The labels are set again on every pull-down, before the request is sent.
				setBoth();
				operate();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		EmptyView view = EmptyView.build(getActivity());
		view.setImage(R.drawable.source_empty);
		view.setHint("亲，暂无此类来单^_^");
		view.setOprate("");
		listView.setEmptyView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Handler is created on the thread running onResume and runs setRefreshing2 300 ms
		// after every resume, not only the first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing2();
			}
		},300);
	}

	/**
	 * getLoadingLayoutProxy(true, false) addresses the pull-down header and (false, true) the
	 * pull-up footer, so each gets its own set of texts at 13 sp.
	 */
	private void setBoth() {
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉即可刷新");
		startLabels.setReleaseLabel("松开即可刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setTextSize(13);
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setReleaseLabel("松开加载更多");
		endLabels.setRefreshingLabel("正在加载更多");
		endLabels.setTextSize(13);
	}

	/**
	 * 发起网络请求
	 */
	public void operate() {
		// The body is built in getBody when Volley sends the request, so userCode and sessionID
		// are read at send time, not when operate is called.
		StringRequest request = new StringRequest(Request.Method.POST,
				HttpTool.URL + "assureOrder/assureOrderGoodsQuery",operateOkListener(),operateErrorListener(),ClientInfo.build(getActivity())){
			@Override
			public byte[] getBody() throws AuthFailureError {
				ChaxunDingdanCondition condition = new ChaxunDingdanCondition();
				condition.userCode = getUserInfo().userCode;
				condition.userType = 2;
				// start 0 with limit 10 means every call fetches only the first page of ten items
				// and replaces what is shown.
				condition.limit = 10;
				condition.type = type;
				condition.start = 0;
				condition.session = updateUserSession();
				String text =  new Gson().toJson(condition);
				byte[] b =null;
				try {
					b = text.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return b;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				return getUserInfo().sessionID;
			}
		};
		// 5000 ms timeout with 0 retries: a single attempt, after which the error listener runs.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
		BaseVolley.getRequestQueue(getActivity()).add(request);
	}

	private StringRequest.MyListener<String> operateOkListener()
	{
		return new StringRequest.MyListener<String>()
		{
			@Override
			public void onResponse(String response, Request<String> request) {
				// Responses that arrive when isNull() reports true are dropped before listView is
				// touched.
				if( isNull() ) {
					return;
				}
				// The refresh indicator is stopped before parsing, so it ends on every outcome,
				// including malformed JSON.
				listView.onRefreshComplete();
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<Result<GoodsInfoLast>>(){}.getType();
					Result<GoodsInfoLast> result = gson.fromJson(response, type);
					if( result.resultStatus == 0 && result.data != null ) {
						// Starting from an empty list means a success with no stockRspDTOs clears
						// the old rows and shows the empty view; otherwise the server list
						// replaces the field wholesale.
						goodsInfoList = new ArrayList<>();
						if(result.data.stockRspDTOs != null && result.data.stockRspDTOs.size() > 0){
							goodsInfoList = result.data.stockRspDTOs;
						}
						myAdapter.notifyDataSetChanged();
						return;
					}
					// session expired or invalid
					if( result.resultStatus == 20
							|| result.resultStatus == 21 ) {
						// Status 20 or 21 passes the request itself to SessionHelper and skips the
						// message toast.
						SessionHelper.init(getActivity()).updateSession(request);
						return;
					}
					// Any other status shows the server's message.
					toastInfo(result.message);
				} catch (JsonSyntaxException e) {
					// Malformed JSON is reported with the same network toast as a transport error.
					e.printStackTrace();
					ToastUtl.showToast("当前网络状态不佳,请稍后重试", getActivity(), R.drawable.toast_background);
				}
			}
		};
	}

	private Response.ErrorListener operateErrorListener()
	{
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if( isNull() ) {
					return;
				}
				listView.onRefreshComplete();
				ToastUtl.showToast("当前网络状态不佳,请稍后重试", getActivity(), R.drawable.toast_background);
			}
		};
	}

	/**
	 * Shared by the response listener, which replaces it, and by the adapter and row clicks, which
	 * read it; null until the first successful response.
	 */
	private List<GoodsInfo> goodsInfoList;

	/**
	 * Gson target for result.data; only stockRspDTOs is read from it.
	 */
	private class GoodsInfoLast {
		public List<GoodsInfo> stockRspDTOs;

	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goodsInfoList != null ? goodsInfoList.size() : 0;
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
			// A new row view stores itself as its tag, so a recycled convertView is cast back from
			// the tag below.
			if( convertView == null ) {
				MySourceExpandListChildItem item = MySourceExpandListChildItem.build(getActivity());
				convertView = item;
				convertView.setTag(item);
			}

			MySourceExpandListChildItem item = (MySourceExpandListChildItem) convertView.getTag();
			item.update1(goodsInfoList.get(position), false, false,false);

			// A fresh click listener is set on each bind, replacing the one a recycled row had for
			// its earlier position.
			View view = item.findViewById(R.id.contentLL);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = LaidanChuliActivity.intentBuilder(getActivity());
					// The extra requires the GoodsInfo instance to be Parcelable, otherwise this
					// cast throws when the row is tapped.
					intent.putExtra("stockRspDTO", (Parcelable) goodsInfoList.get(position));
					intent.putExtra("isEdit", false);
					intent.putExtra("isOrderListStart", true);
					intent.putExtra("isScroll", false);
					intent.putExtra("isOK", false);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	public class Assure {
		List<AssureOrders> assureOrders;
	}

}
