/*
 * Lists the user's wallet money-change records for one month, paged, with pull-down to reload and
 * pull-up to load the next page. afterView sets the month to the current one, shows a loading
 * dialog and requests page 1. Picking another month through ChoiceTimeActivity resets paging and
 * requests page 1 for that month. requestWalletLog posts a signed query. RequestOkListener
 * replaces or appends to walletLogs, advances start, and sets isLoadAll when a page comes back
 * empty, after which requests only toast. Tapping a row opens the detail screen with its tradeid
 * and the current month.
 */
package com.telrazo.dd.wallet.frg;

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
import com.squareup.otto.Subscribe;
import com.telrazo.dd.sevice.BusinessTipsService;
import com.telrazo.dd.wallet.activity.ChoiceTimeActivity;
import com.telrazo.dd.wallet.activity.WalletLogDetailActivity;
import com.telrazo.dd.wallet.bean.WalletLog;
import com.telrazo.dd.wallet.item.WalletLogItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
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
 * 账号流水(获取账号流水)
 * 
 */
@EFragment(R.layout.frg_wallet_log_list)
public class WalletLogFrg extends BaseFragment {

  @ViewById(R.id.list)
  PullToRefreshListView listView;

  @ViewById(R.id.timeText)
  TextView timeText;
  @ViewById(R.id.tipsText)
  TextView tipsText;

  /**
   * Backing list for WalletLogAdapter; a page-1 reply replaces it wholesale, which works because
   * the adapter reads this field on every call.
   */
  List<WalletLog> walletLogs;

  /**
   * Page size sent with every request.
   */
  public static int COUNT = 20;

  /**
   * Next page number to request; starts at 1, is reset to 1 on pull-down or month change, and is
   * incremented after each non-empty page.
   */
  public int start = 1;

  WalletLogAdapter adapter;

  /**
   * Month being shown, as the year plus a two-digit month from getTradeTime; sent as tradetime and
   * passed on to the detail screen.
   */
  String tradetime;


  /**
   * Set once a successful reply has no records; requestWalletLog then sends nothing until a
   * pull-down or month change clears it.
   */
  private boolean isLoadAll = false; // 是否加载全部。


  private LoadingDialog loadDialog;

  public static WalletLogFrg build() {
    return new WalletLogFrg_();
  }

  @AfterViews
  public void afterView() {
    EmptyView empty = EmptyView.build(getActivity());
    empty.setImage(R.drawable.wallet_log_empty);
    empty.setHint("亲，暂无账户数据");
    empty.setOprate("");
    walletLogs = new ArrayList<WalletLog>();
    adapter = new WalletLogAdapter();
    listView.setAdapter(adapter);
    listView.setEmptyView(empty);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = WalletLogDetailActivity.intentBuilder(getActivity());
        // One is subtracted from the click position before indexing walletLogs, since the
        // pull-to-refresh list counts a header row ahead of the data.
        intent.putExtra("tradeid", walletLogs.get(i-1).tradeid);
        intent.putExtra("month", tradetime);
        startActivity(intent);
      }
    });
    // 添加刷新事件.
    listView.setMode(PullToRefreshBase.Mode.BOTH);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 1 and empties the list so old rows vanish before the reply
        // arrives.
        start = 1;
        isLoadAll = false;
        if (walletLogs != null) {
          walletLogs.clear();
          adapter.notifyDataSetChanged();
        }
        requestWalletLog(start, COUNT, tradetime);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up reuses start as it stands, which the success listener has already moved past the
        // last loaded page.
        requestWalletLog(start, COUNT, tradetime);
      }
    });


    // 处理数据, 开始是当前的时间
    long time = System.currentTimeMillis();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(time));
    // Calendar months are zero-based, hence the +1 for both the label and tradetime.
    String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";

    timeText.setText(date);
    tradetime = getTradeTime(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));
    showLoadingDialog();
    requestWalletLog(start, COUNT, tradetime);
    // Starts BusinessTipsService, whose TipsResult events are handled by tipEvent.
    Intent intent = new Intent(getActivity(), BusinessTipsService.class);
    getActivity().startService(intent);
  }


  /**
   * 获取账号流水.
   */
  private void requestWalletLog(final int pageNo, final int pageSize, final String tradetime) {
    // When everything is loaded no request is sent; onRefreshComplete is posted so it runs after
    // the current refresh callback and the spinner still stops.
    if (isLoadAll) {
      toastInfo("已加载全部");
      listView.post(new Runnable() {
        @Override
        public void run() {
          listView.onRefreshComplete();
        }
      });
      return;
    }

    RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
    String url = HttpTool.FINANCE_URL;
    RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
            RequestErrorListener(), ClientInfo.build(getActivity())) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        // Params are built when Volley sends the request, from the final arguments captured here;
        // querytype is fixed at 1.
        Map<String, String> map = getSysParams("account.moneychange.querylist", "1.0", HttpTool.APP_CODE);
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        map.put("querytype", "1");
        map.put("tradetime", tradetime);
        map.put("session", getUserInfo().sessionID);
        sign(map, HttpTool.APP_SECRET);
        return map;
      }
    };
    stringRequest.setTag(this);
    queue.add(stringRequest);
  }


  /**
   * Volley 请求回调处理
   */
  public StringRequest.MyListener<String> RequestOkListener() {
    return new StringRequest.MyListener<String>() {
      @Override
      public void onResponse(String s, Request request) {
        // Refresh state and dialog are ended before parsing, so they end for failure replies too.
        listView.onRefreshComplete();
        dismissLoadingDialog();
        Log.i("account.change", s);
        Data result = new Gson().fromJson(s, Data.class);

        if (result.isSuccess()) {
          // With start at 1 the page replaces the list; with start above 1 it is appended. Either
          // way start is then incremented, e.g. after pages 1 and 2 have loaded, start is 3.
          if (result.list != null && result.list.size() > 0 && start == 1) {
            walletLogs.clear();
            walletLogs = result.list;
            if (result.list.size() <= 0)
              isLoadAll = true;
            adapter.notifyDataSetChanged();

            start++;
          } else if (result.list != null && result.list.size() > 0 && start > 1) {
            walletLogs.addAll(result.list);
            if (result.list.size() <= 0)
              isLoadAll = true;
            adapter.notifyDataSetChanged();
            start++;
          } else {
            // A missing or empty list marks the end, so later pull-ups only toast.
            isLoadAll = true;
          }
        } else if (result.needToast()) {
          toastInfo(result.getErrorMsg());
        } else if (result.isValidateSession()) {
          SessionHelper.init(getBaseActivity()).updateSession(request);
        } else if (MyApp.isDevelop) {
          toastInfo(result.getErrorMsg());
        }
      }
    };
  }

  /**
   * Volley 请求错误回调处理
   */
  public Response.ErrorListener RequestErrorListener() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        // Ends the refresh and the dialog; start and isLoadAll are left as they are, so the next
        // pull asks for the same page again.
        listView.onRefreshComplete();
        dismissLoadingDialog();
        if (MyApp.isDevelop) {
          toastInfo(volleyError.toString());
        } else {
          toastInfo("网络状态不佳请稍后重试");
        }
      }
    };
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses the loading dialog so it does not outlive the fragment.
    dismissLoadingDialog();
  }

  /**
   * Reads walletLogs on every call; getItem and getItemId return fixed placeholders, so the click
   * handler indexes walletLogs itself.
   */
  public class WalletLogAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return walletLogs == null ? 0 : walletLogs.size();
    }

    @Override
    public Object getItem(int i) {
      return null;
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      WalletLogItem walletLogItem;
      // Reuses the WalletLogItem stored as the recycled view's own tag, building a new one only
      // when no view is passed in.
      if (view == null) {
        walletLogItem = WalletLogItem.builder(getActivity());
        walletLogItem.setTag(walletLogItem);
      } else {
        walletLogItem = (WalletLogItem) view.getTag();
      }
      walletLogItem.update(walletLogs.get(i));
      return walletLogItem;
    }
  }

  /**
   * 返回的数据结构.
   */
  public class Data extends RopResult {
    public int count;
    public List<WalletLog> list;
  }

  /**
   * 显示加载的dialog.
   */
  private void showLoadingDialog() {
    // Created once and reused for every later show.
    if (loadDialog == null) {
      loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
    }
    loadDialog.show();
  }

  /**
   * 关闭加载的dialog.
   */
  private void dismissLoadingDialog() {
    if (loadDialog != null && loadDialog.isShowing()) {
      loadDialog.dismiss();
    }
  }


  // 选择时间
  @Click(R.id.timeRel)
  public void time(){
    Intent intent = ChoiceTimeActivity.buildIntent(getActivity());
    // Request code 100 is matched in onActivityResult together with result code 999.
    startActivityForResult(intent,100);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 999 for request 100 triggers a reload; any other result leaves the month
    // and list as they were.
    if(requestCode == 100&&resultCode==999){
      String time = data.getStringExtra("time");
      long startTime = data.getLongExtra("startTime", 0);
      // A missing startTime reads as 0 and is still turned into a month string.
      tradetime= getTradeTime(startTime);

      // The label keeps its old text when no time string came back, while tradetime is updated
      // regardless.
      if(!TextUtils.isEmpty(time)){

        timeText.setText(time);
      }
      // Same reset as pull-down: page 1, isLoadAll cleared, list emptied, then a fresh request
      // with the loading dialog shown.
      start =1;
      isLoadAll = false;
      showLoadingDialog();
      if(walletLogs!=null) {
        walletLogs.clear();
        adapter.notifyDataSetChanged();
      }
      requestWalletLog(start, COUNT, tradetime);
    }

  }


  /**
   * 获得流水的时间类型
   * @param year
   * @param mouth
   * @return
   */
  public String getTradeTime(int year,int mouth){

    // Year followed by a two-digit month, e.g. year 1234 and month 7 give "123407", and month 11
    // gives "123411".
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
   * 获得流水的时间类型
   * @param time
   * @return
   */
  public String getTradeTime(long time){
    // Same format, taking the year and month from a millisecond time in the default time zone,
    // with the month made one-based before padding.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    int year = calendar.get(Calendar.YEAR);
    int mouth = calendar.get(Calendar.MONTH)+1;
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
   * Otto subscriber: shows tipsText with the result text, or hides it when the event or its text
   * is null or empty.
   */
  @Subscribe public void tipEvent(BusinessTipsService.TipsResult result){
    if(result!=null&&!TextUtils.isEmpty(result.result)){
      tipsText.setVisibility(View.VISIBLE);
      tipsText.setText(result.result);
    }else{
      tipsText.setVisibility(View.GONE);
    }
  }
}
