/*
 * Shows the user's credit bills in a list that loads one page at a time and groups the bills by
 * month, under three totals from the CreditHeader that CreditFrg puts into the host activity's
 * intent. afterView fills the totals, sets up the list to load more only when pulled from the end,
 * and asks for the first page. Each pull calls requestBillList, which posts
 * credit.creditbill.querylist with pageNo taken from start. A successful reply is parsed into
 * Data, merged into month groups by updateData, and shown through one adapter. The loading flag
 * allows only one page request at a time; both listeners and onStop clear it.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.telrazo.dd.wallet.activity.CreditBillDetailActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.item.BorrowingBillHeadItem;
import com.telrazo.dd.wallet.item.CreditBillChildItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_credit_bill_list)
public class CreditBillListFrg extends BaseFragment {
    @ViewById(com.telrazo.push.R.id.list)
    PullToRefreshExpandableListView listView;
    @ViewById(R.id.topLayout)
    LinearLayout topLayout;
    @ViewById(R.id.total)
    TextView totalText;
    @ViewById(R.id.tvLeastRepay)
    TextView tvLeastRepay;
    @ViewById(R.id.tvTotalDevid)
    TextView tvTotalDevid;

    /**
     * Comes from the "header" extra that CreditFrg.accountRow adds, and is read only in afterView
     * to fill the three totals.
     */
    private CreditFrg.CreditHeader header;

    public static CreditBillListFrg build() {
        return new CreditBillListFrg_();
    }

    /**
     * Sent as pageSize on every page request.
     */
    private static final int COUNT = 20;

    /**
     * The pageNo of the next request. It moves up by one only after a successful page that has
     * items. For example, if pages 1 and 2 return bills, start becomes 3; if page 3 is empty,
     * start stays 3 and the next pull asks for page 3 again.
     */
    private long start = 1;

    /**
     * True while a page request is pending, so a pull cannot request the same page again.
     */
    private boolean loading = false;

    @AfterViews
    public void afterView() {
        // The three setText calls below read this object directly, so they rely on the extra being
        // present.
        header = (CreditFrg.CreditHeader) getBaseActivity().getIntent().getParcelableExtra("header");

        totalText.setText(Wallet.format(header.oughtamt));
        tvTotalDevid.setText(Wallet.format(header.creditdivid));
        tvLeastRepay.setText(Wallet.format(header.leastamt));

        listView.setScrollingWhileRefreshingEnabled(true);
        // Only pull-from-end is enabled, so the empty onPullDownToRefresh is never reached; it
        // exists only because OnRefreshListener2 requires it.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Returning true consumes header taps, so a month group cannot be collapsed; the response
        // handler expands every group.
        listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Loads the page at start; requestBillList returns at once if a page is already
                // pending.
                requestBillList();
            }
        });

        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Intent mIntent = CreditBillDetailActivity.intentBuilder(CreditBillListFrg.this.getBaseActivity());
                // Passes the tapped bill as a Parcelable; group and the positions match what the
                // adapter draws.
                mIntent.putExtra("billdetail", group.get(groupPosition).list.get(childPosition));
                // The "type" extra is added only when loantype is 1 or 2; any other value sends no
                // "type" extra.
                if (group.get(groupPosition).list.get(childPosition).loantype == 2) {
                    mIntent.putExtra("type", 2);
                } else if (group.get(groupPosition).list.get(childPosition).loantype == 1) {
                    mIntent.putExtra("type", 1);
                }
                CreditBillListFrg.this.startActivity(mIntent);
                return true;
            }
        });

        // Removes the default expand arrow, since groups are never collapsed.
        listView.getRefreshableView().setGroupIndicator(null);

        // Asks for page 1, since start begins at 1.
        requestBillList();


    }

    @Click(com.telrazo.ixlebex.dd.R.id.tip)
    void tip() {
        // A one-button dialog that explains the minimum repayment figure shown in tvLeastRepay.
        MyCustomDialog oneBtnDialog = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(),"最低还款额","账单中即将到期的本金和利息，按最低还款额进行还款可避免账单逾期","我知道了");
        oneBtnDialog.show();
    }

    @Override
    public void onStop() {
        // super.onStop cancels a pending page request, whose listeners then never clear the flag.
        loading = false;
        super.onStop();
    }

    /**
     * Created by the first successful response; later pages only notify this same instance.
     */
    CreditBillListAdapter adapter;

    private void requestBillList() {
        if (loading) {
            return;
        }
        // Set before the request is queued, so a second pull made before the reply returns early
        // without asking for the same page again.
        loading = true;
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The page and session values are put into the map before sign runs, so they are
                // in it when it is signed.
                Map<String, String> map = getSysParams("credit.creditbill.querylist", "1.0", HttpTool.APP_CODE);
                // start is read when Volley asks for the body; because loading blocks new
                // requests, it cannot change before then.
                map.put("pageNo", start + "");
                map.put("pageSize", COUNT + "");
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
                // Cleared on every reply, success or not, so the next pull can send a request.
                loading = false;
                Data result = new Gson().fromJson(response, Data.class);
                listView.onRefreshComplete();
                if (result.isSuccess()) {
                    // An empty page does not move start, so the same page is asked for again on
                    // the next pull.
                    if (result.list != null && result.list.size() > 0) {
                        start += 1;
                    }
                    // updateData ignores a null or empty list, so an empty page leaves the groups
                    // unchanged, but the adapter is still notified.
                    updateData(result);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // This can run while group is still null; getGroupCount then returns 0.
                        adapter = new CreditBillListAdapter();
                        listView.getRefreshableView().setAdapter(adapter);
                    }
                    if (group != null) {
                        // Re-expands every group after each reply, including months that the new
                        // page added.
                        for (int i = 0; i < group.size(); i++) {
                            listView.getRefreshableView().expandGroup(i);
                        }
                    }
                } else {
                    // Only one branch runs: a toast when the result asks for one, otherwise a
                    // session update using the failed request, otherwise a toast in development
                    // builds only.
                    if (result.needToast()) {
                        CreditBillListFrg.this.toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else if (MyApp.isDevelop) {
                        CreditBillListFrg.this.toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Like the success path, this clears the flag and stops the spinner; start is
                // unchanged, so a later pull retries the same page.
                loading = false;
                listView.onRefreshComplete();
                if (MyApp.isDevelop) {
                    CreditBillListFrg.this.toastInfo(error.toString());
                } else {
                    CreditBillListFrg.this.toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * One month section. header is the TimeStamp.toYearMonth key of its items' bizdate and stays
     * 0 until set.
     */
    public class GroupCreditItem {
        public List<CreditListItem> list = new ArrayList<CreditListItem>();
        public long header = 0;
    }

    /**
     * Null until the first page with items arrives; it keeps the groups in the order their months
     * first appeared, across all pages.
     */
    private List<GroupCreditItem> group;

    /**
     * For each item, this scans the groups for one whose header equals
     * TimeStamp.toYearMonth(bizdate). If one matches, the item is added to it; if none does, a new
     * group is made. Because a group is made only when none matches, headers never repeat, and
     * each item lands in exactly one group. For example, with items from months A, A, B, the
     * groups are [A with 2 items, B with 1]. An item from month A on a later page joins that same
     * A group.
     */
    public void updateData(Data data) {
        if (data != null && data.list != null && data.list.size() > 0) {
            if (group == null) {
                group = new ArrayList<GroupCreditItem>();
            }
            for (CreditListItem creditListItem : data.list) {
                boolean state = false;
                for (int i = 0; i < group.size(); i++) {
                    if (group.get(i).header == TimeStamp.toYearMonth(creditListItem.bizdate)) {
                        group.get(i).list.add(creditListItem);
                        state = true;
                    }
                }
                if (!state) {
                    group.add(new GroupCreditItem());
                    group.get(group.size() - 1).list.add(creditListItem);
                    group.get(group.size() - 1).header = TimeStamp.toYearMonth(creditListItem.bizdate);
                }
            }
        }
    }

    /**
     * A bill row filled by Gson from the list response, and sent as a Parcelable to
     * CreditBillDetailActivity.
     */
    public static class CreditListItem implements Parcelable {
        public long accrual;
        public String agreementcode;
        public long bizdate;
        public long currenttime;
        public long latefee;
        public long loanendtime;
        public int loanstate;
        public String loanstatedesc;
        public int loantype;
        public String loantypedesc;
        public long money;

        public String ordermemo;
        public String ordernumber;
        public long remainamount;
        public long returnamount;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the exact order the Parcel constructor reads them; adding or
            // moving a field means changing both places in step.
            dest.writeLong(this.accrual);
            dest.writeString(this.agreementcode);
            dest.writeLong(this.bizdate);
            dest.writeLong(this.currenttime);
            dest.writeLong(this.latefee);
            dest.writeLong(this.loanendtime);
            dest.writeInt(this.loanstate);
            dest.writeString(this.loanstatedesc);
            dest.writeInt(this.loantype);
            dest.writeString(this.loantypedesc);
            dest.writeLong(this.money);
            dest.writeString(this.ordermemo);
            dest.writeString(this.ordernumber);
            dest.writeLong(this.remainamount);
            dest.writeLong(this.returnamount);
        }

        public CreditListItem() {
        }

        protected CreditListItem(Parcel in) {
            this.accrual = in.readLong();
            this.agreementcode = in.readString();
            this.bizdate = in.readLong();
            this.currenttime = in.readLong();
            this.latefee = in.readLong();
            this.loanendtime = in.readLong();
            this.loanstate = in.readInt();
            this.loanstatedesc = in.readString();
            this.loantype = in.readInt();
            this.loantypedesc = in.readString();
            this.money = in.readLong();
            this.ordermemo = in.readString();
            this.ordernumber = in.readString();
            this.remainamount = in.readLong();
            this.returnamount = in.readLong();
        }

        /**
         * Android uses this to rebuild the item when the detail activity reads the "billdetail"
         * extra.
         */
        public static final Creator<CreditListItem> CREATOR = new Creator<CreditListItem>() {
            @Override
            public CreditListItem createFromParcel(Parcel source) {
                return new CreditListItem(source);
            }

            @Override
            public CreditListItem[] newArray(int size) {
                return new CreditListItem[size];
            }
        };
    }

    /**
     * The list reply: RopResult status plus the bills for one page, which may be null or empty.
     */
    public class Data extends RopResult {
        public List<CreditListItem> list;
    }


    public class CreditBillListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Returns zero groups before the first page with items arrives.
            return group != null ? group.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // list starts as an empty ArrayList and is only ever added to, so the null branch is
            // only a guard.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            BorrowingBillHeadItem item;
            if (convertView == null) {
                item = BorrowingBillHeadItem.builder(getActivity());
                // The tag is the view itself, so the cast in the reuse branch gets back the same
                // row object.
                item.setTag(item);
            } else {
                item = (BorrowingBillHeadItem) convertView.getTag();
            }
            item.setData(group.get(groupPosition));
            return item;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CreditBillChildItem item;
            if (convertView == null) {
                item = CreditBillChildItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (CreditBillChildItem) convertView.getTag();
            }
            // Binds the child from the same group list that onChildClick reads.
            item.setData(group.get(groupPosition).list.get(childPosition));
            return item;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets ExpandableListView deliver child taps to onChildClick.
            return true;
        }
    }
}
