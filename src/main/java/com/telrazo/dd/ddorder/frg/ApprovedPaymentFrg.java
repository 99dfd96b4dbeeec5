package com.telrazo.dd.ddorder.frg;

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
import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.ddorder.activity.PaymentApprovalDetailActivity;
import com.telrazo.dd.item.ApprovedPaymentItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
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

/**
 * 全部已审批：审批人已处理（同意或驳回）的付款申请，下拉刷新；点击进入审批详情。
 */
@EFragment(R.layout.frg_approved_payment)
public class ApprovedPaymentFrg extends BaseFragment {

    @ViewById(R.id.lv_approved)
    PullToRefreshListView lvApproved;

    private MyAdapter mAdapter;
    private List<ApprovalRecordCategoryItem> mList;

    public static ApprovedPaymentFrg build() {
        return new ApprovedPaymentFrg_();
    }

    @AfterViews
    public void afterView() {
        mList = new ArrayList<>();
        mAdapter = new MyAdapter();
        lvApproved.setEmptyView(getEmptyView());
        lvApproved.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvApproved.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getList();
            }
        });
        lvApproved.setAdapter(mAdapter);
        lvApproved.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有头部，点击位置要减去头部数
                int index = position - lvApproved.getRefreshableView().getHeaderViewsCount();
                if (mList != null && index >= 0 && index < mList.size()) {
                    Intent intent = PaymentApprovalDetailActivity.build(getContext());
                    intent.putExtra("detail", (Parcelable) mList.get(index));
                    startActivity(intent);
                }
            }
        });
        showLoadingDialog();
        getList();
    }

    private void getList() {
        RequestQueue queue = BaseVolley.getRequestQueue(getContext());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, successListener(), errorListener(), ClientInfo.build(getContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("assureorder.query.approved.list", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().getSessionID());
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> successListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    if (result.isSuccess()) {
                        mList = result.approves;
                        mAdapter.notifyDataSetChanged();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    toastInfo(MyApp.isDevelop ? "json解析失败" : "网络异常");
                }
                dismissLoadingDialog();
                if (lvApproved.isRefreshing()) {
                    lvApproved.onRefreshComplete();
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                toastInfo(MyApp.isDevelop ? error.toString() : "网络状态不佳，请稍后重试");
                dismissLoadingDialog();
                if (lvApproved.isRefreshing()) {
                    lvApproved.onRefreshComplete();
                }
            }
        };
    }

    private Handler handler;
    private LoadingDialog loadingDialog;

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            handler = new Handler();
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 200);
        }
    }

    private EmptyView getEmptyView() {
        EmptyView emptyView = EmptyView.build(getContext());
        emptyView.setImage(R.drawable.wallet_log_empty);
        emptyView.setHint("亲，暂无已审批的付款申请");
        emptyView.setOprate("");
        return emptyView;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            if (convertView == null) {
                item = ApprovedPaymentItem.build(getActivity());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (ApprovedPaymentItem) convertView.getTag();
            }
            item.update(mList.get(position));
            return convertView;
        }
    }

    /**
     * Gson fills approves from the response field of the same name.
     */
    private class Result extends RopResult {
        public List<ApprovalRecordCategoryItem> approves;
    }
}
