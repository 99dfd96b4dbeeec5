/*
 * Lists the current user's payment approval requests, fetched from the server and shown in a
 * pull-to-refresh list, with a red-dot marker on orders whose numbers are stored per user in
 * PayTipMessageDB. afterView builds the list, adapter and marker set, then calls getList, which
 * posts a signed request. The success and error listeners both close the loading dialog and end
 * the pull-to-refresh; on success they swap in the new mList, which MyAdapter reads directly.
 * Tapping a row opens the detail screen and clears that row's marker from memory and storage. Bus
 * events for rejected payments update the matching row and add a persisted marker.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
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
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.db.PayTipMessageDB;
import com.telrazo.dd.ddorder.activity.PaymentApprovalDetailActivity;
import com.telrazo.dd.item.ApprovedPaymentItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.msg.PayTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_payment_application)
public class PaymentApplicationFrg extends BaseFragment {

    @ViewById(R.id.lv_application)
    PullToRefreshListView lvApplication;

    private MyAdapter mAdapter;
    private List<ApprovalRecordCategoryItem> mList;

    /**
     * Kept in step with PayTipMessageDB: entries are added in updateTipOfRejection and removed on
     * item click, both in memory and in storage, so markers survive a reload through
     * getOrderNumsWithRedTip.
     */
    private Set<String> orderNums;// 存放需要展示红点提示的货源编码，没有就不显示

    public static PaymentApplicationFrg build() {
        return new PaymentApplicationFrg_();
    }

    @AfterViews
    public void afterView() {
        mList = new ArrayList<>();
        orderNums = getOrderNumsWithRedTip();
        mAdapter = new MyAdapter();
        lvApplication.setEmptyView(getEmptyView());
        lvApplication.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvApplication.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getList();
            }
        });
        lvApplication.setAdapter(mAdapter);
        lvApplication.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable ListView counts header views in its positions, so they are
                // subtracted to get the mList index; for example, with one header view a tap at
                // position 1 maps to index 0.
                int index = position - lvApplication.getRefreshableView().getHeaderViewsCount();
                if (mList != null && mList.get(index) != null) {
                    Intent intent = PaymentApprovalDetailActivity.build(getContext());
                    intent.putExtra("detail", (Parcelable) mList.get(index));
                    startActivity(intent);
                }

                // 删除缓存id logic
                if (orderNums != null && orderNums.size() > 0) {
                    // The order number is removed from both the in-memory set and the per-user
                    // store; clearing only the set would bring the red dot back the next time
                    // afterView reads the store.
                    String existedOrderNum = mList.get(index).getOrderNumber();
                    if (orderNums.contains(existedOrderNum)) {
                        orderNums.remove(existedOrderNum);
                        PayTipMessageDB.remove(getContext(), getUserInfo().getUserCode(), existedOrderNum);
                    }
                }
                // 更新适配器
                mAdapter.notifyDataSetChanged();
            }
        });
        showLoadingDialog();
        getList();
    }

    private void getList() {
        String url = HttpTool.STOCK_URL;
        RequestQueue queue = BaseVolley.getRequestQueue(getContext());
        // Parameters are built lazily in getParams from system params for listMethod(), version
        // "1.0" and the app code. The session is put into the map before sign is called, so it is
        // part of the signed map.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, successListener(), errorListener(), ClientInfo.build(getContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams(listMethod(), "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().getSessionID());
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Volley can cancel every request carrying this tag with queue.cancelAll(this).
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Protected so a subclass can return a different server method and reuse the same request,
     * parsing and list code.
     */
    protected String listMethod() {
        return "assureorder.query.approve.list";
    }

    private StringRequest.MyListener<String> successListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    // Gson returns null for an empty body, which is turned into a
                    // JsonParseException so an empty reply takes the same toast path as malformed
                    // JSON.
                    Result result = new Gson().fromJson(response, Result.class);
                    if (result == null) {
                        throw new JsonParseException("empty response");
                    }
                    if (result.isSuccess()) {
                        // The reference is replaced rather than copied into; this works because
                        // MyAdapter reads the mList field on every call.
                        mList = result.approves;
                        mAdapter.notifyDataSetChanged();
                    } else if (result.isValidateSession()) {
                        // An invalid session is passed to SessionHelper along with the original
                        // request, and no toast is shown in this branch.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("json解析失败");
                    } else {
                        toastInfo("网络异常");
                    }
                }
                // Runs after every branch, including a parse failure, so the dialog and the
                // refresh indicator are cleared whatever the reply was.
                dismissLoadingDialog();
                if (lvApplication.isRefreshing()) {
                    lvApplication.onRefreshComplete();
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Development builds show the raw Volley error; other builds show a generic
                // network message. The cleanup afterwards matches the success path.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
                dismissLoadingDialog();
                if (lvApplication.isRefreshing()) {
                    lvApplication.onRefreshComplete();
                }
            }
        };
    }

    /**
     * Created together with loadingDialog in showLoadingDialog; dismissLoadingDialog only uses it
     * once the dialog exists, so it is set by then.
     */
    private Handler handler;
    private LoadingDialog loadingDialog;

    private void showLoadingDialog() {
        // The dialog is created once and reused on later shows; a tap outside it does not cancel
        // it.
        if (loadingDialog == null) {
            handler = new Handler();
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dismissal is posted with a 200 ms delay instead of being done at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 200);
        }
    }

    /**
     * The list shows this view whenever the adapter count is zero, including before the first
     * reply arrives.
     */
    protected EmptyView getEmptyView() {
        EmptyView emptyView = EmptyView.build(getContext());
        emptyView.setImage(R.drawable.wallet_log_empty);
        emptyView.setHint("亲，暂无付款申请");
        emptyView.setOprate("");
        return emptyView;
    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null mList counts as an empty list, which lets the empty view appear.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ApprovedPaymentItem item;
            // Rows are recycled: a new ApprovedPaymentItem stores itself as its own tag, and a
            // reused view gets it back from that tag.
            if (convertView == null) {
                item = ApprovedPaymentItem.build(getActivity());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (ApprovedPaymentItem) convertView.getTag();
            }
            ApprovalRecordCategoryItem approvalRecordCategoryItem = mList.get(position);
            item.update(approvalRecordCategoryItem);

            // The red tip is set to true or false on every bind, because a recycled row may still
            // show the previous row's state.
            if (orderNums != null && orderNums.size() > 0) {
                if (orderNums.contains(approvalRecordCategoryItem.getOrderNumber())) {
                    item.displayRedTip(true);
                } else {
                    item.displayRedTip(false);
                }
            } else {
                item.displayRedTip(false);
            }

            return convertView;
        }
    }

    private class Result extends RopResult {
        /**
         * Gson fills this field from the "approves" key of the response.
         */
        public List<ApprovalRecordCategoryItem> approves;
    }

    private Set<String> getOrderNumsWithRedTip() {
        return PayTipMessageDB.getIds(getContext(), getUserInfo().getUserCode());
    }

    @Override
    protected boolean isRegisterBus() {
        return false;
    }

    @Subscribe
    public void updateTipOfRejection(PayTipProgressor.PayMessageEvent event) {

        // Only users of type 3 react. The first row with the event's order number and
        // approveResult 3 is changed to 2 and given the reason, or "" when the event carries none.
        if (getUserInfo().getUserType() == 3) {

            if (mList != null) {
                for (int i = 0, len = mList.size(); i < len; i++) {
                    ApprovalRecordCategoryItem item = mList.get(i);
                    if (item.getOrderNumber().equals(event.id)) {
                        if (item.getApproveResult() == 3) {
                            item.setApproveResult(2);
                            item.setApproveReason(event.reason != null ? event.reason : "");
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            // The marker set may be null if the store returned none, so it is created on demand
            // before the order number is added.
            if (orderNums == null) {
                orderNums = new HashSet<>();
            }
            orderNums.add(event.id);
            // The user code is written to the PayTipMessageDB preferences file before the order
            // number is added to that user's stored set.
            getContext().getSharedPreferences(PayTipMessageDB.FileName, Context.MODE_PRIVATE).edit().putString("userCode", getUserInfo().getUserCode()).commit();
            PayTipMessageDB.add(getContext(), getUserInfo().getUserCode(), event.id);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration and unregistration are paired over attach and detach, so events reach the
        // fragment only while it is attached.
        getBus().register(this);
    }

    @Override
    public void onDetach() {
        getBus().unregister(this);
        super.onDetach();
    }
}
