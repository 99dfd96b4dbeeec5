/*
 * Lists the orders covered by one tax-bill application, grouped by month, in a pull-to-refresh
 * list with paging. afterView reads the application id, and initView sets up the adapter and
 * listeners, then loads page 1. Each page comes from a signed taxbill.list.querybyid call. The
 * success listener either rebuilds the month groups (page 1) or appends to them (later pages),
 * then hands billMonthList to the adapter. Both refresh directions share the fields start and
 * isLoadAll: pulling down resets them, pulling up reuses them, and a short or empty page stops
 * further requests.
 */
package com.telrazo.dd.wallet.frg;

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
public class TaxBillIncludedOrderFrg extends BaseFragment {

    /**
     * Next page number to request, counted from 1; it advances only after a non-empty page
     * arrives.
     */
    public int start = 1;
    /**
     * Page size sent as pageSize, and the threshold for spotting the last page: a page with fewer
     * than 20 orders ends paging.
     */
    public static int COUNT = 20;
    /**
     * Once true, requestFapiaoList sends nothing until a pull-down resets it.
     */
    private boolean isLoadAll = false;
    private List<TaxOrder> taxOrders;
    /**
     * Month groups shown by the adapter; this list is cleared and refilled in place and is
     * assigned only in initView.
     */
    private List<TaxBillMonthCategory> billMonthList;

    @ViewById(R.id.lv_order)
    PullToRefreshListView lvBill;

    @ViewById(R.id.tv_total_money)
    TextView tvTotalMoney;//总金额


    private BillOrderListAdapter mAdapter;

    private LoadingDialog loadDialog;

    @ViewById(R.id.rl_operate_bar)
    RelativeLayout rlOperateBar;

    private String applyId;

    public static TaxBillIncludedOrderFrg build() {
        return new TaxBillIncludedOrderFrg_();
    }

    @AfterViews
    public void afterView() {

        applyId = getActivity().getIntent().getStringExtra("applyId");
        initView();
    }

    private void initView() {
        taxOrders = new ArrayList<>();
        billMonthList = new ArrayList<>();
        // The adapter receives billMonthList itself, which stays empty until the first page
        // arrives.
        mAdapter = new BillOrderListAdapter(getActivity(), billMonthList,false,false);

        // Mode BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        lvBill.setMode(PullToRefreshBase.Mode.BOTH);
        lvBill.setEmptyView(getEmptyView());
        lvBill.setAdapter(mAdapter);

        lvBill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            /**
             * 下拉刷新
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both fields makes the next response take the page-1 branch, which
                // rebuilds the groups from scratch.
                start = 1;
                isLoadAll = false;
                requestFapiaoList(start, COUNT, applyId);
            }


            /**
             * 上拉加载
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current start, which already points past the last loaded page.
                requestFapiaoList(start, COUNT, applyId);
            }
        });

        requestFapiaoList(start, COUNT, applyId);
    }

    /**
     * 无数据页面
     */
    private EmptyView getEmptyView() {
        EmptyView ev = EmptyView.build(getActivity());
        ev.setImage(R.drawable.wallet_log_empty);
        ev.setHint("亲，暂无发票");
        ev.setOprate("");
        return ev;
    }

    /**
     * The response handler chooses between the page-1 and later-page branches by the field start,
     * not by pageNo.
     */
    private void requestFapiaoList(final int pageNo, final int pageSize, final String applyId) {

        // With everything loaded no request is sent, but the refresh indicator must still end;
        // posting it to the view runs it after the current refresh callback returns.
        if (isLoadAll) {
            toastInfo("已加载全部");
            lvBill.post(new Runnable() {
                @Override
                public void run() {
                    lvBill.onRefreshComplete();
                }
            });

            return;
        }

        // The dialog is shown before each request and dismissed in both listeners, so every
        // outcome clears it; it is created once and reused.
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // System parameters, paging fields, applyId and session are all added before sign
                // is called on the map.
                Map<String, String> params = super.getSysParams("taxbill.list.querybyid", "1.0", HttpTool.APP_CODE);
                params.put("pageNo", "" + pageNo);
                params.put("pageSize", "" + pageSize);
                params.put("applyId", applyId);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // The spinner and dialog are cleared before parsing, so they go away even when the
                // reply reports an error.
                lvBill.onRefreshComplete();
                dismissLoadingDialog();

                Data result = new Gson().fromJson(response, Data.class);
                if (result.isSuccess()) {
                    // First-page branch: it discards the earlier groups and rebuilds them from
                    // this page alone.
                    if (result.list != null && result.list.size() > 0 && start == 1) {
                        taxOrders.clear();
                        billMonthList.clear();
                        taxOrders = result.list;
                        long yearMonth;
                        // The groups were just cleared, so yearMonth starts at the first order's
                        // month.
                        if (billMonthList == null||billMonthList.size()==0) {
                            yearMonth = taxOrders.get(0).getMonth();
                        } else {
                            yearMonth = billMonthList.get(billMonthList.size() - 1).yearMonth;
                        }

                        // Consecutive orders with the same month share a group, and any change
                        // opens a new one: months A, A, B, A build three groups [A, A], [B], [A],
                        // so grouping follows the server's order.
                        for (TaxOrder taxOrder : taxOrders) {
                            if (billMonthList == null||billMonthList.size()==0) {
                                addCategeryInList(taxOrder);
                                yearMonth = taxOrder.getMonth();
                            } else {
                                if (taxOrder.getMonth() != yearMonth) {
                                    addCategeryInList(taxOrder);
                                    yearMonth = taxOrder.getMonth();
                                } else {
                                    billMonthList.get(billMonthList.size() - 1).taxOrderList.add(taxOrder);
                                }
                            }
                        }

                        if (billMonthList != null && billMonthList.size() > 0) {
                            initData();
                        }

                        // For example, 13 orders on page 1 mark the list complete, and the next
                        // pull-up only shows the loaded-all toast.
                        if (result.list.size() < COUNT) {
                            isLoadAll = true;
                        }

                        start++;
                    } else if (result.list != null && result.list.size() > 0 && start > 1) {
                        List<TaxOrder> taxOrdersLoaded = result.list;
                        if (result.list.size() < COUNT) {
                            isLoadAll = true;
                        }
                        for (TaxOrder taxOrder : taxOrdersLoaded) {
                            long yearMonth = billMonthList.get(billMonthList.size() - 1).yearMonth;
                            if (taxOrder.getMonth() != yearMonth) {
                                addCategeryInList(taxOrder);
                            } else {
                                billMonthList.get(billMonthList.size() - 1).taxOrderList.add(taxOrder);
                            }
                        }
                        if (billMonthList != null && billMonthList.size() > 0) {
                            initData();
                        }
                        start++;
                    } else {
                        // An empty or null list on any page, including page 1 after a pull-down,
                        // marks everything loaded and leaves the groups untouched.
                        isLoadAll = true;
                    }
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                } else {
                    if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }
    /**
     * Appends a new group for the order's month to billMonthList, seeded with that order.
     */
    private void addCategeryInList(TaxOrder taxOrder){
        TaxBillMonthCategory taxBillMonthCategory = new TaxBillMonthCategory();
        taxBillMonthCategory.taxOrderList.add(taxOrder);
        taxBillMonthCategory.yearMonth = taxOrder.getMonth();
        billMonthList.add(taxBillMonthCategory);
    }

    /**
     * On network failure the spinner and dialog are cleared while start and isLoadAll stay
     * unchanged, so the next pull-up asks for the same page again.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lvBill.onRefreshComplete();
                dismissLoadingDialog();

                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private void showLoadingDialog() {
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
     * Sets billMonthList as the adapter's data again and redraws the list.
     */
    private void initData() {
        mAdapter.setmListData(billMonthList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Gson target for the list reply: list holds the page's orders, and RopResult supplies the
     * status checks used in RequestOkListener.
     */
    public static class Data extends RopResult {
        public int count;
        public List<TaxOrder> list;
    }
}
