/*
 * Lets the user report a goods listing identified by the "stockcode" intent extra. afterView
 * checks the code against MyApp's source code list. If the code is there, only the joined layout
 * is shown. Otherwise one selectable item per complaint category, taken from the paired
 * complaint_key and complaint_value arrays, is added to listLayout. submit gathers the ticked
 * category keys and sends one POST to /goodsInfo/info_report per key, or a single POST when none
 * is ticked. It then appends the code to that list and closes the activity. Outcomes are reported
 * only as toasts.
 */
package com.telrazo.ixlebex.source.frg;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.ComplaintSourceItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 对货源信息进行投诉的fragment
 */
@EFragment(R.layout.frg_complaint_source)
public class ComplaintSourceFrg extends BaseFragment {

	@ViewById(R.id.topLayout)
	LinearLayout topLayout;
	@ViewById(R.id.joinedLayout)
	LinearLayout joinedLayout;
	
	@ViewById(R.id.unjoinedLayout)
	LinearLayout unjoinedLayout;
	@ViewById(R.id.parentLayout)
	RelativeLayout parentLayout;
	@ViewById(com.telrazo.push.R.id.list)
	LinearLayout listLayout;
	@ViewById(R.id.memo)
	EditText memoEdit;
	@ViewById(R.id.submit)
	TextView submitText;
	
	String type;
	String[] key;
	String[] value;
	List<String> typeList;
	LoadingDialog dialog;
	String stockCode;
	List<String> sourceCodeList;
	
	public static ComplaintSourceFrg build() {
		return new ComplaintSourceFrg_();
	}
	
	@AfterViews
	public void afterView(){
		stockCode = getActivity().getIntent().getStringExtra("stockcode");
		sourceCodeList = MyApp.getSourceCodeList();
		
		// A code already in the list from MyApp.getSourceCodeList takes this branch. submit
		// appends to that list. The branch shows only the joined message, centred horizontally,
		// and hides the submit button.
		if (stockCode != null && sourceCodeList.contains(stockCode)) {
			joinedLayout.setVisibility(View.VISIBLE);
			unjoinedLayout.setVisibility(View.GONE);
			submitText.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The top margin is a third of the screen height, so a screen 1920 px high gives a 640
			// px margin.
			layoutParams.setMargins(0, DimenTool.getHeightPx(getActivity()) / 3, 0, 0);
			joinedLayout.setLayoutParams(layoutParams);
			joinedLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		}else {
			joinedLayout.setVisibility(View.GONE);
			unjoinedLayout.setVisibility(View.VISIBLE);
			submitText.setVisibility(View.VISIBLE);
			typeList = new ArrayList<>();
			key = getResources().getStringArray(R.array.complaint_key);
			value = getResources().getStringArray(R.array.complaint_value);
			// The loop starts at 1, so the first entry of each array gets no item. key[i] and
			// value[i] are paired by index, so value must be at least as long as key.
			for (int i = 1; i < key.length; i++) {
				ComplaintSourceItem item = ComplaintSourceItem.build(getActivity());
				item.update(value[i]);
				item.setTag(key[i]);
				listLayout.addView(item);
			}
		}
	}
	
	@Click(R.id.submit)
	public void submit(){
		String memo = memoEdit.getText().toString().trim();
		// Each ticked item adds its key to typeList. type holds the last ticked key but is reset
		// to "" whenever the last row is unticked. With rows A, B and C and only A and B ticked,
		// type ends as "". type is sent only when nothing is ticked, and then it is "".
		for (int i = 0; i < listLayout.getChildCount(); i++) {
			ComplaintSourceItem item = (ComplaintSourceItem) listLayout.getChildAt(i);
			if (item.isChoied()) {
				String keyString = (String) item.getTag();
				type = keyString;
				typeList.add(keyString);
			} else if (i == listLayout.getChildCount() - 1) {
				type = "";
			}
		}
		// With no category ticked the memo must be non-empty. With at least one category ticked,
		// an empty memo is accepted.
		if (typeList == null || typeList.size() == 0) {
			if (memo.equals("")) {
				toastInfo("请选择投诉类别或者输入投诉内容");
				return;
			}
		}
		
		// Each ticked category gets its own request carrying the same memo, so two ticked
		// categories give two POSTs.
		for (int i = 0; i < typeList.size(); i++) {
			complaint(stockCode, typeList.get(i), memo);
		}
		if (typeList.size() == 0) {
			complaint(stockCode, type, memo);
		}
		
		// The code is recorded as soon as the requests are queued, without waiting for any
		// response. The activity then closes.
		sourceCodeList.add(stockCode);
		getActivity().finish();
	}
	
	/**
	 * Builds a Volley POST whose JSON body is put together in getBody when the request is sent. It
	 * uses the current user's code and session plus the given stock code, type and memo.
	 */
	public void complaint(final String stockCode, final String type,final String memo){
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URL + "/goodsInfo/info_report";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				ComplaintCondition complaintCondition = new ComplaintCondition();
				UserInfo userInfo = ComplaintSourceFrg.this.getUserInfo();
				// The session comes from the updateUserSession override below, which returns the
				// current user's sessionID.
				complaintCondition.session = updateUserSession();
				complaintCondition.userCode = userInfo.userCode;
				complaintCondition.stockCode = stockCode;
				complaintCondition.type = type;
				complaintCondition.memo = memo;
				String json = new Gson().toJson(complaintCondition);
				byte[] body = null;

				try {
					// Every Java platform must support UTF-8, so the catch is not expected to run.
					body = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return body;
			}

			@Override
			public String getBodyContentType() {
				// Declares JSON in UTF-8, matching the bytes getBody produces.
				return "application/json;charset=utf-8";
			}
			
			@Override
			public String updateUserSession() {
				UserInfo userInfo = ComplaintSourceFrg.this.getUserInfo();
				return userInfo.sessionID;
			}
		};
		
		queue.add(stringRequest);
	}
	
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// MyApp.isDevelop chooses between showing the raw Volley error and a generic
				// retry-later message.
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}
	
	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				// A successful response is shown only in develop mode; otherwise it passes
				// silently.
				if (MyApp.isDevelop) {
					toastInfo(response);
				}
			}
		};
	}
	
	@SuppressWarnings("unused")
	public class ComplaintCondition extends BaseRequestCondition{
		String userCode;
		String cmpnyCode;
		String stockCode;
		String type;
		String memo;
		String linkTel;
		String cmpnyName;
	}
}
