/*
 * Shows the current user's sent notification cards in a pull-to-refresh list, loading them from
 * the server ten at a time, and lets the user switch into a multi-select mode to delete or resend
 * the chosen cards in one batch request. afterView builds the list and starts the first refresh.
 * Each refresh goes through getList, whose listeners replace or extend dataList and redraw
 * MyAdapter. The fragment's methods share the paging offset in condition.start, the isEdit flag,
 * and the isSelected flag on each list item, which getCodes reads to build every batch. A
 * successful delete or resend schedules another refresh of the list.
 */
package com.telrazo.dd.tongzhi.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDTongZhiListResult;
import com.telrazo.dd.item.DD_TongZhi_Item;
import com.telrazo.dd.main.activity.DDTongZhiListActivity;
import com.telrazo.dd.main.activity.DD_Add_Tongzhi_Activity;
import com.telrazo.dd.main.activity.SendTongZhiChoicePersonActivity;
import com.telrazo.dd.main.activity.SendTongZhiNewActivity;
import com.telrazo.dd.main.activity.TongZhiDetailActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_tongzhi_list)
public class DDTongZhiListFrg extends BaseFragment {

	@ViewById(R.id.sourceList)
	PullToRefreshListView listView;
	@ViewById(R.id.pauseRL)
	RelativeLayout closeLayout;
	@ViewById(R.id.fabuTV)
	TextView fabuText;
	private MyAdapter mAdapter;
	private LoadingDialog prodia = null;
	/**
	 * Paging request body shared by both refresh directions: start is the offset and limit the
	 * page size. Failed or empty load-more requests roll start back by 10 so the next pull-up asks
	 * for the same page again.
	 */
	private ReqCondition condition;
	private UserInfo userInfo;
	@ViewById(R.id.botRL)
	RelativeLayout botRL;//底部布局
	@ViewById(R.id.delIMG)
	ImageView delIMG;
	@ViewById(R.id.delTV)
	TextView delTV;
	@ViewById(R.id.reSendIMG)
	ImageView reSendIMG;
	@ViewById(R.id.resendTV)
	TextView resendTV;
	@ViewById(R.id.opLL)
	LinearLayout opLL;
	//是否进入编辑状态（多选状态）
	boolean isEdit;
	/**
	 * Null until the first page arrives. A pull-down replaces it and a pull-up appends to it. Each
	 * element's isSelected flag is the only place the multi-select state is stored.
	 */
	private List<DDTongZhiListResult> dataList;

	public static DDTongZhiListFrg build(){
		return  new DDTongZhiListFrg_();
	}

	@AfterViews
	void afterView() {
		fabuText.setText("发布通知");
		closeLayout.setVisibility(View.GONE);
		userInfo = getUserInfo();
		condition = new ReqCondition();
		condition.start = 0;
		// The page size of 10 must match the step of 10 used in onPullUpToRefresh and in every
		// rollback of start.
		condition.limit = 10;
		mAdapter = new MyAdapter();

		EmptyView view = EmptyView.build(getActivity());
		view.setImage(R.drawable.list_nodata);
		view.setHint("亲，啥都没有");
		view.setOprate("");
		listView.setEmptyView(view);
		listView.getRefreshableView().setScrollbarFadingEnabled(true);
		listView.getRefreshableView().setSelector(R.drawable.kong_selector);
		listView.getRefreshableView().setAdapter(mAdapter);
		listView.getRefreshableView().setDividerHeight(1);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The refresh listener is registered below, before this delayed call runs, so the initial
		// load passes through onPullDownToRefresh like a manual pull.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing();
			}
		}, 500);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to offset 0 and mode BOTH undoes an earlier "no more data" result,
				// which had limited the list to PULL_FROM_START.
				condition.start = 0;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				setBoth();
				getList(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// For example, after the first page start goes from 0 to 10, then to 20. If
				// nothing has loaded yet it stays at 0 and the page is appended to an empty state.
				if (dataList != null) {
					condition.start += 10;
				} else {
					condition.start = 0;
				}
				getList(true);
			}
		});
	}

	private void setBoth() {
		ILoadingLayout layoutStart = listView.getLoadingLayoutProxy(true, false);
		layoutStart.setPullLabel("下拉即可刷新");
		layoutStart.setReleaseLabel("松开即可刷新");
		layoutStart.setRefreshingLabel("正在刷新");
		layoutStart.setTextSize(13);
		ILoadingLayout layoutEnd = listView.getLoadingLayoutProxy(false, true);
		layoutEnd.setPullLabel("上拉加载更多");
		layoutEnd.setReleaseLabel("松开加载更多");
		layoutEnd.setRefreshingLabel("正在加载更多");
		layoutEnd.setTextSize(13);
	}

	/**
	 * isMore chooses, in both listeners, between replacing dataList and appending to it, and
	 * whether a failure rolls the offset back.
	 */
	private void getList(final boolean isMore) {
		String url = HttpTool.URL + "message/card_myCardMsg";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				sucListener(isMore), errorListener(isMore), ClientInfo.build(getActivity())) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				condition.session = updateUserSession();
				String json = new Gson().toJson(condition);
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return con;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				UserInfo userInfo = getUserInfo();
				return userInfo.sessionID;
			}

		};
		// 8-second timeout and no retries, so a slow load fails once and goes straight to
		// errorListener.
		request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
		request.setTag(this);
		BaseVolley.getRequestQueue(getActivity()).add(request);
	}

	private StringRequest.MyListener<String> sucListener(final boolean isMore) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, final Request<String> request) {
				Result<ResponseResult> result = null;
				try {
					result = new Gson().fromJson(response,
							new TypeToken<Result<ResponseResult>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					toastInfo("解析失败");
					return;
				}
				// Status 0 is success. Only this branch and the generic failure branch below
				// complete the refresh indicator.
				if (result.resultStatus == 0) {
					listView.onRefreshComplete();
					if (result.data != null && result.data.myCardMsgList != null) {
						// The list is replaced on a pull-down or when nothing has loaded yet,
						// otherwise appended. With 25 cards on the server, start 0, 10 and 20
						// yield 10, 10 and 5 rows, for a total of 25.
						if (!isMore || dataList == null) {
							dataList = result.data.myCardMsgList;
						} else {
							dataList.addAll(result.data.myCardMsgList);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						listView.onRefreshComplete();
						// A pull-down that returns no list empties the existing rows so the empty
						// view appears.
						if (!isMore) {
							if (dataList != null) {
								dataList.clear();
							}
						} else {
							// A load-more that returns no list undoes the +10 step, shows "no
							// more" and disables pull-up until the next pull-down. For example,
							// start 30 becomes 20 again.
							condition.start -= 10;
							toastInfo("没有更多数据了");
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						mAdapter.notifyDataSetChanged();
					}
				} else if (result.resultStatus == 20 || result.resultStatus == 21) {
					SessionHelper.init(getActivity()).updateSession(request);
				} else {
					if (MyApp.isDevelop) {
						toastInfo(result.message);
					} else {
						toastInfo(result.message);
					}
					// Only a load-more moved the offset, so only a load-more rolls it back.
					if (isMore) {
						condition.start -= 10;
					}
					mAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
			}

		};
	}

	/**
	 * Network failures show the raw error only in develop builds, and they undo a load-more's
	 * offset step so the same page is requested next time.
	 */
	private Response.ErrorListener errorListener(final boolean isMore) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络不佳，请稍后重试");
				}
				listView.onRefreshComplete();
				if (isMore) {
					condition.start -= 10;
				}
			}
		};
	}

	/**
	 * Request code 213 sends the result to onActivityResult, which refreshes the list.
	 */
	@Click(R.id.fabuTV)
	public void faBu() {
		Intent intent = DD_Add_Tongzhi_Activity.intentBuild(getActivity());
		startActivityForResult(intent, 213);
	}


	/**
	 * 获取选中的codes
	 */
	private List<String> getCodes(){
		// Codes follow dataList order and include only rows flagged isSelected. The result is
		// empty when nothing is selected or no data has loaded.
		List<String> list = new ArrayList<>();
		if (dataList != null && !dataList.isEmpty() ){
			for (int i = 0 ; i <dataList.size() ; i++){
				DDTongZhiListResult tongZhi = dataList.get(i);
				if (tongZhi.isSelected){
					list.add(tongZhi.cardMsg.cardMsgCode);
				}
			}
		}
		return list;
	}

	/**
	 * Event-bus handler that switches the delete and resend controls between the active look and
	 * the grey look, depending on whether any row is selected. It repeats the same logic as the
	 * row click handler.
	 */
	@Subscribe
	public void tongji(TongjiEvent event){
		List<String> list = getCodes();
		if (list.size() > 0){
			delIMG.setImageResource(R.drawable.srcmanage_del);
			delTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
			reSendIMG.setImageResource(R.drawable.srcmanage_resend);
			resendTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
		}else{
			delIMG.setImageResource(R.drawable.srcmanage_del_no);
			delTV.setTextColor(0xffc9c9c9);
			reSendIMG.setImageResource(R.drawable.srcmanage_resend_no);
			resendTV.setTextColor(0xffc9c9c9);
		}
		mAdapter.notifyDataSetChanged();
	}

	public static class TongjiEvent{
	}

	@Click(R.id.delIMG)
	void shanchu(){
		// The selection is captured before the dialog opens, so the batch sends exactly the codes
		// that were selected when the button was tapped.
		final List<String> list = getCodes();
		if (list.isEmpty()){
			return;
		}
		final TwoBtnDialog dia = new TwoBtnDialog(getActivity());
		dia.setMessage("确定要删除这些通知吗?");
		dia.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
			}
		});
		dia.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				oprateSource(list, -1);
			}
		});
		dia.show();

	}

	@Click(R.id.resendTV)
	void resend(){
		// Same flow as delete, but operate code 99 requests a resend.
		final List<String> list = getCodes();
		if (list.isEmpty()){
			return;
		}
		final TwoBtnDialog dia = new TwoBtnDialog(getActivity());
		dia.setMessage("确定要重发这些通知吗?");
		dia.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
			}
		});
		dia.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				oprateSource(list, 99);
			}
		});
		dia.show();

	}

	@Subscribe
	public void backEvent(DDTongZhiListActivity.TongZhiBackEvent event){
		// The first back press only leaves multi-select mode and hides the bottom bar; a back
		// press outside that mode finishes the host activity.
		if (isEdit){
			botRL.setVisibility(View.GONE);
			isEdit = !isEdit;
			mAdapter.notifyDataSetChanged();
		}else{
			getActivity().finish();
		}
	}

	@Subscribe
	public void tianjiaTongzhi(TitleFragment.TitleButton button){
		// Logs an analytics event and then starts contact selection. Its result, under code 303,
		// leads on to the compose screen.
		MobclickAgent.onEventValue(getActivity(), "040401", null, 1);
		Intent intent = SendTongZhiChoicePersonActivity.intentBuilder(getActivity());
		startActivityForResult(intent, 303);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//发布信息界面，发布通知
		if (requestCode == 213 && (resultCode == 312 || dataList == null || dataList.isEmpty())){
			listView.setRefreshing();
		}
		//详细，删除
		if (requestCode == 456 && resultCode == 615){
			listView.setRefreshing();
		}
		//通知联系人选择
		if (requestCode == 303 && resultCode == 303 && data != null){
			Intent intent = SendTongZhiNewActivity.intentBuilder(getActivity());
			intent.putStringArrayListExtra("userCodeList", data.getStringArrayListExtra("userCodeList"));
			intent.putStringArrayListExtra("rosterCodeList", data.getStringArrayListExtra("rosterCodeList"));
			intent.putExtra("isToAll", data.getBooleanExtra("isToAll", false));
			intent.putExtra("isToAllGroup", data.getBooleanExtra("isToAllGroup", false));
			intent.putStringArrayListExtra("groupHolderCodes", data.getStringArrayListExtra("groupHolderCodes"));
			intent.putStringArrayListExtra("group2GroupRosters", data.getStringArrayListExtra("group2GroupRosters"));
			intent.putExtra("descripte", data.getStringExtra("descripte"));
			startActivityForResult(intent, 213);
		}
	}

	/**
	 * Reads dataList directly instead of holding its own copy. Every change to dataList must
	 * therefore be followed by notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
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
			DD_TongZhi_Item item;
			View view;
			// The row view is its own holder: the same DD_TongZhi_Item object is the view and its
			// tag.
			if (convertView == null) {
				item = DD_TongZhi_Item.builder(getActivity());
				view = item;
				view.setTag(item);
			} else {
				view = convertView;
				item = (DD_TongZhi_Item) view.getTag();
			}
			final CheckBox checkBox = (CheckBox) item.findViewById(R.id.checkb);

			// Listeners are attached again on every bind so they capture the current position of a
			// recycled row.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isEdit){
						Intent intent = TongZhiDetailActivity.intentBuilder(getActivity());
						// Passes the whole list and the tapped index to the detail screen. Code
						// 456 with result 615 triggers a refresh on return.
						intent.putParcelableArrayListExtra("dataList", (ArrayList<? extends Parcelable>) dataList);
						intent.putExtra("isFromTalk", false);
						intent.putExtra("index", position);
						startActivityForResult(intent, 456);
					}else{
						// Toggles the row's stored flag and its checkbox together, then recomputes
						// how the delete and resend controls look from the full selection.
						if (dataList.get(position).isSelected){
							dataList.get(position).isSelected = false;
							checkBox.setChecked(false);
						}else{
							dataList.get(position).isSelected = true;
							checkBox.setChecked(true);
						}
						List<String> list = getCodes();
						if (list.size() > 0){
							delIMG.setImageResource(R.drawable.srcmanage_del);
							delTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
							reSendIMG.setImageResource(R.drawable.srcmanage_resend);
							resendTV.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
						}else{
							delIMG.setImageResource(R.drawable.srcmanage_del_no);
							delTV.setTextColor(0xffc9c9c9);
							reSendIMG.setImageResource(R.drawable.srcmanage_resend_no);
							resendTV.setTextColor(0xffc9c9c9);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			});

			item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed, so the click listener also
					// runs on release. Since isEdit is now true, that click selects the pressed
					// row.
					if (!isEdit){
						botRL.setVisibility(View.VISIBLE);
						isEdit = !isEdit;
						mAdapter.notifyDataSetChanged();
					}
					return false;
				}
			});

			// While dataList is null, getCount returns 0, so this guard matches the case where
			// there are no rows to bind.
			if (dataList != null) {
				item.update(dataList.get(position), getActivity(), isEdit);
			}
			return view;
		}
	}

	/**
	 * Body of the batch request: codes come from getCodes, and the session field inherited from
	 * BaseRequestCondition is filled in at send time.
	 */
	public static class EditCondition extends BaseRequestCondition {
		public List<String> cardMsgCodes;
		public int operate;//-1：删除，99：重发

	}


	/**
	 * Shows a blocking progress dialog, which is dismissed by one of the two listeners, and posts
	 * all chosen codes in a single request.
	 */
	private void oprateSource(List<String> codes , int operate) {
		prodia = new LoadingDialog(getActivity());
		prodia.setMessage("正在操作...");
		prodia.show();

		final EditCondition opCon = new EditCondition();
		opCon.cardMsgCodes = codes;
		opCon.operate = operate;

		String url = HttpTool.URL + "/message/card_operateCardMsgBatch";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		StringRequest request = new StringRequest(Request.Method.POST, url,
				OPOkListener(), OPErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				opCon.session = updateUserSession();
				String json = new Gson().toJson(opCon);
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return con;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				userInfo = getUserInfo();
				return userInfo.sessionID;
			}

		};

		// 5-second timeout and no retries for the batch operation.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		request.setTag(this);
		queue.add(request);
	}

	private Response.ErrorListener OPErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (prodia != null) {
					prodia.dismiss();
				}
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络不佳，请稍后重试");
				}
			}
		};
	}

	private StringRequest.MyListener<String> OPOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, final Request<String> request) {
				// Parsed as a raw Result because only the status and message are needed. If
				// parsing fails, result stays null and the checks below are skipped.
				Result result = null;
				try {
					result = new Gson().fromJson(response,
							new TypeToken<Result>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					toastInfo("解析失败");
					if (prodia != null) {
						prodia.dismiss();
					}
				}
				if (result != null) {
					if (result.resultStatus == 0) {
						toastInfo("操作成功");
						// On success the list reloads after a 500 ms delay, so the server's
						// deletions or resends show up.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.setRefreshing2();
							}
						},500);
					} else if (result.resultStatus == 20
							|| result.resultStatus == 21) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else {
						toastInfo(result.message);
					}
					// The dialog is dismissed on every parsed outcome, including the
					// session-refresh case.
					if (prodia != null) {
						prodia.dismiss();
					}
				}
			}

		};
	}

	/**
	 * Paging body serialized by Gson together with the inherited session field.
	 */
	private class ReqCondition extends BaseRequestCondition {
		public int start;
		public int limit;
	}

	/**
	 * Shape of the data field in the list response; a missing myCardMsgList is treated as "no
	 * data".
	 */
	private class ResponseResult {
		public List<DDTongZhiListResult> myCardMsgList;
	}
}
