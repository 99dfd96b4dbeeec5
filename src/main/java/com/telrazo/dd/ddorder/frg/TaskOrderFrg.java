/*
 * Shows a paged, pull-to-refresh list of task orders for one month, loaded with signed Volley POST
 * requests. afterView sets the month to the current one, wires the list, and after 600 ms sets the
 * holder filter by user permission and starts the first refresh. Pulling down resets the offset
 * and replaces the list, pulling up advances the offset and appends, and picking a month in
 * ChoiceTimeActivity resets and reloads behind a loading dialog. The request's getParams reads the
 * shared fields start, mouth and memberCode, so callers set them, and isRefreshFromStart, before
 * queuing the request. Each successful response posts a CountEvent carrying the server's total
 * count on the bus.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Intent;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.TaskOrder;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.activity.TaskOrderDetailActivity;
import com.telrazo.dd.item.MyOrderNewItem;
import com.telrazo.dd.item.TaskOrderItem;
import com.telrazo.dd.wallet.activity.ChoiceTimeActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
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
public class TaskOrderFrg extends BaseFragment {

    @ViewById(com.telrazo.push.R.id.list)
    PullToRefreshListView listView;

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.timeLayout)
    RelativeLayout timeLayout;

    LoadingDialog loadingDialog;

    /**
     * Offset of the page to request; limit is the page size sent with it.
     */
    int start = 0;
    int limit = 10;

    MyAdapter myAdapter;

    List<TaskOrder> dataList;

    int position;
    /**
     * Set before every request: true makes the response replace dataList, false makes it append
     * and makes any failure roll start back.
     */
    boolean isRefreshFromStart;

    public static TaskOrderFrg build() {
        return new TaskOrderFrg_();
    }

    @AfterViews
    public void afterView() {

        timeLayout.setVisibility(View.VISIBLE);

        long time = System.currentTimeMillis();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(time));

        // Label is the year, 年, the unpadded month, then 月. Calendar.MONTH is zero-based, hence
        // the +1 here and below.
        String time2 = c1.get(Calendar.YEAR) + "年" + (c1.get(Calendar.MONTH) + 1) + "月";

        timeText.setText(time2);

        // mouth holds the yyyyMM form of the same month and is sent as the month parameter.
        mouth = getTradeTime(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1);

        // Only a starting value: the delayed task below overwrites memberCode before the first
        // load.
        memberCode = getActivity().getIntent().getStringExtra("memberCode");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("删除中...");

        myAdapter = new MyAdapter();
        listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
        listView.getRefreshableView().setSelector(R.drawable.kong_selector);
        listView.setAdapter(myAdapter);
        // BOTH enables pull-down (reload from offset 0) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setHint("暂无相关任务单");
        listView.getRefreshableView().setEmptyView(emptyView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart = true;
                start = 0;
                getMyOrderListRequest();

                // Besides reloading this list, pull-down posts a RefreshEvent on the bus so
                // subscribers can refresh too.
                getBus().post(new MyOrderNewItem.RefreshEvent());

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart = false;
                // Offsets go 0, 10, 20, ... A failed page moves start back by limit.
                start = start + limit;
                getMyOrderListRequest();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEventValue(getContext(), "030601", null, 1);

                Intent intent = TaskOrderDetailActivity.intentBuilder(getActivity());
                // The refreshable ListView puts a header row before the adapter rows, so dataList
                // entry i arrives as position i + 1.
                intent.putExtra("taskOrderNumber", dataList.get(position - 1).orderschedulecole);
                intent.putExtra("state", dataList.get(position - 1).isend);
                intent.putExtra("updatetime", dataList.get(position - 1).updatetime);
                startActivity(intent);

            }
        });


        // If the user holds permission SJB_P_0006, memberCode becomes empty, so getParams sends no
        // holderCode. Otherwise the current user's code filters the query.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006")) {
                    memberCode = "";
                } else {
                    memberCode = getUserInfo().userCode;
                }
                listView.setRefreshing2();
            }
        }, 600);
    }

    @Click(R.id.timeLayout)
    public void time() {
        Intent intent = ChoiceTimeActivity.buildIntent(getActivity());

        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100);
    }

    public void onResume() {
        super.onResume();
    }

    private Handler handler;

    /**
     * Creates mDialog and its handler together on first use, so a non-null mDialog also means the
     * handler exists for dismissLoadingDialog.
     */
    private void showLoadingDialog() {
        if (mDialog == null) {
            handler = new Handler();
            mDialog = new com.telrazo.ixlebex.dialog.LoadingDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("加载中...");
        }
        mDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            // Dismissal waits 200 ms. If the dialog is not showing, nothing is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 200);
        }
    }

    private LoadingDialog mDialog;

    public void getMyOrderListRequest() {
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, url,
                RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            protected Map<String, String> getParams() throws AuthFailureError {

                // Common system parameters for method assureorder.query.orderschedule.company,
                // version 2.0. The paging and filter values are added below.
                Map<String, String> map = getSysParams("assureorder.query.orderschedule.company", "2.0", HttpTool.APP_CODE);
                map.put("start", start + "");
                map.put("limit", limit + "");
                map.put("session", getUserInfo().sessionID);

                // An empty memberCode leaves holderCode out of the request entirely.
                if (!TextUtils.isEmpty(memberCode)) {
                    map.put("holderCode", memberCode);
                }
                map.put("companyCode", UserDB.getDDcompany(getActivity()).cmpny.companyCode);
                map.put("month", mouth);
                // sign runs after every business parameter is in the map, so a parameter added
                // after this line would not be part of what it signs.
                sign(map, HttpTool.APP_SECRET);

                return map;
            }
        };

        // Tagging with the fragment lets queued requests be cancelled together by tag.
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private String memberCode = "";

    /**
     * Month filter as yyyyMM, set in afterView and replaced when a month is chosen.
     */
    public String mouth;

    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
                // A response that arrives after the fragment has left its activity is ignored.
                if (getActivity() == null) {
                    return;
                }
                listView.onRefreshComplete();

                try {
                    TaskOrderResult result = new Gson().fromJson(response, TaskOrderResult.class);

                    if (result.isSuccess()) {

                        if (isRefreshFromStart) {
                            if (dataList != null) {
                                dataList.clear();
                            }
                            // dataList now refers to the response's list, which may be null. The
                            // adapter then reports zero rows.
                            dataList = result.list;

                            myAdapter.notifyDataSetChanged();

                        } else {
                            // Pages are appended only when both lists exist.
                            if (dataList != null && result.list != null) {
                                dataList.addAll(result.list);
                            }
                            myAdapter.notifyDataSetChanged();

                        }

                        getBus().post(new CountEvent(result.count));

                    } else {
                        // On an expired session SessionHelper renews it for this request.
                        // Otherwise a failed next-page load undoes the offset step.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (!isRefreshFromStart) {
                                // Example: a failed load at start 20 sets it back to 10, so the
                                // next pull-up asks for 20 again.
                                start = start - limit;
                            }
                            if (result.needToast()) {
                                toastInfo(result.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Unparseable JSON rolls back a next-page offset the same way as a server-side
                    // failure.
                    if (!isRefreshFromStart) {
                        start = start - limit;
                    }
                    e.printStackTrace();
                }

                // Reached after every success or failure path except the early return, closing the
                // month-change dialog if it is up.
                dismissLoadingDialog();
            }
        };
    }

    /**
     * Gson target for the response: the page of orders plus the total count posted in CountEvent.
     */
    public class TaskOrderResult extends RopResult {
        List<TaskOrder> list;

        int count;

    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                listView.onRefreshComplete();
                dismissLoadingDialog();
                // Network errors also roll back a next-page offset so the same page is retried.
                if (!isRefreshFromStart) {
                    start = start - limit;
                }

                // Builds flagged as develop show the raw Volley error text. Others show a generic
                // retry message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());

                } else {
                    toastInfo("网络状态不佳，请稍后重试！");
                }

            }
        };
    }

    /**
     * Joins the year and the zero-padded month, e.g. (year, 3) gives the year followed by "03".
     * month is expected in 1–12.
     */
    public String getTradeTime(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month < 10) {
            sb.append("0" + month);
        } else {
            sb.append(month);
        }
        return sb.toString();
    }

    /**
     * Same yyyyMM format, taken from epoch millis in the device's default time zone.
     */
    public String getTradeTime(long time) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month < 10) {
            sb.append("0" + month);
        } else {
            sb.append(month);
        }
        return sb.toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result code 999 with request code 100 means a month was picked. A missing startTime
        // falls back to 0 millis.
        if (requestCode == 100 && resultCode == 999) {
            String time = data.getStringExtra("time");

            long startTime = data.getLongExtra("startTime", 0x0);
            mouth = getTradeTime(startTime);
            // The label is updated only when text came back, but mouth is always replaced.
            if (!TextUtils.isEmpty(time)) {
                timeText.setText(time);
            }

            // A month change reloads from offset 0 and replaces the list, with mDialog shown until
            // the response is handled.
            showLoadingDialog();
            start = 0;
            isRefreshFromStart = true;
            getMyOrderListRequest();

        }
    }

    /**
     * Adapter rows are read straight from dataList. getItem and getItemId are not used for clicks,
     * which read dataList directly.
     */
    public class MyAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            TaskOrderItem item;
            // Each TaskOrderItem stores itself as its tag, so a recycled row is reused and just
            // refilled by update.
            if (convertView == null) {
                item = TaskOrderItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (TaskOrderItem) convertView.getTag();
            }

            item.update(dataList.get(position));

            return item;

        }


    }

    /**
     * Bus event carrying the total count from a successful page response.
     */
    public class CountEvent {
        public CountEvent(int count) {
            this.count = count;
        }

        public int count;
    }

    /**
     * Bus event carrying one flag, isAdd.
     */
    public static class SelectEvent {
        public SelectEvent(boolean isAdd) {
            this.isAdd = isAdd;
        }

        public boolean isAdd;
    }

}
