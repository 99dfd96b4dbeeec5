/*
 * Shows the signed-in user's invoice records for one month as a paged list, fetched from the
 * server with Volley. afterView sets up the list, picks the current month as tradetime and sends
 * the first request. Pull-down and pull-up gestures then reset or advance the start offset before
 * calling requestTaxBillLog. The success listener replaces or extends taxBillLogs depending on
 * isRefreshFromStart, and the adapter draws that list. Choosing another month through
 * ChoiceTimeActivity rewrites tradetime and starts a fresh refresh.
 */
package com.telrazo.dd.wallet.frg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.wallet.activity.BillHistoryDetailActivity;
import com.telrazo.dd.wallet.activity.ChoiceTimeActivity;
import com.telrazo.dd.wallet.bean.Bill;
import com.telrazo.dd.wallet.item.BillHistoryItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @Description 账单流水  税票
 * 
 */
@EFragment(R.layout.frg_kaipiao_list)
public class TaxBillLogFrg extends BaseFragment {

	@ViewById(com.telrazo.push.R.id.list)
	PullToRefreshListView listView;
	@ViewById(R.id.timeText)
	TextView timeText;
	
	/**
	 * Backing list for the adapter; it is replaced on a from-start refresh and appended to when
	 * paging.
	 */
	List<Bill> taxBillLogs;
	
	FapiaoListAdapter adapter;
	
	/**
	 * Offset of the first record to request; it moves in steps of limit, e.g. 0, 10, 20.
	 */
	public int start;
	/**
	 * 每页显示多少条
	 */
	public int limit = 10;
	/**
	 * 是否从头开始刷新
	 */
	boolean isRefreshFromStart;

	/**
	 * Month sent to the server as the year followed by a two-digit month, built by getTradeTime.
	 */
	String tradetime;
	
	private LoadingDialog loadDialog; 

	public static TaxBillLogFrg build(){
		return new TaxBillLogFrg_();
	}
	
	@Override
	protected boolean isRegisterBus() {
		
		return false;
	}
	
	@AfterViews
	public void afterView(){
		
		EmptyView empty = EmptyView.build(getActivity());
		empty.setImage(R.drawable.wallet_log_empty);
		empty.setHint("亲，暂无开票数据");
		empty.setOprate("");
		
		// The list must exist before the first response arrives, because the initial load leaves
		// isRefreshFromStart false and so appends to it.
		taxBillLogs  = new ArrayList<>();
		adapter = new FapiaoListAdapter();
		listView.setAdapter(adapter);
		listView.setEmptyView(empty);
		//默认显示当前年月数据
		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		String date  =calendar.get(Calendar.YEAR) + "年" +(calendar.get(Calendar.MONTH) + 1) + "月";
		timeText.setText(date);
		tradetime =  getTradeTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = BillHistoryDetailActivity.intentBuilder(getActivity());
				// Positions count the pull-to-refresh header row, so subtracting one maps the
				// clicked row to its index in taxBillLogs.
				intent.putExtra("flowId", taxBillLogs.get(position - 1).flowid);
				startActivity(intent);
			}
		});
		
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
		
		//配置listView刷新属性
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				start = 0;
				isRefreshFromStart = true;
				TaxBillLogFrg.this.requestTaxBillLog();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances one page; if the request fails, the error listener steps start back so
				// the same page is asked for again.
				start = start + limit;
				isRefreshFromStart = false;
				TaxBillLogFrg.this.requestTaxBillLog();
			}
		});
		
		showLoadingDialog();
		requestTaxBillLog();
		
	}

	@Click(R.id.time_linear)
	public void time(){

		Intent intent = ChoiceTimeActivity.buildIntent(getActivity());
		startActivityForResult(intent, 100);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only handles the reply to request code 100 from time() with result code 999; a missing
		// startTime extra falls back to 0.
		if(requestCode == 100 && resultCode == 999){
			String time = data.getStringExtra("time");
			long startTime = data.getLongExtra("startTime", 0);

			tradetime = getTradeTime(startTime);
			if(!TextUtils.isEmpty(time)){
				//刷新时间
				timeText.setText(time);
			}
			// Restarts the list's refresh so that records for the new tradetime are loaded.
			listView.setRefreshing();
		}
	}

	/**
	 * Joins year and month, zero-padding months below 10: month 7 gives the year followed by "07",
	 * and month 11 gives the year followed by "11".
	 */
	public String getTradeTime(int year,int mouth){
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		if(mouth<10){
			sb.append("0"+mouth);
		}else{
			sb.append(mouth);
		}
		return sb.toString();
	}

	/**
	 * Uses the same format as the int overload, taking year and month from a millisecond time in
	 * the default calendar; Calendar.MONTH is zero-based, hence the plus one.
	 */
	public String getTradeTime(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int mouth = calendar.get(Calendar.MONTH) + 1;

		StringBuilder sb = new StringBuilder();
		sb.append(year);
		if(mouth<10){
			sb.append("0"+mouth);
		}else{
			sb.append(mouth);
		}
		return sb.toString();
	}

	private void requestTaxBillLog() {
		
		 RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		 
         String url =HttpTool. STOCK_URL;
         
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url,  RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			// Volley reads these params when it builds the request body, so they carry the values
			// of start, tradetime and the session at that moment. They are signed last so that the
			// signature covers every field put above.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				
				Map<String, String> params =getSysParams("waybill.open.listquery", "2.0", HttpTool.APP_CODE);
				
				params.put("start", start + "");
				params.put("limit", limit + "");
				params.put("month", tradetime);
				params.put("session", getUserInfo().sessionID);
				
				
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		
		// Tagging the request with the fragment lets its pending requests be cancelled as a group
		// through the queue.
		request.setTag(this);
		queue.add(request);
	}
	
	public StringRequest.MyListener<String> RequestOkListener(){
		
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request request) {
				
				// Ends the refresh indicator and the dialog first, whatever the outcome below.
				listView.onRefreshComplete();
				dismissLoadingDialog();
				if (MyApp.isDevelop) {
					Log.i("open.listquery", response);
				}
				
				Gson gson = new Gson();
				Data data = gson.fromJson(response, Data.class);
				if(data.isSuccess()){
					
					// Pull-down replaces the list, while pull-up and the initial load append the
					// page.
					if(isRefreshFromStart){
						
						taxBillLogs = data.list;
					}else{
						taxBillLogs.addAll(data.list);
					}
					
					adapter.notifyDataSetChanged();
					}else if(data.needToast()){
						
						toastInfo(data.getErrorMsg());
						
					}else if(data.isValidateSession()){
						
						// On a session error, hands the original request to SessionHelper to
						// update the session.
						SessionHelper.init(getBaseActivity()).updateSession(request);
						
					}else{
						if(MyApp.isDevelop){
							
							toastInfo(data.getErrorMsg());
						}
						
					}
				}
			};
	}
	
	public Response.ErrorListener RequestErrorListener(){
		
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				listView.onRefreshComplete();
				dismissLoadingDialog();
				// Undoes the offset advance made by pull-up: a failed request at start 20 with
				// limit 10 sets start back to 10. A from-start refresh keeps start at 0.
				if(!isRefreshFromStart && start >= limit){
					start = start - limit;
				}
				
				 if(MyApp.isDevelop){
					
					 toastInfo(error.toString());
				 }else{
					 
					 toastInfo("网络状态不佳请稍后重试");
				 }
			}
		};
	}

	
	/**
	 * Draws each Bill through a BillHistoryItem view; the count follows taxBillLogs, and a null
	 * list shows as empty.
	 */
	public class FapiaoListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return taxBillLogs == null ? 0 : taxBillLogs.size();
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
			
			BillHistoryItem item;
			
			// A new item stores itself as its tag, so a recycled convertView gives back the same
			// item for reuse.
			if(convertView == null){
				item  = BillHistoryItem.build(getActivity());
				item.setTag(item);
			
			}else{
				
				item = (BillHistoryItem) convertView.getTag();
			}
			
			item.update(taxBillLogs.get(position));
			
			return item;
		}
		
	}
	
	/**
	 * Response shape parsed by Gson: a page of bills in list plus count. The success and error
	 * checks come from RopResult.
	 */
	public static class Data extends RopResult{
		
		public List<Bill> list;
		
		public int count;
	}
	
	@Override
	public void onDetach() {
		getBus().unregister(this);
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getBus().register(this);
	}
	
	private void showLoadingDialog(){
		// The dialog is created once and reused on later calls.
		if(loadDialog == null){
			loadDialog  = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
		}
		
		loadDialog.show();
	}
	
	private void dismissLoadingDialog(){
		
		// Guarded so that callbacks arriving when the dialog was never created or is already
		// closed do nothing.
		if(loadDialog != null && loadDialog.isShowing()){
			
			loadDialog.dismiss();
		}
	}
}
