/*
 * Lists the waybill orders that belong to the flowId from the host activity's intent. afterView
 * connects the ListView to MyAdapter. When flowId is present, it also posts
 * "waybill.orders.querybyflowids" with querytype 0. The success handler replaces orderList and
 * refreshes the adapter, which renders each order through BillNewItem. Tapping a row opens
 * BillDetailActivity for that order's ordernumber.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.wallet.activity.BillDetailActivity;
import com.telrazo.dd.wallet.bean.BillOrder;
import com.telrazo.dd.wallet.item.BillNewItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_bill_order)
public class BillOrderFrg extends BaseFragment {

    @ViewById(R.id.list)
    ListView listView;
    MyAdapter myAdapter;
    /**
     * Null until the first successful query. MyAdapter reports 0 rows while it is null, so the
     * click handler only receives indexes into a loaded list.
     */
    List<BillOrder> orderList;
    String flowId;
    LoadingDialog loadingDialog;

    public static BillOrderFrg build() {
        return new BillOrderFrg_();
    }

    @AfterViews
    public void afterView() {
        flowId = getActivity().getIntent().getStringExtra("flowId");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = BillDetailActivity.intentBuilder(getActivity());
                intent.putExtra("orderNumber", orderList.get(i).ordernumber);
                startActivity(intent);
            }
        });
        // Without a "flowId" extra, no request is made and the list stays empty.
        if (flowId != null) {
            getOrderList(flowId, 0);
        }
    }

    /**
     * querytype is sent as text, so 0 becomes "0". flowids is sent as given. The session ID is
     * added and sign is called last, after every business parameter is in the map.
     */
    public void getOrderList(final String flowids, final int querytype) {
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("waybill.orders.querybyflowids", "1.0", HttpTool.APP_CODE);
                params.put("querytype", querytype + "");
                params.put("flowids", flowids + "");
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        // The first attempt times out after 3000 ms. Up to 3 retries follow, each with its timeout
        // lengthened by the 1.5 backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        requestQueue.add(request);
    }

    /**
     * loadingDialog is read without a null check. This works because afterView creates it before
     * getOrderList can run.
     */
    private Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isNull()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (MyApp.isDevelop)
                        toastInfo(volleyError.toString());
                    else
                        toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(final String response, final Request<String> request) {
                if (!isNull()) {
                    if (MyApp.isDevelop) {
                        Log.i("querybyflowids", response);
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    try {
                        BillOrderResult result = new Gson().fromJson(response, BillOrderResult.class);
                        // Gson returns null for an empty body, so an empty response takes the same
                        // catch path as malformed JSON.
                        if (result == null) {
                            throw new JsonSyntaxException("empty response");
                        }
                        if (result.isSuccess()) {
                            orderList = result.list;
                            myAdapter.notifyDataSetChanged();
                        } else {
                            if (result.isValidateSession()) {
                                SessionHelper.init(getActivity()).updateSession(request);
                            } else
                                toastInfo(result.getErrorMsg());
                        }
                    } catch (JsonSyntaxException e) {
                        if (MyApp.isDevelop) {
                            toastInfo("运单列表解析失败");
                        }
                    }
                }
            }
        };
    }

    /**
     * Gson target for the query response: RopResult's status fields plus list, which holds the
     * orders to show.
     */
    public class BillOrderResult extends RopResult {
        List<BillOrder> list;
        int count;
        int sum;
    }

    /**
     * Reads orderList from the enclosing fragment. getItem and getItemId return fixed values, so
     * rows are identified by position alone.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList == null ? 0 : orderList.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            BillNewItem billItem;
            // A new BillNewItem stores itself as its own tag, so a recycled view can be cast
            // straight back. update receives the constant 4 and the order at that position.
            if (view == null) {
                billItem = BillNewItem.build(getContext());
                billItem.setTag(billItem);
            } else {
                billItem = (BillNewItem) view.getTag();
            }
            billItem.update(4, orderList.get(i));
            return billItem;
        }
    }

}
