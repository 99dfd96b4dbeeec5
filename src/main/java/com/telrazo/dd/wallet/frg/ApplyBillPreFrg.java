/*
 * Loads an invoice preview for the order numbers in the host activity's intent, lists the returned
 * bills with a footer for a yes/no labor choice, and submits the list as JSON. afterView sets up
 * the footer and adapter, then getBillList posts the preview call; its success listener rebuilds
 * billList and the total on the submit label. Memo taps go out with request code 110 and the reply
 * edits billList in place, so the next submit carries it. A successful submit opens the success
 * screen with code 120, and when it answers 120 the host activity is finished with 120 as well.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.squareup.otto.Subscribe;
import com.telrazo.dd.wallet.activity.ApplyBillMemoActivity;
import com.telrazo.dd.wallet.activity.ApplyBillSuccessActivity;
import com.telrazo.dd.wallet.activity.BillOrderActivity;
import com.telrazo.dd.wallet.bean.Bill;
import com.telrazo.dd.wallet.item.ApplyBillItem;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 提交开票
 */
@EFragment(R.layout.frg_apply_bill)
public class ApplyBillPreFrg extends BaseFragment {
	/**
	 * Shared by both requests: each call shows it and every listener dismisses it if still
	 * showing.
	 */
	LoadingDialog loadingDialog;

	@ViewById(R.id.list)
	ListView listView;
	@ViewById(R.id.submitText)
	TextView submitText;

	/**
	 * Footer row, its value label and the yes/no popup; the popup is built on first use and then
	 * reused.
	 */
	View laborLayout;
	TextView laborText;
	PopupWindow laborPop;

	/**
	 * Sent as-is as ordernumbers; a missing extra reaches the server as the text "null" through
	 * the string concatenation in getParams.
	 */
	String orderNumbers;
	/**
	 * Stays false until the user picks; submit turns it into laborlisting "1" or "0".
	 */
	boolean isLabor;
	/**
	 * Null until the first successful preview and replaced whole each time; adapter positions and
	 * memo results index straight into it.
	 */
	List<Bill> billList;
	MyAdapter myAdapter;

	public static ApplyBillPreFrg build() {
		return new ApplyBillPreFrg_();
	}

	@AfterViews
	public void afterView() {
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("加载中...");
		orderNumbers = getActivity().getIntent().getStringExtra("orderNumbers");
		// 底部添加尾布局
		laborLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_bill_pre_foot, null);
		laborText = (TextView) laborLayout.findViewById(R.id.laborText);
		laborLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				labor();
			}
		});
		// Gives the footer list-compatible layout params so it spans the width and wraps its
		// height.
		laborLayout.setLayoutParams(new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		// Added before setAdapter, which older platform versions require for footers.
		listView.addFooterView(laborLayout);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		getBillList(orderNumbers);
	}

	@Subscribe
	public void titleEvent(TitleFragment.TitleButton titleButton) {
		// Joins every bill's flowid with commas and trims the trailing one, e.g. flowids A and B
		// give "A,B," then "A,B"; with no bills nothing opens.
		if (titleButton.name.equals("所含运单")) {
			if (billList != null && billList.size() > 0) {
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < billList.size(); i++) {
					stringBuilder.append(billList.get(i).flowid + ",");
				}
				String flowids = stringBuilder.toString();
				if (flowids.endsWith(",")) {
					flowids = flowids.substring(0, flowids.length() - 1);
				}
				Intent intent = BillOrderActivity.intentBuilder(getActivity());
				intent.putExtra("flowId", flowids);
				startActivity(intent);
			}
		}
	}

	/**
	 * Dims the window to 0.5 each time the popup shows; the dismiss listener set on first build
	 * restores 1.0 whichever way it closes.
	 */
	public void labor() {
		if (laborPop == null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_apply_bill_labor, null);
			TextView yesView = (TextView) view.findViewById(R.id.yes);
			TextView noView = (TextView) view.findViewById(R.id.no);
			yesView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					laborText.setText("是");
					isLabor = true;
					laborPop.dismiss();
				}
			});
			noView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					laborText.setText("否");
					isLabor = false;
					laborPop.dismiss();
				}
			});
			backgroundAlpha(0.5f);
			laborPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// A background drawable plus focus lets the popup close on outside touches and back.
			laborPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			laborPop.setFocusable(true);
			laborPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			laborPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		} else {
			backgroundAlpha(0.5f);
			laborPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Click(R.id.submit)
	public void submit() {
		// Sends the current billList, memos included, so an empty or not-yet-loaded preview cannot
		// be submitted.
		if (billList != null && billList.size() > 0) {
			String billJson = new Gson().toJson(billList);
			apply(billJson, isLabor ? 1 : 0);
		} else {
			toastInfo("暂无可开票数据");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. 110 writes the edited memo into the bill at the returned position
		// (0 if absent) and redraws; 120 passes the success on and closes this screen.
		if (requestCode == 110 && resultCode == 110) {
			int position = data.getIntExtra("position", 0);
			String memo = data.getStringExtra("memo");
			billList.get(position).billmemo = memo;
			myAdapter.notifyDataSetChanged();
		} else if (requestCode == 120 && resultCode == 120) {
			getActivity().setResult(120);
			getActivity().finish();
		}
	}

	public void getBillList(final String orderNumbers) {
		loadingDialog.setMessage2("加载中...");
		loadingDialog.show();
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		// Tagged with this fragment; timeout 3000 ms with 3 retries, and Volley grows the timeout
		// by 1.5 times itself per retry, so 3000, 7500, 18750, 46875 ms over four attempts.
		RopStringRequest myReq = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built when the request is sent; sign runs after every put so the signature
				// covers all parameters.
				Map<String, String> map = getSysParams("waybill.orders.preview", "1.0", HttpTool.APP_CODE);
				map.put("ordernumbers", orderNumbers + "");
				map.put("session", getUserInfo().sessionID);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		myReq.setTag(this);
		myReq.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
		requestQueue.add(myReq);
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// All UI work is skipped when isNull() is true.
				if (!isNull()) {
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					if (MyApp.isDevelop)
						toastInfo(error.toString());
					else
						toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				// The session check runs before the error branch, so an invalid session goes to
				// SessionHelper with this request instead of a toast.
				if (!isNull()) {
					if (MyApp.isDevelop) {
						Log.i("orders.preview", response);
					}
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					try {
						BillResult result = new Gson().fromJson(response, BillResult.class);
						if (result.isSuccess()) {
							String string = "提交开票（￥" + result.summoney + "）";
							SpannableString spannableString = new SpannableString(string);
							// The span starts at index 4, the opening bracket: for summoney
							// "120.00" the text is 13 characters and indices 4 to 13, bracket,
							// currency sign, amount and closing bracket, turn yellow.
							spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff00")), 4, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// Cleared then appended so the span survives on the label.
							submitText.setText("");
							submitText.append(spannableString);
							// A fresh list in freight, dispatch, server order; any pager or list
							// that is null is skipped, so a response with none yields an empty
							// list.
							billList = new ArrayList<>();
							if (result.freightpager != null && result.freightpager.list != null)
								billList.addAll(result.freightpager.list);
							if (result.dispatchpager != null && result.dispatchpager.list != null)
								billList.addAll(result.dispatchpager.list);
							if (result.serverpager != null && result.serverpager.list != null)
								billList.addAll(result.serverpager.list);
							myAdapter.notifyDataSetChanged();
						} else if (result.isValidateSession()) {
							SessionHelper.init(getActivity()).updateSession(request);
						} else {
							toastInfo(result.getErrorMsg());
						}
					} catch (JsonSyntaxException e) {
						if (MyApp.isDevelop)
							toastInfo("开票列表解析失败");
						else
							toastInfo("网络状态不佳请稍后重试");
					}
				}
			}
		};
	}

	public void apply(final String billjson, final int laborlisting) {
		loadingDialog.setMessage2("申请开票中...");
		loadingDialog.show();
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest myReq = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, ApplyRequestOkListener(), ApplyRequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = getSysParams("waybill.orders.submit", "1.0", HttpTool.APP_CODE);
				map.put("billjson", billjson);
				map.put("laborlisting", laborlisting + "");
				map.put("session", getUserInfo().sessionID);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		myReq.setTag(this);
		// No retries, so Volley sends a submission at most once.
		myReq.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1.5f));
		requestQueue.add(myReq);
	}

	private Response.ErrorListener ApplyRequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isNull()) {
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					if (MyApp.isDevelop)
						toastInfo(error.toString());
					else
						toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	private StringRequest.MyListener<String> ApplyRequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				if (!isNull()) {
					if (MyApp.isDevelop) {
						Log.i("orders.submit", response);
					}
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					try {
						ApplyResult result = new Gson().fromJson(response, ApplyResult.class);
						if (result.isSuccess()) {
							// A successful call can still refuse the submission; state false shows
							// the server's tips instead of moving on.
							if (result.state) {
								Intent intent = ApplyBillSuccessActivity.intentBuilder(getActivity());
								startActivityForResult(intent, 120);
							} else {
								toastInfo(result.tips);
							}
						} else if (result.isValidateSession()) {
							SessionHelper.init(getActivity()).updateSession(request);
						} else {
							toastInfo(result.getErrorMsg());
						}
					} catch (JsonSyntaxException e) {
						if (MyApp.isDevelop)
							toastInfo("开票列表解析失败");
						else
							toastInfo("网络状态不佳请稍后重试");
					}
				}
			}
		};
	}

	/**
	 * Filled by Gson by field name; summoney is shown on the submit label exactly as received.
	 */
	public class BillResult extends RopResult {
		BillInfoResult freightpager;
		BillInfoResult dispatchpager;
		BillInfoResult serverpager;
		public String summoney;
	}

	public class BillInfoResult {
		List<Bill> list;
	}

	public class ApplyResult extends RopStatusResult {
		String tips;
	}

	/**
	 * Reads billList directly, so notifyDataSetChanged after replacing or editing it is enough;
	 * getItem and getItemId are not used here.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return billList == null ? 0 : billList.size();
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
			ApplyBillItem applyBillItem;
			// Each new row stores itself as its tag, so a recycled convertView is cast back to the
			// same ApplyBillItem.
			if (convertView == null) {
				applyBillItem = ApplyBillItem.build(getActivity());
				applyBillItem.setTag(applyBillItem);
			} else {
				applyBillItem = (ApplyBillItem) convertView.getTag();
			}
			applyBillItem.update(billList.get(position));
			TextView memoText = (TextView) applyBillItem.findViewById(R.id.memoText);
			// Reattached on every bind so a recycled row opens the memo for its current position,
			// not the one it was first built for.
			memoText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = ApplyBillMemoActivity.intentBuilder(getActivity());
					// The current memo and position go out and come back in the request-110
					// result.
					intent.putExtra("memo", billList.get(position).billmemo);
					intent.putExtra("position", position);
					startActivityForResult(intent, 110);
				}
			});
			return applyBillItem;
		}
	}

}
