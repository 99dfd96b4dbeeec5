/*
 * Shows a paged list of credit-account transactions, grouped under sticky year-month headers, with
 * pull-down to reload and pull-up to fetch the next page. afterView creates the shared row holder,
 * the year-month set and the adapter, wires the refresh and item-click listeners, then shows a
 * loading dialog and requests page 1. requestCreditAccountList posts a signed request. The success
 * listener either replaces or appends rows depending on start, records year-month keys, advances
 * start, and sets isLoadAll when a page comes back short or empty. Tapping a row opens a detail
 * activity whose extras depend on the row's transtype.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrazo.dd.wallet.activity.CreditLogDetailActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.dd.wallet.bean.CreditLog;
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
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.view.PullToRefreshStickListView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/***
 *  信用账户交易记录
 * */
@EFragment(R.layout.frg_credit_log_list)
public class CreditLogFrg extends BaseFragment {
    /**
     * Page size sent with every request, and also the threshold for the end of data: a page with
     * fewer than COUNT rows marks the list fully loaded.
     */
    public static int COUNT = 20;

    public static CreditLogFrg build() {
        return new CreditLogFrg_();
    }

    WalletLogAdapter adapter;
    /**
     * Insertion-ordered set of year-month keys seen in loaded rows; the set drops duplicates, so
     * each month appears once in first-seen order. It feeds getSections.
     */
    public Set<Long> directoryList;
    /**
     * The adapter reads rows from creditlist.list. A first-page response swaps in a different list
     * object, so no other code should keep a reference to the old list.
     */
    private CreditAccountList creditlist;
    @ViewById(com.telrazo.push.R.id.list)
    PullToRefreshStickListView listView;

    StickyListHeadersListView normalListView;
    /**
     * 1-based number of the next page to request. It advances only after a non-empty page and is
     * reset to 1 by pull-down.
     */
    public int start = 1;
    /**
     * Once true, pull-up shows a toast instead of sending a request, until pull-down clears it.
     */
    private boolean isLoadAll = false;

    @AfterViews
    public void afterView() {
        directoryList = new LinkedHashSet<Long>();
        creditlist = new CreditAccountList();
        creditlist.list = new ArrayList<CreditLog>();

        adapter = new WalletLogAdapter();
        normalListView = listView.getRefreshableView();
        normalListView.setAdapter(adapter);

        normalListView.setDrawingListUnderStickyHeader(true);
        normalListView.setAreHeadersSticky(true);
        // BOTH enables both gestures: down reloads page 1, up loads page start.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> stickyListHeadersListViewPullToRefreshBase) {
                // Both resets must precede the request: start == 1 sends the response into the
                // replace branch, and clearing isLoadAll stops the request from being
                // short-circuited.
                start = 1;
                isLoadAll = false;
                requestCreditAccountList(start, COUNT);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> stickyListHeadersListViewPullToRefreshBase) {
                requestCreditAccountList(start, COUNT);
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = CreditLogDetailActivity.intentBuilder(getActivity());
                // Types 5 and 6 open as a repayment (type 1) with a HistoryRepayItem. Of the bank
                // card, only bankName is filled.
                if ((creditlist.list.get(position).transtype == 5) || (creditlist.list.get(position).transtype == 6)) {
                    intent.putExtra("type", 1);
                    CreditHistoryRepayFrg.HistoryRepayItem repayItem = new CreditHistoryRepayFrg.HistoryRepayItem();
                    repayItem.bankcard = null;
                    repayItem.money = creditlist.list.get(position).money;//金额
                    repayItem.time = creditlist.list.get(position).bizTime;//日期
                    repayItem.waydesc = creditlist.list.get(position).transstatedesc;//方式描述
                    repayItem.bankcard = new BankCard();
                    repayItem.bankcard.bankName = creditlist.list.get(position).repaybank;//银行名称
                    intent.putExtra("repaydetail", repayItem);
                } else if ((creditlist.list.get(position).transtype == 1) || (creditlist.list.get(position).transtype == 4)) {
                    CreditBillListFrg.CreditListItem billItem = new CreditBillListFrg.CreditListItem();
                    billItem.loanstatedesc = creditlist.list.get(position).transdesc;
                    billItem.money = creditlist.list.get(position).money;
                    billItem.ordernumber = creditlist.list.get(position).stockno;
                    billItem.bizdate = creditlist.list.get(position).bizTime;
                    if (creditlist.list.get(position).transtype == 1) {
                        billItem.loantype = 2;
                    } else if (creditlist.list.get(position).transtype == 4) {
                        billItem.loantype = 2;
                    } else {
                        billItem.loantype = 2;
                    }
                    intent.putExtra("type", 2);//账单
                    intent.putExtra("billdetail", billItem);
                } else if (creditlist.list.get(position).transtype == 7) {
                    intent.putExtra("type", 3);
                    intent.putExtra("typedesc", creditlist.list.get(position).transdesc);
                    intent.putExtra("money", creditlist.list.get(position).money);
                    intent.putExtra("date", creditlist.list.get(position).bizTime);
                }
                startActivity(intent);

            }
        });

        // The dialog is shown only for this initial load; both response listeners dismiss it.
        showLoadingDialog();
        requestCreditAccountList(start, COUNT);

    }

    private void requestCreditAccountList(final int pageNo, final int pageSize) {

        // onRefreshComplete is posted rather than called directly, so it runs after the current
        // refresh callback has returned.
        if (isLoadAll) {
            toastInfo("已加载全部");
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });
        } else {
            RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.FINANCE_URL;
            RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                    RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // getParams runs when Volley builds the body. sign must come after every put
                    // so that pageNo, pageSize and session are covered by the signature.
                    Map<String, String> map = getSysParams("credit.changedetail.querylist", "1.0", HttpTool.APP_CODE);
                    map.put("pageNo", pageNo + "");
                    map.put("pageSize", pageSize + "");
                    map.put("session", getUserInfo().sessionID);
                    sign(map, HttpTool.APP_SECRET);
                    return map;
                }
            };

            // The tag is the fragment itself, so the queue can cancel this fragment's requests by
            // tag.
            request.setTag(this);
            mQueue.add(request);
        }
    }


    /**
     * Handles three success outcomes. A non-empty page 1 replaces the rows and the month set. A
     * non-empty later page appends. An empty or null list clears everything only when start == 1,
     * and always sets isLoadAll. Example with COUNT 20: page 1 returns 20 rows, so start becomes
     * 2. Page 2 returns 7 rows, giving 27 in total, isLoadAll = true and start = 3. The next
     * pull-up only shows a toast.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                dismissLoadingDialog();
                CreditAccountList result = new Gson().fromJson(s, CreditAccountList.class);
                // The refresh indicator is stopped before the success check, so it stops in every
                // parsed outcome.
                listView.onRefreshComplete();
                if (MyApp.isDevelop) {
                    Log.i("credit.changedetail", s);
                }
                if (result.isSuccess()) {
                    if ((result.list != null) && (result.list.size() > 0) && (start == 1)) {
                        // The old list is emptied first, then the reference is pointed at the
                        // response's list.
                        creditlist.list.clear();
                        creditlist.list = result.list;
                        directoryList.clear();
                        updateDirectoryList(result);
                        if (result.list.size() < COUNT)
                            isLoadAll = true;
                        adapter.notifyDataSetChanged();
                        // Incrementing only after rows arrive means a failed or empty response
                        // leaves the same page to be requested again.
                        start++;
                    } else if ((result.list != null) && (result.list.size() > 0) && (start > 1)) {
                        creditlist.list.addAll(result.list);
                        updateDirectoryList(result);
                        if (result.list.size() < COUNT)
                            isLoadAll = true;
                        adapter.notifyDataSetChanged();
                        start++;
                    } else {
                        if (start == 1) {
                            creditlist.list.clear();
                            directoryList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        isLoadAll = true;
                    }
                } else {
                    // On failure, a server message flagged for display is shown. Otherwise an
                    // invalid session passes the request to SessionHelper, and development builds
                    // show the raw message.
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        } else if (MyApp.isDevelop) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                }
            }
        };
    }


    /**
     * On a transport error, the dialog and the refresh indicator are stopped. start and isLoadAll
     * are left unchanged, so the next pull retries the same page.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                listView.onRefreshComplete();
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Reads rows straight from creditlist.list. The section methods map every position and section
     * to 0, so only getSections carries data.
     */
    public class WalletLogAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        @Override
        public Object[] getSections() {
            return directoryList.toArray();
        }

        @Override
        public int getPositionForSection(int i) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int i) {
            return 0;
        }

        /**
         * Builds a new TextView on every call and ignores any recycled view. The header's key is
         * split as year = key / 100 and month = key % 100.
         */
        @Override
        public View getHeaderView(int position, View view, ViewGroup parent) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 28));
            TextView header = new TextView(getActivity());
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setTextColor(Color.parseColor("#8c8c8c"));
            header.setBackgroundColor(Color.parseColor("#e6e6e6"));
            header.setLayoutParams(lp);
            header.setTextSize(17);
            header.setPadding(DimenTool.dip2px(getActivity(), 10), 0, 0, 0);
            view = header;
            view.setTag(header);

            long head = getHeaderId(position);
            long lnianshi = head / 100;
            long yueshi = head % 100;
            header.setText(lnianshi + "年-" + yueshi + "月");
            return view;
        }

        /**
         * Rows whose bizTime falls in the same year-month share an ID. The sticky list starts a
         * new header wherever adjacent IDs differ, so unordered rows would repeat a month.
         */
        @Override
        public long getHeaderId(int position) {
            return TimeStamp.toYearMonth(creditlist.list.get(position).bizTime);
        }

        @Override
        public int getCount() {
            return creditlist.list == null ? 0 : creditlist.list.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            WalletLogItem item;
            // Each item view tags itself as its own holder, so recycled views are cast back from
            // the tag and re-bound.
            if (view == null) {
                item = WalletLogItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (WalletLogItem) view.getTag();
            }
            item.update(creditlist.list.get(position));
            return item;
        }
    }

    /***
     *信用账户交易记录获取
     **/
    public class CreditAccountList extends RopResult {
        public List<CreditLog> list;
    }

    /**
     * Callers check beforehand that result.list is non-null. Keys already present are ignored by
     * the set.
     */
    private void updateDirectoryList(CreditAccountList result) {
        long time;
        for (int i = 0; i < result.list.size(); i++) {
            time = TimeStamp.toYearMonth(result.list.get(i).bizTime);
            directoryList.add(time);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here prevents the dialog from staying on screen after the fragment is
        // destroyed.
        dismissLoadingDialog();
    }

    private LoadingDialog loadDialog;

    private void showLoadingDialog() {
        // Created lazily once and then reused by every later show.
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
}
