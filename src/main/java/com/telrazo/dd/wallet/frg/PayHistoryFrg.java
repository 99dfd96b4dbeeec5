/*
 * Lists the user's borrowing bills one calendar year at a time in a pull-to-refresh expandable
 * list, where each PayHistory is a group and its borrowingBills are the children. afterView sets
 * the window to the current year and loads it after a 300 ms delay; each pull-up moves the window
 * back one year and requests again. Replies are added to historyList, and a failed pull-up moves
 * the window forward again. Tapping a child opens PayHistoryDetailActivity with that bill under
 * "loan".
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.telrazo.dd.wallet.activity.PayHistoryDetailActivity;
import com.telrazo.dd.wallet.item.BorrowingBillHeadItem;
import com.telrazo.dd.wallet.item.PayHistoryItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.PayHistory;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_pay_history)
public class PayHistoryFrg extends BaseFragment {

    public static PayHistoryFrg build() {
        return new PayHistoryFrg_();
    }

    @ViewById(R.id.list)
    PullToRefreshExpandableListView listView;
    PayHistoryAdapter adapter;

    List<PayHistory> historyList;
    boolean pullingUp;

    @AfterViews
    public void afterView() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        // The window is half-open, from the start of year Y to the start of year Y+1, so adjacent
        // years share a boundary but do not overlap.
        year = cal.get(Calendar.YEAR);

        beginTime = TimeStamp.getBeginTime(year);
        endTime = TimeStamp.getBeginTime(year + 1);

        // Only pull-up is enabled, so onPullDownToRefresh is never reached from a gesture.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        adapter = new PayHistoryAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setGroupIndicator(null);
        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = PayHistoryDetailActivity.intentBuilder(getActivity());
                // groupPosition and childPosition index straight into historyList, which must
                // match what the adapter last showed.
                intent.putExtra("loan", historyList.get(groupPosition).borrowingBills.get(childPosition));
                startActivity(intent);
                // Returning false leaves the click unconsumed, so the list's default click
                // handling still runs.
                return false;
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pulling up loads the previous calendar year.
                endTime = beginTime;
                year = year - 1;
                beginTime = TimeStamp.getBeginTime(year);

                // Marks the request as a step back in time, so the error listener knows to undo
                // the year change.
                pullingUp = true;
                getLogReq(beginTime, endTime);
            }
        });

        // The first load is posted after a delay instead of being called directly; the request
        // reads getActivity() and the user session when it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getLogReq(beginTime, endTime);
            }
        }, 300);
    }

    long beginTime;
    long endTime;
    int year;

    /**
     * The parameters shadow the fields and are captured as finals, so the body sends the window at
     * the time of the call even if the fields change before Volley builds it.
     */
    public void getLogReq(final long beginTime, final long endTime) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/pay/queryBorrowingBillList";
        StringRequest request = new StringRequest(Request.Method.POST, url, listener2(), myErrorListner(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is JSON, not form fields: session plus the time window; state is never
                // set and goes out as 0.
                HistoryCondition condition = new HistoryCondition();
                condition.session = getUserInfo().sessionID;
                condition.beginTime = beginTime;
                condition.endTime = endTime;
                String json = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    // Java guarantees UTF-8 support, so the catch does not run in practice; the
                    // null it would leave would send no body.
                    b = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener myErrorListner() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the pull-up spinner on every failure, whether or not a pull-up started it.
                listView.onRefreshComplete();
                if (pullingUp) {
                    // The failed year is not loaded, so the window moves forward again.
                    year = year + 1;
                    beginTime = endTime;
                    endTime = TimeStamp.getBeginTime(year + 1);
                    pullingUp = false;
                }
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
            }
        };
    }

    private Response.Listener<String> listener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // The spinner is stopped before any parsing, so it ends even when the reply cannot
                // be parsed.
                listView.onRefreshComplete();
                if (isNull()) return;

                try {
                    Result<Data> result = new Gson().fromJson(response, new TypeToken<Result<Data>>() {
                    }.getType());
                    // Status 0 with data merges the bills; statuses 20 and 21 refresh the session
                    // with the same request; any other status only shows its message in develop
                    // builds.
                    if (result.resultStatus == 0 && result.data != null) {
                        // Each response adds to historyList, so earlier loaded years stay in the
                        // list.
                        if (historyList == null) {
                            historyList = result.data.borrowingBillsList;
                        } else if (result.data.borrowingBillsList != null) {
                            historyList.addAll(result.data.borrowingBillsList);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new PayHistoryAdapter();
                            adapter.notifyDataSetChanged();
                        }

                        // Every group is expanded so the bills show without tapping each year
                        // header.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.getRefreshableView().expandGroup(i);
                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (MyApp.isDevelop) {
                            toastInfo(result.message);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("查询支付记录json解析失败");
                    }
                }
            }
        };
    }


    /**
     * Request body for queryBorrowingBillList; Gson writes these fields next to the session from
     * BaseRequestCondition.
     */
    public class HistoryCondition extends BaseRequestCondition {
        public long beginTime;
        public long endTime;
        public int state;
    }

    /**
     * Reply payload; only borrowingBillsList is read.
     */
    public class Data {
        public int size;
        public List<PayHistory> borrowingBillsList;
    }

    public class PayHistoryAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Until the first reply historyList is null and the list shows no groups.
            return historyList != null ? historyList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return historyList != null ? historyList.get(groupPosition).borrowingBills.size() : 0;
        }

        /**
         * getGroup and getChild return null and the ids are 0, so the views are built from
         * historyList directly and not from these lookups.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            BorrowingBillHeadItem item;
            if (convertView == null) {
                item = BorrowingBillHeadItem.builder(getActivity());
                // The item stores itself as its tag, so a recycled convertView is cast back and
                // only its data is replaced.
                item.setTag(item);
            } else {
                item = (BorrowingBillHeadItem) convertView.getTag();
            }

            item.setData(historyList.get(groupPosition));
            return item;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            PayHistoryItem item;

            if (convertView == null) {
                item = PayHistoryItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (PayHistoryItem) convertView.getTag();
            }

            // Each child row shows one bill; the click listener sends the same object to the
            // detail screen.
            item.setData(historyList.get(groupPosition).borrowingBills.get(childPosition));
            return item;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the list's OnChildClickListener to open the detail
            // screen.
            return true;
        }
    }

}
