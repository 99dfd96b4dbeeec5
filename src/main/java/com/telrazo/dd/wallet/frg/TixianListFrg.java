/*
 * Shows the user's withdrawal history as a paged pull-to-refresh list. The field start holds the
 * next page number to request. A pull-down resets it to 1 and refills the list, while a pull-up
 * asks for the next page of COUNT records. The response listener either replaces or extends
 * withdrawLogs, which the inner adapter reads directly. A page shorter than COUNT, or an empty
 * page, sets isLoadAll, and further pull-ups only toast until a pull-down clears it. Tapping a row
 * opens the detail screen with that Withdraw record.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.wallet.activity.TixianDetailActivity;
import com.telrazo.dd.wallet.bean.Withdraw;
import com.telrazo.dd.wallet.item.WithdrawLogItem;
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

@EFragment(R.layout.frg_tixian_log_list)
public class TixianListFrg extends BaseFragment {

    public static TixianListFrg build() {
        return new TixianListFrg_();
    }

    @ViewById(com.telrazo.push.R.id.list)
    PullToRefreshListView listView;
    WalletLogAdapter adapter;
    List<Withdraw> withdrawLogs;
    /**
     * Page size sent to the server; a page with fewer records than this is treated as the last
     * one.
     */
    public static int COUNT = 20;
    /**
     * One-based page number of the next request; it advances only after a non-empty page arrives.
     */
    public int start = 1;
    private LoadingDialog loadingDialog = null;
    private boolean isLoadAll = false;


    @AfterViews
    public void afterView() {
        EmptyView empty = EmptyView.build(getActivity());
        empty.setImage(R.drawable.tixian_list_empty);
        empty.setHint("亲，暂无提现记录");
        empty.setOprate("");
        listView.setEmptyView(empty);
        withdrawLogs = new ArrayList<>();
        adapter = new WalletLogAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = TixianDetailActivity.intentBuilder(getActivity());
                // The pull-to-refresh list counts its header row as position 0, so one is
                // subtracted to index withdrawLogs.
                intent.putExtra("withdraw", withdrawLogs.get(position - 1));
                startActivity(intent);
            }
        });
        listView.setRefreshing();
        // Mode.BOTH enables pull-down (reload from page 1) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 1;
                isLoadAll = false;
                getWithdrawList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWithdrawList();

            }
        });
        showLoadingDialog();
        getWithdrawList();
    }

    public void getWithdrawList() {
        if (isLoadAll) {
            toastInfo("已加载全部");
            // Completing the refresh is posted to the view's queue rather than called inline, so
            // the pull-up indicator is cleared even though no request is sent.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });
        } else {
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.FINANCE_URL;
            RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    final Map<String, String> map = getSysParams("trade.withdrea.query.list", "1.0", HttpTool.APP_CODE);
                    // For example, with start = 2 and COUNT = 20, this asks for records 21 to 40.
                    map.put("pageNo", start + "");
                    map.put("pageSize", COUNT + "");
                    map.put("session", TixianListFrg.this.getUserInfo().sessionID);
                    // Signing must stay last, because it covers every parameter put before it.
                    sign(map, HttpTool.APP_SECRET);
                    return map;
                }
            };
            request.setTag(this);
            queue.add(request);
        }

    }

    /**
     * Gson maps the response's "list" array into this field, next to the RopResult status fields.
     */
    public class Data extends RopResult {
        public List<Withdraw> list;
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                listView.onRefreshComplete();
                Data result = new Gson().fromJson(response, Data.class);

                if (result.isSuccess()) {
                    // Page 1 replaces the list. For example, 20 records give start 2 with more to
                    // load; a following page of 7 is appended, giving 27 rows, isLoadAll set and
                    // start 3.
                    if (result.list != null && result.list.size() > 0 && start == 1) {
                        withdrawLogs.clear();
                        withdrawLogs = result.list;
                        if (result.list.size() < COUNT) {
                            isLoadAll = true;
                        }
                        adapter.notifyDataSetChanged();
                        start++;
                    } else if (result.list != null && result.list.size() > 0 && start > 1) {
                        withdrawLogs.addAll(result.list);
                        if (result.list.size() < COUNT) {
                            isLoadAll = true;
                        }
                        adapter.notifyDataSetChanged();
                        start++;
                    } else {
                        // A null or empty page stops paging, and rows already shown stay as they
                        // are, even after a pull-down refresh.
                        isLoadAll = true;
                    }
                } else {
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        // An invalid session is passed to SessionHelper with the failed request,
                        // and no toast is shown.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        if (MyApp.isDevelop) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // The refresh indicator is cleared on network errors too, so the list can be
                // pulled again.
                listView.onRefreshComplete();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    public class WalletLogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's withdrawLogs directly; after a page-1 reload this is the
            // server's list object itself.
            return withdrawLogs == null ? 0 : withdrawLogs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null and 0 because rows are resolved from withdrawLogs by position, both
            // here and in the click listener.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final WithdrawLogItem item;
            if (convertView == null) {
                item = WithdrawLogItem.builder(getActivity());
                // The item view is stored as its own tag, so a recycled convertView is simply cast
                // back and refilled with update.
                item.setTag(item);
            } else {
                item = (WithdrawLogItem) convertView.getTag();
            }
            item.update(withdrawLogs.get(position));
            return item;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-showing loading dialog when the fragment is destroyed.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            // Created once and reused for the first load; pull refreshes rely on the list's own
            // indicator instead.
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
