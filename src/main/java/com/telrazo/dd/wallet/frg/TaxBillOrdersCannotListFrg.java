/*
 * Shows a paged list of tax orders fetched with the "taxbill.fail.list.query" POST method, grouped
 * into month categories for a pull-to-refresh list. Pull-down resets paging and replaces the data,
 * and pull-up asks for the next page. The fields start, isLoadAll and billMonthList are the state
 * shared by the request method, the success listener and the event handler. Each response ends the
 * refresh and the loading dialog, folds the orders into billMonthList and pushes that list to the
 * adapter. A bus event from the add-detail screen replaces one order in place, found by its flat
 * list position.
 */
package com.telrazo.dd.wallet.frg;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.telrazo.dd.wallet.adapter.BillOrderListAdapter;
import com.telrazo.dd.wallet.bean.TaxBillMonthCategory;
import com.telrazo.dd.wallet.bean.TaxOrder;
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
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_kaipiao_choose)
public class TaxBillOrdersCannotListFrg extends BaseFragment {

    /**
     * Holds the orders of the last non-empty first page; it is replaced by reference, not filled,
     * when such a page arrives.
     */
    private List<TaxOrder> taxOrders;
    @ViewById(R.id.lv_order)
    PullToRefreshListView lvBill;
    private BillOrderListAdapter mAdapter;
    /**
     * 1-based page number sent with the next request; it is incremented only after a non-empty
     * page is merged.
     */
    public int start = 1;
    /**
     * Page size for every request; a page with fewer orders than this is taken as the last one.
     */
    public static int COUNT = 20;
    /**
     * Once true, requests are skipped and a toast is shown instead, until pull-down sets it back
     * to false.
     */
    private boolean isLoadAll = false;
    /**
     * Month groups shown by the adapter; the same instance is given to the adapter and handed over
     * again in initData.
     */
    private List<TaxBillMonthCategory> billMonthList;
    private LoadingDialog loadDialog;
    @ViewById(R.id.rl_operate_bar)
    RelativeLayout rlOperateBar;
    @ViewById(R.id.tv_total_money)
    TextView tvTotalMoney;

    /**
     * Returns the annotation-generated subclass, which injects the ViewById fields and calls
     * afterView once the views exist.
     */
    public static TaxBillOrdersCannotListFrg build() {
        return new TaxBillOrdersCannotListFrg_();
    }

    @AfterViews
    public void afterView() {
        initView();
    }

    private void initView() {
        taxOrders = new ArrayList<TaxOrder>();
        billMonthList = new ArrayList<TaxBillMonthCategory>();
        // The adapter receives the same billMonthList instance, so later clear and add calls
        // change its data before the next notify.
        mAdapter = new BillOrderListAdapter(this.getActivity(), billMonthList, false, true);
        // BOTH turns on pull-down and pull-up, which reach the two callbacks below.
        lvBill.setMode(PullToRefreshBase.Mode.BOTH);
        lvBill.setEmptyView(getEmptyView());
        lvBill.setAdapter(mAdapter);
        lvBill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 sends the response into the first-page branch, which
                // replaces the current groups.
                start = 1;
                isLoadAll = false;
                requestFailFapiaoList(start, COUNT);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more keeps the current page number; when isLoadAll is already true, no
                // request is made.
                requestFailFapiaoList(start, COUNT);
            }
        });

        // Initial load of page 1 as soon as the views are ready.
        requestFailFapiaoList(start, COUNT);
    }

    private EmptyView getEmptyView() {
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setImage(R.drawable.wallet_log_empty);
        emptyView.setHint("亲，暂无发票");
        emptyView.setOprate("");
        return emptyView;
    }

    /**
     * Either ends the refresh at once when everything is loaded, or shows the loading dialog and
     * queues a signed POST for the given page; the parameters are final so getParams can read them
     * later.
     */
    private void requestFailFapiaoList(final int pageNo, final int pageSize) {

        if (isLoadAll) {
            toastInfo("已加载全部");
            // Ending the refresh is posted to the list view's queue instead of being called
            // directly inside the refresh callback.
            lvBill.post(new Runnable() {
                @Override
                public void run() {
                    lvBill.onRefreshComplete();
                }
            });
        } else {
            showLoadingDialog();
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.FINANCE_URL;
            RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
                    RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // System parameters, paging and session are put in first, and sign runs last
                    // so the signature covers every parameter.
                    Map<String, String> m = getSysParams("taxbill.fail.list.query", "1.0", HttpTool.APP_CODE);
                    m.put("pageNo", pageNo + "");
                    m.put("pageSize", pageSize + "");
                    m.put("session", getUserInfo().sessionID);
                    sign(m, HttpTool.APP_SECRET);
                    return m;
                }
            };

            // Tagging with the fragment lets all its queued requests be cancelled together through
            // Volley's cancel-by-tag.
            request.setTag(this);
            queue.add(request);
        }
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                        // The refresh and the dialog are ended before parsing, so both close
                        // whatever the result is.
                        lvBill.onRefreshComplete();
                        dismissLoadingDialog();
                        Data result = new Gson().fromJson(response, Data.class);
                        if (result.isSuccess()) {
                            // A non-empty first page replaces the data. An empty first page falls
                            // to the last branch, which clears the previous groups.
                            if (result.list != null && result.list.size() > 0 && start == 1) {
                                // Both lists are emptied, then taxOrders is pointed at the new
                                // page; the old list object is left empty.
                                taxOrders.clear();
                                billMonthList.clear();
                                taxOrders = result.list;
                                List<TaxOrder> taxOrdersLoaded = taxOrders;
                                long yearMonth = 0;
                                // billMonthList was just cleared, so the first branch always runs
                                // here and grouping starts from the first order's month.
                                if (billMonthList == null || billMonthList.size() == 0) {
                                    yearMonth = taxOrders.get(0).getMonth();
                                } else {
                                    yearMonth = billMonthList.get(billMonthList.size() - 1).yearMonth;

                                }
                                // Orders are grouped by comparing each one only with the current
                                // month: months A, A, B give a group A with two orders and a group
                                // B with one. A month that comes back later, as in A, B, A, starts
                                // a new group.
                                for (TaxOrder item : taxOrdersLoaded) {
                                    if (billMonthList != null && billMonthList.size() != 0) {
                                        if (item.getMonth() != yearMonth) {
                                            yearMonth = item.getMonth();
                                            addCategeryInList(item);
                                        } else {
                                            billMonthList.get(billMonthList.size() - 1).taxOrderList.add(item);
                                        }
                                    } else {
                                        addCategeryInList(item);
                                        yearMonth = item.getMonth();
                                    }
                                }
                                if (billMonthList != null && billMonthList.size() > 0) {
                                    initData();
                                }
                                // For example, 12 orders against COUNT 20 marks the list complete,
                                // so the next pull-up only toasts.
                                if (result.list.size() < COUNT) {
                                    isLoadAll = true;
                                }
                                // After page 1 is merged, the next pull-up asks for page 2.
                                start++;
                            } else if (result.list != null && result.list.size() > 0 && start > 1) {
                                // Later pages are appended. An order whose month matches the last
                                // group joins it across the page boundary: with last group B and a
                                // page of B, C, the B order joins the existing group and C opens a
                                // new one.
                                List<TaxOrder> taxOrdersLoaded = result.list;
                                if (result.list.size() < COUNT) {
                                    isLoadAll = true;
                                }
                                for (TaxOrder item : taxOrdersLoaded) {
                                    // Read fresh on every pass, because addCategeryInList may have
                                    // just appended a new last group.
                                    long yearMonth = billMonthList.get(billMonthList.size() - 1).yearMonth;
                                    if (item.getMonth() != yearMonth) {
                                        addCategeryInList(item);
                                    } else {
                                        billMonthList.get(billMonthList.size() - 1).taxOrderList
                                                .add(item);

                                    }
                                }
                                if (billMonthList != null && billMonthList.size() > 0) {
                                    initData();
                                }
                                start++;
                            } else {
                                // Reached by a null or empty page. On page 1 the old groups are
                                // cleared and shown as empty, and on later pages the data stays as
                                // it is. Either way, further loading stops.
                                if (start == 1) {
                                    billMonthList.clear();
                                    initData();
                                }
                                isLoadAll = true;
                            }
                        } else {
                            // Failure: show the server message if it asks for a toast, otherwise
                            // renew the session for this request when the session is invalid,
                            // otherwise toast only in develop builds.
                            if (result.needToast())
                                toastInfo(result.getErrorMsg());
                            else if (result.isValidateSession()) {
                                SessionHelper.init(getBaseActivity()).updateSession(request);
                            } else if (MyApp.isDevelop)
                                toastInfo(result.getErrorMsg());
                        }

            }
        };
    }

    /**
     * Starts a new month group holding only this order, taking the month from the order, and
     * appends it as the last group.
     */
    private void addCategeryInList(TaxOrder item) {
        TaxBillMonthCategory category = new TaxBillMonthCategory();
        category.taxOrderList.add(item);
        category.yearMonth = item.getMonth();
        billMonthList.add(category);
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Paging state is left untouched, so the next pull retries the same page.
                lvBill.onRefreshComplete();
                dismissLoadingDialog();
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");
            }
        };
    }

    /**
     * Response shape for the list query; list is the page of orders, and count is not read in this
     * fragment.
     */
    public static class Data extends RopResult {
        public int count;
        public List<TaxOrder> list;
    }

    /**
     * One dialog is created on first use and reused for later requests.
     */
    private void showLoadingDialog() {

        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();

    }

    private void dismissLoadingDialog() {
        // Guarded so dismissing is harmless when no dialog was created or it is already hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Gives the current groups to the adapter again and asks the list to redraw.
     */
    private void initData() {
        mAdapter.setmListData(billMonthList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isRegisterBus() {
        return false;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getBus().register(this);
    }

    @Override
    public void onDetach() {
        getBus().unregister(this);
        super.onDetach();
    }
    @Subscribe
    public void submitSuccessEvent(TaxBillOrdersAddDetailFrg.TaxSubmitSuccessEvent event) {
        TaxOrder taxOrder = event.taxOrder;
        int position = event.position;
        int index = 0;
        for (TaxBillMonthCategory mth : billMonthList) {
            int n = mth.getItemCount();
            int monthIndex = position - index;
            if (monthIndex < n) {
                mth.taxOrderList.set(monthIndex - 1, taxOrder);
                initData();
                break;
            } else {
                index += n;
            }
        }
    }
}
