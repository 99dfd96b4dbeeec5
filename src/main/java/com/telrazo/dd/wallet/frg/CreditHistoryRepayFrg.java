/*
 * Shows the signed-in user's credit repayment history as an expandable list grouped by month,
 * fetched page by page with a signed POST to the finance endpoint. afterView wires the list and
 * starts the first load. Pull-down resets paging and pull-up asks for the next page.
 * RequestOkListener advances the page counter, clears the groups on a first page, merges records
 * through updateData and expands every group. The adapter, updateData and the child click handler
 * all share the same group list, and a tapped record is passed as a Parcelable to the repayment
 * detail screen.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.telrazo.dd.wallet.activity.CreditRepayDetailActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.dd.wallet.item.BorrowingBillHeadItem;
import com.telrazo.dd.wallet.item.RepayChildItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 信用还款记录列表，按还款日期分组
 */
@EFragment(R.layout.frg_credit_historyrepay_list)
public class CreditHistoryRepayFrg extends BaseFragment {
    /**
     * Sent as pageSize on every request. A page shorter than 20 records does not end paging; only
     * an empty page does.
     */
    private static final int COUNT = 20;

    /**
     * 1-based number of the next page to request. The success handler increments it after each
     * non-empty page, and pull-down resets it to 1.
     */
    private long start = 1;
    /**
     * Set to true after an empty page. While it is true, pull-up only shows a toast and ends the
     * refresh without sending a request. Pull-down sets it back to false.
     */
    private boolean isLoadAll = false;
    @ViewById(R.id.list)
    PullToRefreshExpandableListView listView;
    CreditHistoryRepayAdapter adapter;
    /**
     * Month groups in order of first appearance. The adapter, updateData and the child click
     * handler all index into this one list, so positions must stay consistent between them.
     */
    private List<GroupCreditHistoryRepayItem> group;
    private LoadingDialog loadDialog;

    public static CreditHistoryRepayFrg build() {
        return new CreditHistoryRepayFrg_();
    }

    @AfterViews
    public void afterView() {
        EmptyView empty = EmptyView.build(getActivity());
        empty.setImage(R.drawable.wallet_log_empty);
        empty.setHint("亲，暂无还款记录");
        empty.setOprate("");
        adapter = new CreditHistoryRepayAdapter();
        group = new ArrayList<>();
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setEmptyView(empty);
        listView.setScrollingWhileRefreshingEnabled(true);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the header tap, so a month group is never collapsed.
                // Groups stay as the success handler expanded them.
                return true;
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-down restarts from page 1. The next first page clears the old
                // groups before merging.
                start = 1;
                isLoadAll = false;
                requestHistoryRepayList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                requestHistoryRepayList();
            }
        });
        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent mIntent = CreditRepayDetailActivity.intentBuilder(getBaseActivity());
                // The record is looked up with the same group and child positions the adapter used
                // to draw the row, then passed as the Parcelable extra "repaydetail".
                mIntent.putExtra("repaydetail", group.get(groupPosition).list.get(childPosition));
                startActivity(mIntent);
                return false;
            }
        });
        // With no indicator drawn, headers show no expand arrow, which matches groups that cannot
        // be collapsed.
        listView.getRefreshableView().setGroupIndicator(null);
        // The dialog is shown only for this first load. Later pulls rely on the refresh header,
        // and both response listeners dismiss the dialog.
        showLoadingDialog();
        requestHistoryRepayList();
    }

    private void requestHistoryRepayList() {
        if (isLoadAll) {
            toastInfo("已加载全部");
            // Posting queues onRefreshComplete on the UI thread to run after the current refresh
            // callback returns, rather than calling it from inside that callback.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });
        } else {
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            final String url = HttpTool.FINANCE_URL;
            RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The form holds the method name and version from getSysParams, then the page
                    // number, page size and session. sign is called last, after every entry is
                    // already in the map.
                    Map<String, String> map = getSysParams("credit.repayment.querylist", "1.0", HttpTool.APP_CODE);
                    map.put("pageNo", start + "");
                    map.put("pageSize", COUNT + "");
                    map.put("session", getUserInfo().sessionID);
                    sign(map, HttpTool.APP_SECRET);
                    return map;
                }
            };
            // Tags the request with this fragment, so Volley's cancelAll(tag) can find it in the
            // queue.
            request.setTag(this);
            queue.add(request);
        }
    }

    /**
     * Handles one page. Page 1 replaces the groups, a non-empty later page is
     * appended, and an empty page marks the end.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                CreditHistoryRepayFrg.this.dismissLoadingDialog();
                Data result = new Gson().fromJson(response, Data.class);
                // onRefreshComplete runs before the null check, so a null parse result, as Gson
                // gives for an empty body, still ends the pull animation.
                listView.onRefreshComplete();
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    // Trace: page 1 with 20 records sets start to 2 and clears the old groups.
                    // Page 2 with 5 records sets it to 3. An empty page 3 sets isLoadAll, and the
                    // next pull-up only toasts.
                    if (result != null && result.list != null && result.list.size() > 0 && start == 1) {
                        start++;
                        group.clear();
                    } else if (result != null && result.list != null && result.list.size() > 0 && start > 1) {
                        start++;
                    } else {
                        // An empty first page also clears the groups, so a pull-down that returns
                        // nothing shows the empty view instead of stale records.
                        if (start == 1) {
                            group.clear();
                        }
                        isLoadAll = true;
                    }
                    // Runs after the clear, so a first page replaces the groups while later pages
                    // are merged into them.
                    updateData(result);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new CreditHistoryRepayAdapter();
                        listView.getRefreshableView().setAdapter(adapter);
                    }
                    if (group != null) {
                        // Every group is expanded after each load, including groups that this page
                        // has just added.
                        for (int i = 0; i < group.size(); i++) {
                            listView.getRefreshableView().expandGroup(i);
                        }
                    }
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    // Hands the failed request to SessionHelper to update the session.
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                } else {
                    // Any other failure is silent unless the build is a develop build.
                    if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error changes neither start nor isLoadAll, so the next pull asks for the same
                // page again.
                CreditHistoryRepayFrg.this.dismissLoadingDialog();
                listView.onRefreshComplete();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Merges records into month groups keyed by TimeStamp.toYearMonth(time). A null or empty list
     * changes nothing.
     */
    public void updateData(Data data) {
        // Trace: records from January, January and February give groups [January(2), February(1)].
        // A later page's January record is appended to the existing January group, even if groups
        // for other months came in between.
        if (data != null && data.list != null && data.list.size() > 0) {
            if (group == null) {
                group = new ArrayList<>();
            }
            for (HistoryRepayItem item : data.list) {
                boolean state = false;
                for (int i = 0; i < group.size(); i++) {
                    // Both sides are primitive longs, so == compares values. A group is only
                    // created when no header matches, so headers stay unique and at most one group
                    // takes each record.
                    if (group.get(i).header == TimeStamp.toYearMonth(item.time)) {
                        group.get(i).list.add(item);
                        state = true;
                    }
                }
                if (!state) {
                    group.add(new GroupCreditHistoryRepayItem());
                    group.get(group.size() - 1).list.add(item);
                    group.get(group.size() - 1).header = TimeStamp.toYearMonth(item.time);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing loading dialog when the fragment is destroyed, since a
        // response may not have arrived yet.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // The dialog is created once and reused on later calls.
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * 还款清单Group
     */
    public class GroupCreditHistoryRepayItem {
        public List<HistoryRepayItem> list;
        public long header;

        /**
         * The list starts empty and header starts at 0. updateData sets the real key right after
         * adding the group.
         */
        public GroupCreditHistoryRepayItem() {
            list = new ArrayList<>();
            header = 0l;
        }
    }

    /**
     * 还款清单
     */
    public static class HistoryRepayItem implements Parcelable {
        public BankCard bankcard;
        public long money;
        public int state;
        public String statedesc;
        public long time;
        public int way;
        public String waydesc;

        public List<CreditBillListFrg.CreditListItem> creditbills;

        public HistoryRepayItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in a fixed order. The Parcel constructor must read them back in
            // exactly this order and with the same types.
            dest.writeParcelable(this.bankcard, flags);
            dest.writeLong(this.money);
            dest.writeInt(this.state);
            dest.writeString(this.statedesc);
            dest.writeLong(this.time);
            dest.writeInt(this.way);
            dest.writeString(this.waydesc);
            dest.writeTypedList(creditbills);
        }

        protected HistoryRepayItem(Parcel in) {
            this.bankcard = in.readParcelable(BankCard.class.getClassLoader());
            this.money = in.readLong();
            this.state = in.readInt();
            this.statedesc = in.readString();
            this.time = in.readLong();
            this.way = in.readInt();
            this.waydesc = in.readString();
            // The credit bills come back through CreditListItem.CREATOR, matching the
            // writeTypedList call in writeToParcel.
            this.creditbills = in.createTypedArrayList(CreditBillListFrg.CreditListItem.CREATOR);
        }

        public static final Creator<HistoryRepayItem> CREATOR = new Creator<HistoryRepayItem>() {
            @Override
            public HistoryRepayItem createFromParcel(Parcel source) {
                return new HistoryRepayItem(source);
            }

            @Override
            public HistoryRepayItem[] newArray(int size) {
                return new HistoryRepayItem[size];
            }
        };
    }

    /**
     * 还款清单ListView适配器
     */
    public class CreditHistoryRepayAdapter extends BaseExpandableListAdapter {
        /**
         * The adapter reads the fragment's group list directly. getGroup and getChild return null
         * and every id is 0, so rows are bound only by position.
         */
        @Override
        public int getGroupCount() {
            return group != null ? group.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return group.get(groupPosition).list != null ? group.get(groupPosition).list.size() : 0;
        }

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
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final BorrowingBillHeadItem item;
            if (convertView == null) {
                item = BorrowingBillHeadItem.builder(getActivity());
                // Each row view is set as its own tag, so a recycled convertView can be cast back
                // from its tag and bound again.
                item.setTag(item);
            } else {
                item = (BorrowingBillHeadItem) convertView.getTag();
            }
            // The header view gets the whole group, including its month key and its records.
            item.setData(group.get(groupPosition));
            return item;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final RepayChildItem item;
            if (convertView == null) {
                item = RepayChildItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (RepayChildItem) convertView.getTag();
            }
            item.setData(group.get(groupPosition).list.get(childPosition));
            return item;
        }
    }

    /**
     * Response shape for one page. A null or empty list counts as the end of the data.
     */
    public class Data extends RopResult {
        public List<HistoryRepayItem> list;
    }

}
