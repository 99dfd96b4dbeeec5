/*
 * Shows the detail of one wallet money-change entry. afterView reads tradeid and month from the
 * hosting activity's intent and calls getDetail, which shows a loading dialog and posts a signed
 * request to the finance endpoint. The success listener parses the reply into Data. On success,
 * initView turns its fixedlist and dynamiclist into key/value rows in layout1 and layout2. An
 * invalid-session reply goes to SessionHelper and other failures are toasted, and both listeners
 * dismiss the dialog first.
 */
package com.telrazo.dd.wallet.frg;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_wallet_log_detail)
public class WalletLogDetailFrg extends BaseFragment {

	@ViewById(R.id.layout1)
	LinearLayout layout1;
	@ViewById(R.id.layout2)
	LinearLayout layout2;

	/**
	 * Created anew on each getDetail call; the success and error listeners dismiss it when the
	 * reply arrives.
	 */
	private LoadingDialog prodialog;
	private String tradeid;
	/**
	 * Holds the last parsed reply, set in the success listener before initView runs.
	 */
	Data data;
	public String month;
	public static WalletLogDetailFrg build() {
		return new WalletLogDetailFrg_();
	}

	@AfterViews
	public void afterView(){
		// Both extras come from the launching activity's intent and are sent as tradeid and
		// querydate in getParams.
		tradeid = this.getActivity().getIntent().getStringExtra("tradeid");
		month = this.getActivity().getIntent().getStringExtra("month");
		getDetail();

	}

	/**
	 * Each list gets one row per entry, each row followed by a 1px divider. A null or empty list
	 * hides its container entirely instead of leaving an empty block.
	 */
	void initView(Data data){
		if(data.fixedlist!=null&&data.fixedlist.size()>0) {
			for (int i=0;i<data.fixedlist.size();i++) {
				layout1.addView(getRow(data.fixedlist.get(i)));
				layout1.addView(getLine());
			}
		}else{
			layout1.setVisibility(View.GONE);
		}
		if(data.dynamiclist!=null&&data.dynamiclist.size()>0){
			for (int i=0;i<data.dynamiclist.size();i++) {
				layout2.addView(getRow(data.dynamiclist.get(i)));
				layout2.addView(getLine());
			}
		}else{
			layout2.setVisibility(View.GONE);
		}
	}


	public void getDetail() {
		prodialog = new LoadingDialog(getActivity());
		prodialog.setMessage("加载数据中...");
		prodialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.FINANCE_URL;
		RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,url,
				RequestOrderDetailOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Params are built when Volley sends the request, so tradeid, month and the
				// session id are read at that moment; sign is called after every field has been
				// added.
				Map<String, String> map = getSysParams("account.moneychange.detail.query", "1.0", HttpTool.APP_CODE);
				map.put("tradeid",tradeid);
				map.put("session", getUserInfo().sessionID);
				map.put("querydate",month);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}

			@Override
			public String updateUserSession() {
				UserInfo userInfo = getUserInfo();
				return userInfo.sessionID;
			}
		};
		// 4000 ms timeout, zero retries, backoff multiplier 1: a slow reply goes once to the error
		// listener and is not resent.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	public Response.Listener RequestOrderDetailOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String s, Request request) {
				Log.i("LogDetail",s);
				// Returns early when isNull() is true, before the dialog or any view is touched.
				if (isNull()) {
					return;
				}
				if (prodialog != null) {
					prodialog.dismiss();
				}
				try {
					// A malformed body is caught below and only printed, so the dialog is already
					// dismissed and the layouts stay empty.
					data = new Gson().fromJson(s, Data.class);
					if (data.isSuccess()) {
						initView(data);
					}else if(data.isValidateSession()) {
						// An invalid-session reply is handed to SessionHelper together with the
						// original request, and no rows are drawn.
						SessionHelper.init(getActivity()).updateSession(request);
					}else{
						toastInfo(data.getErrorMsg());
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (isNull()) {
					return;
				}
				if (prodialog != null) {
					prodialog.dismiss();
				}
				// Develop builds show the raw Volley error text; other builds show a generic
				// poor-network message.
				if (MyApp.isDevelop) {
					toastInfo(volleyError.toString());
				} else {
					toastInfo("网络状态不佳，请稍后重试！");
				}
			}
		};
	}

	private View getRow(Row row){
		RelativeLayout layout = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimenTool.dip2px(getActivity(), 40));
		layout.setLayoutParams(llp);

		TextView nameText = new TextView(getActivity());
		nameText.setTextColor(0xFF727272);
		nameText.setTextSize(16);
		// The name text needs an id so the value text can be placed RIGHT_OF it; the row object's
		// hash code serves as that id.
		nameText.setId(row.hashCode());
		nameText.setText(row.key);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		nameText.setLayoutParams(lp);

		TextView valueText = new TextView(getActivity());
		valueText.setTextColor(0xFF727272);
		valueText.setTextSize(16);
		valueText.setText(row.value);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The value is pinned to the right edge and kept right of the name with a 10dp gap,
		// wrapping to at most two lines.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.setMargins(DimenTool.dip2px(getContext(),10),0,0,0);
		valueText.setGravity(Gravity.RIGHT);
		valueText.setMaxLines(2);
		lp2.addRule(RelativeLayout.RIGHT_OF,nameText.getId());
		valueText.setLayoutParams(lp2);
		layout.addView(nameText);
		layout.addView(valueText);
		return layout;
	}

	private View getLine(){
		View view = new View(getActivity());
		// 1px high and full width: the divider added after every row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
		view.setBackgroundColor(0xFFE9E9E9);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Reply shape: the two lists of key/value pairs on top of the RopResult status used by
	 * isSuccess, isValidateSession and getErrorMsg.
	 */
	public static class Data extends RopResult {
		public List<Row> fixedlist;
		public List<Row> dynamiclist;
	}


	public static class Row{
		public String key;
		public String value;
	}


}
