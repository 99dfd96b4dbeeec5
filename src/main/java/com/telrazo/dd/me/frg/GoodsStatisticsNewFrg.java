/*
 * Shows goods statistics for one time range in a pull-to-refresh expandable list. Each group is a
 * Statistics record, and its children are that record's orderRouterList entries. afterView sets
 * the default range to the current day and wires up the list, and a pull-down calls getStatistics.
 * getStatistics posts a signed request built from the startTime, endTime, membercode and
 * staticstype fields, and the success listener swaps in the returned list and expands every group.
 * MyAdapter reads the shared list field directly, so each replacement of list is followed by
 * setAdapter. setRefreshing lets a host change the query fields and then ask the list view to
 * refresh.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.telrazo.dd.bean.GoodsStatistics;
import com.telrazo.dd.bean.Statistics;
import com.telrazo.dd.item.GoodsStatisticsHeadItem;
import com.telrazo.dd.item.GoodsStatisticsItem;
import com.telrazo.dd.main.activity.GoodsStatisticsDetailActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 商品统计
 */
@EFragment(R.layout.frg_goods_statistics_new)
public class GoodsStatisticsNewFrg extends BaseFragment {


    @ViewById(R.id.listView)
    PullToRefreshExpandableListView expandableListView;

    @ViewById(R.id.emptyText)
    TextView emptyText;
    /**
     * A single adapter instance is reused across loads, and setAdapter is called again after each
     * successful load so the list view rebuilds from the new list.
     */
    MyAdapter myAdapter;

    /**
     * Stores the zero-based position in the arguments, and afterView turns it into staticstype, so
     * position 0 queries type 1. It instantiates the generated GoodsStatisticsNewFrg_ subclass,
     * which AndroidAnnotations needs in order to inject the views and call afterView.
     */
    public static  GoodsStatisticsNewFrg build(int position){
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        GoodsStatisticsNewFrg frg = new GoodsStatisticsNewFrg_();
       frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        // A missing argument falls back to position 0, which gives staticstype 1.
        int position = getArguments().getInt("position", 0);
        staticstype = position + 1;
        // Builds today's bounds in the device's default time zone: begin is today at 00:00:00.000
        // and end is today at 23:59:59. Both are kept as epoch milliseconds, which is the form
        // they are sent in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        begin.set(Calendar.DATE, calendar.get(Calendar.DATE));
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        startTime = begin.getTimeInMillis();
        Calendar end = Calendar.getInstance();
        end.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        end.set(Calendar.DATE, calendar.get(Calendar.DATE));
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        endTime = end.getTimeInMillis();


        myAdapter = new MyAdapter();
        // Group dividers are a fully transparent color (0), while child rows are separated by gray
        // lines.
        expandableListView.getRefreshableView().setDivider(new ColorDrawable(0));
        expandableListView.getRefreshableView().setChildDivider(new ColorDrawable(Color.GRAY));
        expandableListView.getRefreshableView().setAdapter(myAdapter);
        expandableListView.getRefreshableView().setEmptyView(emptyText);
        // Only the pull from the start triggers loading, so onPullUpToRefresh below stays empty.
        expandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A null indicator hides the default expand arrow next to each group.
        expandableListView.getRefreshableView().setGroupIndicator(null);

        expandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getStatistics();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            }
        });
        // Returning true consumes group taps, so the default expand/collapse does not run and
        // groups expanded after a load stay open.
        expandableListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        expandableListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The detail screen gets the tapped child together with the group's own beginTime
                // and endTime, not the fragment's startTime and endTime. The current staticstype
                // and membercode are passed along with them.
                GoodsStatistics statistics = list.get(groupPosition).orderRouterList.get(childPosition);
                Intent intent = GoodsStatisticsDetailActivity.intentBuilder(getActivity());
                intent.putExtra("goodsStatistics", statistics);
                intent.putExtra("staticstype", staticstype);
                intent.putExtra("membercode", membercode);
                intent.putExtra("begindate", list.get(groupPosition).beginTime);
                intent.putExtra("enddate", list.get(groupPosition).endTime);
                startActivity(intent);
                return false;
            }
        });
        // On first creation list is still null, so the list view is asked to refresh 300 ms later.
        // If a list survives from an earlier view, the adapter is simply reattached.
        if (list != null)
            expandableListView.getRefreshableView().setAdapter(myAdapter);
        else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandableListView.setRefreshing2();
                }
            }, 300);
        }
    }

    /**
     * Query state read by getParams each time a request body is built. startTime and endTime are
     * epoch milliseconds.
     */
    long startTime;
    long endTime;
    String membercode = "";
    /**
     * Holds the last successful result. It is null until the first load succeeds, and each later
     * success replaces it rather than merging into it.
     */
    List<Statistics> list;
    int staticstype;

    /**
     * Overwrites all four query fields and then asks the list view to enter its refreshing state.
     * It touches expandableListView, so it can only run after the views have been injected.
     */
    public void setRefreshing(long startTime,long endTime,String membercode, int staticstype) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.membercode = membercode;
        this.staticstype = staticstype;
        expandableListView.setRefreshing2();
    }

    public void getStatistics() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, StatisticsOkListener(), StatisticsErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are read from the fields inside this override rather than captured
                // when the request object is created.
                Map<String, String> map = getSysParams("assureorder.ordercheck.statics.query.new", "1.0", HttpTool.APP_CODE);
                map.put("begindate", startTime + "");
                map.put("enddate", endTime + "");
                // Concatenating with an empty string means a null membercode would be sent as the
                // text null.
                map.put("membercode", membercode + "");
                map.put("staticstype", staticstype + "");
                map.put("session", getUserInfo().sessionID);
                // sign runs after every put, so a parameter added after this line would not be
                // seen by it.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tags the request with this fragment, so it can be matched by tag in the shared queue.
        request.setTag(this);
        // The first timeout is 3000 ms, with up to 3 retries and a backoff multiplier of 1.5. In
        // standard Volley each retry grows the timeout by 1.5 times itself, so 3000 ms becomes
        // 7500 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        requestQueue.add(request);
    }

    private Response.ErrorListener StatisticsErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The pull indicator is stopped first so that a failed load does not leave the
                // list stuck refreshing. Developer builds show the raw Volley error, and other
                // builds show a fixed message.
                expandableListView.onRefreshComplete();
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("\u7f51\u7edc\u72b6\u6001\u4e0d\u4f73\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
        };
    }

    private StringRequest.MyListener<String> StatisticsOkListener() {
        return new StringRequest.MyListener<String>    () {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Stops before touching any view when isNull() reports true.
                if (isNull())
                    return;
                Log.i("statistics:", response);
                // Ending the refresh before parsing means the indicator stops whether or not the
                // JSON parses.
                expandableListView.onRefreshComplete();
                try {
                    StatisticsResult result = new Gson().fromJson(response, StatisticsResult.class);
                    // A result that is not a success falls through three ways. An invalid session
                    // is handed, together with the original request, to SessionHelper; otherwise a
                    // toastable error shows its message; otherwise nothing happens and the old
                    // list stays.
                    if (result.isSuccess()) {
                        list = result.list;
                        // Re-setting the adapter makes the list rebuild from the new data, and
                        // each group is then expanded. A null list gives zero groups, so the empty
                        // view appears.
                        expandableListView.getRefreshableView().setAdapter(myAdapter);
                        int size = list == null ? 0 : list.size();
                        for (int i = 0; i < size; i++) {
                            expandableListView.getRefreshableView().expandGroup(i);
                        }
                    } else if (result.isValidateSession())
                        SessionHelper.init(getActivity()).updateSession(request);
                    else if (result.needToast())
                        toastInfo(result.getErrorMsg());
                } catch (JsonSyntaxException jsonSynaxException) {
                    // A parse failure leaves list untouched. The toast text depends on
                    // MyApp.isDevelop.
                    jsonSynaxException.printStackTrace();
                    if (MyApp.isDevelop)
                        toastInfo("\u52a0\u8f7d\u7edf\u8ba1\u6570\u636ejson\u89e3\u6790\u5931\u8d25");
                    else
                        toastInfo("\u52a0\u8f7d\u6570\u636e\u5931\u8d25!");
                }
            }
        };
    }

    /**
     * Gson fills these fields by name from the response. Only list is read in this class; sum and
     * count are not.
     */
    public class StatisticsResult extends RopResult {
        public List<Statistics> list;
        public long sum;
        public int count;
    }

    public class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // A null list counts as zero groups, which lets the empty view show before the first
            // load.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose orderRouterList is null has zero children.
            return list.get(groupPosition).orderRouterList == null ? 0 : list.get(groupPosition).orderRouterList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The getters return null and the ids return 0, because the view methods and the click
            // handler read list directly by position.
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
            GoodsStatisticsHeadItem item;
            // Recycles rows: each new item stores itself as its tag, so a recycled convertView is
            // cast back from getTag.
            if (convertView == null) {
                item = GoodsStatisticsHeadItem.build(getActivity());
                item.setTag(item);
            } else
                item = (GoodsStatisticsHeadItem) convertView.getTag();
            // The head row needs staticstype alongside the group record in order to render it.
            item.update(list.get(groupPosition), staticstype);
            return item;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            GoodsStatisticsItem item;
            if (convertView == null) {
                item = GoodsStatisticsItem.build(getActivity());
                item.setTag(item);
            } else
                item = (GoodsStatisticsItem) convertView.getTag();
            // Child rows receive the same staticstype as their group header.
            item.setData(list.get(groupPosition).orderRouterList.get(childPosition), staticstype);
            return item;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must report themselves selectable for the OnChildClickListener set in
            // afterView to receive taps.
            return true;
        }
    }
}
