/*
 * Shows the outcome of a payment taken from the hosting activity's intent. When some orders
 * failed, it shows the fail layout with success and fail counts and the paid amount, and it posts
 * a query for the failed order numbers. The reply fills the list with each order and its own
 * result. Otherwise it shows the success layout. The ok button sets result 100 and finishes the
 * activity.
 */
package com.telrazo.dd.wallet.frg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.wallet.bean.PayResult;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.item.SourceItemFail;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_pay_success)
public class PaySuccessFrg extends BaseFragment {
    @ViewById(R.id.ok)
    public TextView okText;
    @ViewById
    public View successLayout;
    @ViewById
    public View failLayout;
    @ViewById
    ListView listView;

    public static PaySuccessFrg build() {
        return new PaySuccessFrg_();
    }

    @AfterViews
    public void afterView() {
        // Read from the "payResult" Parcelable extra; a null result leads to the success screen.
        payResult = getActivity().getIntent().getParcelableExtra("payResult");

        // The fail screen needs all three conditions: a result, a failCount above zero and a
        // non-empty fail order number string. For example, failCount 2 with an empty string still
        // shows success.
        if (payResult != null && payResult.failCount > 0 && payResult.getFailOrderNumber().length() > 0) {
            // The request completes later and asynchronously, so the counts below appear first and
            // the list fills when the reply arrives.
            getOrders();

            show(false);

            successCountText.setText(payResult.successCount + "个运单付款成功");
            failCountText.setText(payResult.failCount + "个运单付款失败");
            successJineText.setText("金额：￥" + Wallet.format(payResult.successMoney));
        } else {
            show(true);
        }
    }

    private void show(boolean isSuccess) {
        if(isSuccess) {
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            okText.setText("完成");
        } else {
            successLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            okText.setText("返回");
        }
    }

    public void getOrders() {
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, operateOkListener(), operateErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the request, so the session and order
                // numbers are read at that time. sign runs last so the signature covers both added
                // params.
                Map<String, String> params = getSysParams("assureorder.query.list.bynumbers", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("orderNumbers", payResult.getFailOrderNumber());
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        // Tagging with this fragment lets the queue match the request to it, for example in a
        // cancel-by-tag call.
        request.setTag(this);
        // An initial timeout of 5000 ms and at most 3 retries, with each retry's timeout grown by
        // the 1.2 backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.2f));
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private StringRequest.MyListener<String> operateOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (!isNull()) {
                    try {
                        Gson gson = new Gson();
                        MyOrderResult result = gson.fromJson(response, MyOrderResult.class);
                        // Checked in order: on success the orders replace the list data behind a
                        // new adapter; an invalid session asks SessionHelper to update it using
                        // this same request; otherwise a toast appears only if needToast allows.
                        if (result.isSuccess()) {
                            assureOrders = result.assureOrders;
                            listView.setAdapter(new MyAdapter());
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private Response.ErrorListener operateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network error only shows a toast; the fail layout and empty list stay as
                // they are.
                if (!isNull())
                    ToastUtl.showToast("当前网络状态不佳,请稍后重试", getActivity(), R.drawable.toast_background);
            }
        };
    }

    /**
     * Null until a successful reply; the adapter treats null as zero rows.
     */
    List<AssureOrders> assureOrders;

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return assureOrders != null ? assureOrders.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values, so rows are produced only through
            // getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SourceItemFail item;
            // A new row view stores itself as its own tag, so a recycled convertView yields the
            // same SourceItemFail without creating a new one.
            if (convertView == null) {
                item = SourceItemFail.build(getActivity());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (SourceItemFail) convertView.getTag();
            }

            // Each row pairs the order with the per-order result that payResult holds for its
            // order number.
            item.update(assureOrders.get(position), payResult.getResult(assureOrders.get(position).assureOrderDTO.orderNumber));
            return convertView;
        }
    }
    @Click(R.id.ok)
    void finishPay(){
        // Result code 100 is what the calling activity receives before this one closes.
        getActivity().setResult(100);
        getActivity().finish();
    }

    PayResult payResult;
    @ViewById(R.id.successCount)
    public TextView successCountText;
    @ViewById(R.id.failCount)
    public TextView failCountText;
    @ViewById(R.id.successJine)
    public TextView successJineText;

    /**
     * Gson target for the query reply; assureOrders is filled from the JSON key of the same name.
     */
    public class MyOrderResult extends RopResult {
        List<AssureOrders> assureOrders;
    }
}
