/*
 * Shows one tab of an order list as a paged pull-to-refresh list, with the tab picked by the
 * "position" argument; tab 4 is a history list filtered by a month. Pulls, the month picker and
 * event-bus events all end in request(), which picks the history or the ordinary query; both
 * success listeners replace or append to data depending on isRefreshFromStart, and they roll back
 * start on failure. In edit mode, row clicks toggle isSelected and keep count, which enables the
 * delete button; delete sends the selected order numbers and, on success, leaves edit mode and
 * refreshes. memberCode is set after a short delay from permissions, or later by filter events,
 * and is sent with list requests when it is non-empty.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.item.MyOrderNewItem;
import com.telrazo.dd.main.activity.DDMainActivity;
import com.telrazo.dd.pop.FilterConditionPop;
import com.telrazo.dd.wallet.activity.ChoiceTimeActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_myorders_laidan)
public class DDMyOrdersPaifaListFrg extends BaseFragment {
	@ViewById(R.id.list)
	PullToRefreshListView listView;//下拉刷新列表
	/**
	 * True when the next list response should replace data, false when it should be appended;
	 * restoreStart also reads it to decide whether to roll back the offset.
	 */
	private boolean isRefreshFromStart;

	/**
	 * Offset of the page to request. It is reset to 0 on refresh, grows by limit on each pull-up
	 * and is stepped back by restoreStart when a page fails.
	 */
	private int start;
	private int limit = 10;
	/**
	 * Stays null until the first successful response; on a refresh it is replaced by the
	 * response's own list, which can itself be null.
	 */
	private List<AssureOrders> data;
	private MyAdapter myAdapter;
	/**
	 * Tab index read from the arguments, 0 when there are none. In operateV4, 0, 1 and 2 become
	 * querytype 1, 2 and 3, and any other value, such as 3, leaves querytype at 0; 4 goes to
	 * getHistoryOrder instead.
	 */
	private int position;
	@ViewById(R.id.timeText)
	TextView timeText;
	/**
	 * Month filter as year followed by a two-digit month, built by getTradeTime and sent only by
	 * getHistoryOrder.
	 */
	public String mouth;
	boolean isHistoryOrder;
	@ViewById(R.id.timeLayout)
	RelativeLayout timeLayout;//选择时间布局


	@ViewById(R.id.buttomLayout)
	RelativeLayout buttomLayout;//清空布局
	@ViewById(R.id.coverText)
	TextView coverText;//删除按钮覆盖图
	@ViewById(R.id.deleteBtn)//删除按钮
	TextView deleteBtn;

	boolean isEditable;//true可编辑
	/**
	 * Number of selected rows, clamped to 0..data.size(); the delete button is enabled only while
	 * it is above 0.
	 */
	int count = 0;

	/**
	 * 加载框
	 */
	private LoadingDialog mDialog;
	/**
	 * Created together with mDialog in showLoadingDialog and used only to delay the dialog's
	 * dismissal.
	 */
	private Handler handler;

	public static DDMyOrdersPaifaListFrg build(int position){
		// Creates the DDMyOrdersPaifaListFrg_ subclass used by the androidannotations library, so
		// that the @ViewById fields and @Click methods get bound; a plain instance of this class
		// would leave them unbound.
		DDMyOrdersPaifaListFrg frg = new DDMyOrdersPaifaListFrg_();
		Bundle bundle = new Bundle();
		bundle.putInt("position",position);
		frg.setArguments(bundle);
		return frg;
	}

	/**
	 * Sets the header texts for pull-down and the footer texts for pull-up; it runs again on each
	 * pull-down.
	 */
	private void setBoth() {
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉即可刷新");// 刚下拉时，显示的提示
		startLabels.setReleaseLabel("松开即可刷新");// 下来达到一定距离时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setTextSize(13);
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setReleaseLabel("松开加载更多");// 上拉到一定距离时，显示的提示
		endLabels.setRefreshingLabel("正在加载更多");// 刷新时
		endLabels.setTextSize(13);

	}

	@AfterViews
	public void afterView(){
		myAdapter = new MyAdapter();
		Bundle bundle = getArguments();
		if(bundle!=null)
		position = getArguments().getInt("position");
		// The history tab shows the month picker and starts on the current month: month 3 gives
		// the label "…年3月" and a mouth value ending in "03".
		if(position==4)
		{
			isHistoryOrder=true;
			timeLayout.setVisibility(View.VISIBLE);
			//默认时间
			long time=System.currentTimeMillis();
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(new Date(time));
			String date=""+calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月";
			timeText.setText(date);
			mouth=getTradeTime(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1);

		}else{
			isHistoryOrder=false;
			timeLayout.setVisibility(View.GONE);
		}

		listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
		listView.getRefreshableView().setSelector(R.drawable.kong_selector);
		listView.setAdapter(myAdapter);
		// BOTH enables pull-down for a full reload and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				setBoth();
				// A pull-down restarts from offset 0. The RefreshEvent(false) posted below is
				// ignored by refreshEvent here, because that handler acts only when isItem is
				// true.
				start = 0;
				isRefreshFromStart = true;
				request();
				getBus().post(new MyOrderNewItem.RefreshEvent(false));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				isRefreshFromStart = false;
				// Offset moves one page on, for example 0 to 10 to 20; if the page fails,
				// restoreStart takes it back.
				start = start + limit;
				request();

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long id) {
				// Sends a per-tab analytics event before handling the click.
				switch (position){
					case 0:
						MobclickAgent.onEventValue(getActivity(), "030202", null, 1);
						break;
					case 1:
						MobclickAgent.onEventValue(getActivity(), "030302", null, 1);
						break;
					case 2:
						MobclickAgent.onEventValue(getActivity(), "030402", null, 1);
						break;
					case 3:
						MobclickAgent.onEventValue(getActivity(), "030501", null, 1);
						break;
					case 4:
						MobclickAgent.onEventValue(getActivity(), "030701", null, 1);
						break;
				}
				if(isEditable==false)
				{
					Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
					// Subtracts 1 because the pull-to-refresh ListView counts its header as row 0,
					// so clicked row 1 is data index 0.
					intent.putExtra("state", data.get(clickedPosition - 1).assureOrderDTO.dynamicState);
					intent.putExtra("orderNumber", data.get(clickedPosition - 1).assureOrderDTO.orderNumber);
					// An empty memberCode, meaning no member filter, marks the order as belonging
					// to the admin.
					intent.putExtra("isOrderBelongs2Admin", TextUtils.isEmpty(memberCode));
					intent.putExtra("position",position);
					// Request code 110 makes onActivityResult copy the changed states back into
					// the matching row.
					startActivityForResult(intent,110);
				}else{
					// Toggles the row's selection and keeps count in step, clamped so it never
					// goes below 0 or above data.size().
					if(data.get(clickedPosition-1).isSelected==false)
					{
						count++;
						if(data!=null&&count>data.size())
						{
							count=data.size();
						}
						data.get(clickedPosition-1).isSelected=true;
						getBus().post(new SelectEvent(true));
					}else{
						count--;
						if(count<0)
						{
							count=0;
						}
						data.get(clickedPosition - 1).isSelected = false;
						getBus().post(new SelectEvent(false));
					}
					if(count>0)
					{
						deleteBtn.setClickable(true);
						deleteBtn.setEnabled(true);
						coverText.setVisibility(View.GONE);
					}else{
						deleteBtn.setClickable(false);
						deleteBtn.setEnabled(false);
						coverText.setVisibility(View.VISIBLE);

					}
					myAdapter.notifyDataSetChanged();
				}
			}
		});

		// After 300 ms, resolves memberCode and starts the first refresh. With permission
		// "SJB_P_0006", the history tab takes the member code from the activity intent and other
		// tabs use "" for all members; without the permission, the user's own code is used.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006")){
					if (position == 4) {
						memberCode = getActivity().getIntent().getStringExtra("memberCode");
					} else {
						memberCode = "";
					}
				} else {
					memberCode = getUserInfo().userCode;
				}
				listView.setRefreshing2();
			}
		}, 300);

		EmptyView emptyView = EmptyView.build(getActivity());
		emptyView.setImage(R.drawable.source_empty);
		emptyView.setHint("亲，暂无此类运单^_^");
		emptyView.setOprate("");
		listView.setEmptyView(emptyView);

	}
	/**
	 * getItem and getItemId are placeholders; rows are read straight from data by index.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return data!=null?data.size():0;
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
		public View getView(int position, View convertView, ViewGroup paretn) {
			MyOrderNewItem item;
			// Reuses recycled rows through the view tag, so that MyOrderNewItem is built only for
			// new rows.
			if(convertView == null){
				item = MyOrderNewItem.build(getActivity());
				convertView = item;
				convertView.setTag(item);
			}else{
				item = (MyOrderNewItem) convertView.getTag();
			}
			// Passes the edit flag and the tab index so that each row can show its selection
			// state.
			item.update(isHistoryOrder, data.get(position), getBaseActivity(),isEditable,DDMyOrdersPaifaListFrg.this.position);
			return convertView;
		}
	}

	public void request(){
		if (position == 4) {
			getHistoryOrder(start, limit, position,mouth);
		} else {
			operateV4(start, limit, position);
		}
	}
	/**
	 * Request code 100 leads to the month-change branch in onActivityResult.
	 */
	@Click(R.id.timeLayout)
	public void time(){
		Intent intent=ChoiceTimeActivity.buildIntent(getActivity());
		startActivityForResult(intent,100);
	}
	//点击删除按钮
	@Click(R.id.deleteBtn)
	public void delete(){
		MobclickAgent.onEventValue(getActivity(), "030705", null, 1);
		TwoBtnDialog dialog=new TwoBtnDialog(getActivity());
		dialog.setTitle("删除运单");
		dialog.setMessage("是否删除已选中的运单？");
		dialog.setPositiveBtn("删除",new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog)
			{
				// Joins the selected order numbers with commas; for example, A and B give "A,B,"
				// and the trailing comma is cut to leave "A,B".
				String  orderNumber="";
				for(int i=0;i<data.size();i++)
				{
					if(data.get(i).isSelected)
					{
						orderNumber+=data.get(i).assureOrderDTO.orderNumber+",";
					}
				}
				if(orderNumber.lastIndexOf(",")==orderNumber.length()-1)
				{
					orderNumber=orderNumber.substring(0,orderNumber.length()-1);
				}
				deleteMyOrderListRequest(orderNumber);
			}
		});
		dialog.setNegativeBtn("取消",new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
			}
		});
		dialog.show();
	}
	public int getDataCount()
	{
		return data!=null?data.size():0;
	}
	/**
	 * Acts on title-bar button names. "编辑" enters edit mode, "取消" leaves it and clears all
	 * selections, "全选" selects every row, "反选" clears every selection while staying in edit mode,
	 * and "清空" does nothing.
	 */
	@Subscribe
	public void titleBtn(TitleFragment.TitleButton titleButton){
		if(titleButton.name.equals("编辑"))
		{
			isEditable=true;
			buttomLayout.setVisibility(View.VISIBLE);
		}else if(titleButton.name.equals("取消"))
		{
			isEditable=false;
			buttomLayout.setVisibility(View.GONE);
			if(data!=null)
			{
				for(int i=0;i<data.size();i++)
				{
					data.get(i).isSelected=false;
				}
			}
			count=0;
			deleteBtn.setClickable(false);
			deleteBtn.setEnabled(false);
			coverText.setVisibility(View.VISIBLE);
		}else if(titleButton.name.equals("全选"))
		{
			if(data!=null)
				{
					for(int i=0;i<data.size();i++)
						data.get(i).isSelected=true;
					count=data.size();
					deleteBtn.setClickable(true);
					deleteBtn.setEnabled(true);
					coverText.setVisibility(View.GONE);
				}

		}else if(titleButton.name.equals("清空")){

		}else if(titleButton.name.equals("反选")){
			if(data!=null)
			{
				for(int i=0;i<data.size();i++)
				{
					data.get(i).isSelected=false;
				}
			}
			count=0;
			deleteBtn.setClickable(false);
			deleteBtn.setEnabled(false);
			coverText.setVisibility(View.VISIBLE);

		}
		myAdapter.notifyDataSetChanged();

	}

	/**
	 * Code 110, from the detail screen, updates the matching row's dynamicState and signinState in
	 * place, using 0 when an extra is missing. Code 100 with result 999, from the month picker,
	 * changes the month and reloads from offset 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//refresh data
		if(requestCode == 110 && data != null) {
			String orderNumber = data.getStringExtra("orderNumber");
			int dynamicState = data.getIntExtra("dynamicState", 0);
			int signinState = data.getIntExtra("signinState", 0);

			if (TextUtils.isEmpty(orderNumber) || this.data == null) return;
			for (int i=0; i<this.data.size(); i++) {
				if (this.data.get(i).assureOrderDTO.orderNumber.equals(orderNumber)) {
					this.data.get(i).assureOrderDTO.dynamicState = dynamicState;
					this.data.get(i).assureOrderDTO.signinState = signinState;
					myAdapter.notifyDataSetChanged();
					break;
				}
			}
			return;
		}
		//处理请求结果
		if(requestCode==100&&resultCode==999)
		{
			String time=data.getStringExtra("time");
			// Turns the picked start time into the same year-plus-two-digit-month form that mouth
			// uses.
			long startTime=data.getLongExtra("startTime",0);
			//转
			mouth=getTradeTime(startTime);
			if(!TextUtils.isEmpty(time))
			{
				timeText.setText(time);
			}
			showLoadingDialog();
			start = 0;
			isRefreshFromStart = true;
			request();
		}


	}

	/**查询运单市场--历史运单bean**/
	public class MyOrderResult extends RopResult{
		/**
		 * Filled by Gson from the "assureOrders" key of the response; it is null if the key is
		 * absent.
		 */
		List<AssureOrders> assureOrders;
	}
	/**按查询条件查询--历史运单**/
	public void getHistoryOrder(int start, int limit,int type,String month){
		String url= HttpTool.STOCK_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url,operateOkListenerV4(),
				operateErrorListenerV4(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				OrderListCondition condition = new OrderListCondition();
				condition.session = getUserInfo().sessionID;
				condition.start = start;
				condition.limit = limit;
				condition.querytype=4;
				if(TextUtils.isEmpty(memberCode) == false){condition.membercode = memberCode;}

				Map<String, String> params = getSysParams("assureorder.companyquery.list", "2.0", HttpTool.APP_CODE);
				Map<String, String> mParams = condition.getValueMap(condition);
				mParams.put("month",month);
				params.putAll(mParams);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		request.setTag(this);
		BaseVolley.getRequestQueue(getActivity()).add(request);
	}

	/**按查询条件查询--进行中,已接单,执行中bean**/
	public class OrderListCondition extends BaseRequestCondition {
		public int start;
		public int limit;
		public int type;

		public int querytype;
		public String membercode;
	}

	/**按查询条件查询--进行中,已接单,执行中**/
	public void operateV4(int start, int limit,int pos){
		String url= HttpTool.STOCK_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url,operateOkListenerV4(),
				operateErrorListenerV4(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				OrderListCondition condition = new OrderListCondition();
				condition.session = getUserInfo().sessionID;
				condition.start = start;
				condition.limit = limit;
				if(position == 0) condition.querytype = 1;
				else if(position == 1) condition.querytype = 2;
				else if(position == 2) condition.querytype = 3;
				else if(position == 4) condition.querytype = 4;
				if(TextUtils.isEmpty(memberCode)==false){condition.membercode = memberCode;}

				Map<String, String> params = getSysParams("assureorder.companyquery.list", "1.0", HttpTool.APP_CODE);
				Map<String, String> mParams = condition.getValueMap(condition);
				params.putAll(mParams);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		request.setTag(this);
		BaseVolley.getRequestQueue(getActivity()).add(request);
	}

	/**按查询条件查询--成功回调**/
	private StringRequest.MyListener<String> operateOkListenerV4(){
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request<String> request) {
				if(isNull()) return ;
				listView.onRefreshComplete();
				try {
					MyOrderResult result = new Gson().fromJson(response,MyOrderResult.class);
					if(result.isSuccess()){
						//若为第一次加载
						if(isRefreshFromStart){
							if(data != null)
								data.clear();
							data = result.assureOrders;
							myAdapter.notifyDataSetChanged();
						}else{
							if(data != null && result.assureOrders != null){
								data.addAll(result.assureOrders);
							}
							myAdapter.notifyDataSetChanged();
						}
					}else if(result.isValidateSession()){
						// When the session has expired, the request is handed to SessionHelper and
						// the offset is kept.
						SessionHelper.init(getActivity()).updateSession(request);
					}else if(result.needToast()){
						toastInfo(result.getErrorMsg());
					}
					if(!result.isSuccess() && !result.isValidateSession()){
						restoreStart();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					restoreStart();
				}
				dismissLoadingDialog();
			}
		};
	}

	/**按查询条件查询--错误回调**/
	private Response.ErrorListener operateErrorListenerV4(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(isNull()) return ;
				listView.onRefreshComplete();
				restoreStart();
				// 获取运单信息请求出错
				ToastUtl.showToast("当前网络状态不佳,请稍后重试", getActivity(), R.drawable.toast_background);
				dismissLoadingDialog();
			}
		};
	}

	/**
	 * Undoes a failed pull-up: start 20 goes back to 10. Refreshes keep 0, and the start >= limit
	 * check stops the offset from going negative.
	 */
	private void restoreStart(){
		if(!isRefreshFromStart && start >= limit){
			start = start - limit;
		}
	}

	/**
	 * Shows the loading dialog and reloads from offset 0.
	 */
	public void refreshList(){
		showLoadingDialog();
		start = 0;
		isRefreshFromStart = true;
		request();
	}

	/**
	 * Reloads only when this tab is visible and the event came from a row, which keeps this
	 * fragment's own pull-down event from causing another reload.
	 */
	@Subscribe
	public void refreshEvent(MyOrderNewItem.RefreshEvent event){
		if(getUserVisibleHint() && event.isItem){
			refreshList();
		}
	}
	/**
	 * An empty string means no member filter; list requests send membercode only when it is
	 * non-empty.
	 */
	private String memberCode = "";

	//接收筛选条件对话框传过来的信息
	@Subscribe
	public void response2FilterEvent(FilterConditionPop.PostFilterConditionEvent event){
		try {
			String memberCodeTmp = "";
			DDMemInfo memInfo = (DDMemInfo) event.chosenItem;
			if(memInfo != null){
				memberCodeTmp = memInfo.memberCode;
			}
			if(memberCodeTmp.equals(memberCode) == false) {
				if (getUserVisibleHint()) {
					memberCode = memberCodeTmp;
					refreshList();
				} else {//修改MemberCoce取消刷新的条件
					memberCode = memberCodeTmp;
				}
			} else {
				memberCode = memberCodeTmp;
			}
		} catch (ClassCastException cce) {
			cce.printStackTrace();
		}
	}

	/**
	 * 显示加载框
	 */
	private void showLoadingDialog() {
		// Creates the dialog and its handler on first use; dismissLoadingDialog relies on the
		// handler existing whenever mDialog does.
		if (mDialog == null) {
			handler = new Handler();
			mDialog = new LoadingDialog(getContext());
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("加载中...");
		}
		mDialog.show();
	}

	/**
	 * 消除加载框
	 */
	private void dismissLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			// Dismisses 200 ms later; isShowing is checked when the dismissal is scheduled, not
			// when it runs.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDialog.dismiss();
				}
			}, 200);
		}
	}

	/**
	 * Starts a pull-to-refresh whether or not this tab is visible.
	 */
	@Subscribe
	public void refreshEvent(DDMainActivity.OrderRefreshEvent event){

		listView.setRefreshing2();
	}

	//删除请求条件
	public class DeleteCondition extends BaseRequestCondition{
		public String orderNumber;
	}
	//删除接口
	public void deleteMyOrderListRequest(final String orderNumber){
		if(!TextUtils.isEmpty(orderNumber)){
			showLoadingDialog();
			String url= HttpTool.STOCK_URL;
			RopStringRequest request = new RopStringRequest(Request.Method.POST, url,RequestOkListener2(),
					RequestErrorListener2(), ClientInfo.build(getActivity())) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					DeleteCondition condition = new DeleteCondition();
					condition.session = getUserInfo().sessionID;
					condition.orderNumber = orderNumber;

					Map<String, String> params = getSysParams("assureorder.delete","1.0",HttpTool.APP_CODE);
					Map<String, String> mParams = condition.getValueMap(condition);
					params.putAll(mParams);
					sign(params, HttpTool.APP_SECRET);
					return params;
				}
			};
			request.setTag(this);
			BaseVolley.getRequestQueue(getActivity()).add(request);
		}
	}
	/**
	 * On success, posts a "取消" title button so the title bar leaves edit mode, starts a refresh
	 * and resets the same edit state directly. An expired session goes to SessionHelper, and JSON
	 * errors are only printed.
	 */
	public Response.Listener RequestOkListener2(){
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request<String> request) {
				if (getActivity() == null) return;//页面退出
				dismissLoadingDialog();
				try {

					RopResult result = new Gson().fromJson(response,RopResult.class);
					if(result.isSuccess()){
						//返回取消字样状态
						getBus().post(new TitleFragment.TitleButton("取消"));
						//刷新listView
						listView.setRefreshing2();//pullToRefresh

						isEditable=false;
						buttomLayout.setVisibility(View.GONE);
						if(data!=null)
						{
							for(int i=0;i<data.size();i++)
							{
								data.get(i).isSelected=false;
							}
						}
						count=0;
						deleteBtn.setClickable(false);
						deleteBtn.setEnabled(false);
						coverText.setVisibility(View.VISIBLE);


					}else if(result.isValidateSession()){
						SessionHelper.init(getActivity()).updateSession(request);
					}else if(result.needToast()){
						toastInfo(result.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * Developer builds show the raw Volley error; other builds show a generic network message.
	 */
	public Response.ErrorListener RequestErrorListener2(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) return;//页面退出
				dismissLoadingDialog();


				if (MyApp.isDevelop){
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳，请稍后重试！");
				}

			}
		};
	}

	/**
	 * Posted on each selection toggle; isAdd is true when a row became selected and false when it
	 * was cleared.
	 */
	public static class SelectEvent{
		public boolean isAdd;

		public SelectEvent(boolean isAdd){
			this.isAdd=isAdd;
		}
	}

	//返回年份+月份
	public String getTradeTime(int year,int mouth)
	{
		StringBuilder sb=new StringBuilder();
		sb.append(year);
		if(mouth<10)
		{
			sb.append("0"+mouth);
		}else{
			sb.append(mouth);
		}
		return sb.toString();
	}
	//返回年份+月份
	public String getTradeTime(long time)
	{
		StringBuilder sb=new StringBuilder();
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year=calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added before padding.
		int mouth=calendar.get(Calendar.MONTH)+1;
		sb.append(year);
		if(mouth<10)
		{
			sb.append("0"+mouth);
		}else{
			sb.append(mouth);
		}
		return sb.toString();
	}

}
