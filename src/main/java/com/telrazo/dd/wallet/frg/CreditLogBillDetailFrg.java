/*
 * Shows a loan bill passed in the host activity's intent, then fetches the linked consignment
 * order with a JSON POST to fill in its route and goods. initView reads the bill, fills the type,
 * amount, date and order number fields, and starts the request. The loading dialog opened by the
 * request is closed by whichever listener answers, or by onDestroy if the screen goes away first.
 */
package com.telrazo.dd.wallet.frg;

import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 贷款账单详情
 */
@EFragment(R.layout.frg_creditlog_billdetail)
public class CreditLogBillDetailFrg extends BaseFragment {

    @ViewById(R.id.tvType)
    TextView tvType;
    @ViewById(R.id.tvTradeDate)
    TextView tvTradeDate;
    @ViewById(R.id.tvMoney)
    TextView tvMoney;
    @ViewById(R.id.tvOrderNo)
    TextView tvOrderNo;
    @ViewById(R.id.tvOrder)
    TextView tvOrder;
    /**
     * The Parcelable bill read from the intent. Its ordernumber drives the order request and also
     * fills tvOrderNo.
     */
    private CreditBillListFrg.CreditListItem data;
    private LoadingDialog loadDialog;

    public static CreditLogBillDetailFrg build() {
        return new CreditLogBillDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        initView();
        initlisteners();
    }

    private void initView() {
        // The bill stays in the intent, so a recreated screen reads "billdetail" again.
        data = getBaseActivity().getIntent().getParcelableExtra("billdetail");
        tvType.setText(data.loanstatedesc);
        tvMoney.setText(Wallet.format1(data.money));
        tvTradeDate.setText(TimeStamp.newInstanceHaomiao(data.bizdate).toStringByChinese());
        getOrderDetailRequest(data.ordernumber);
        tvOrderNo.setText(data.ordernumber);
    }

    private void initlisteners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // The dialog is created once with the message "加载中..." and reused afterwards.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage("加载中...");
        }
        loadDialog.show();
    }

    /**
     * Reuses the existing dialog when there is one, replacing its message before showing it.
     */
    private void showLoadingDialog(String message) {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage(message);
        } else {
            loadDialog.setMessage(message);
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * 货源详情
     *
     * @param orderno 托运单号
     */
    public void getOrderDetailRequest(String orderno) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        final String url = HttpTool.URL + "/assureOrder/assureOrderDetail";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is the Gson JSON of a DetailCondition holding the session and order
                // number. Gson also writes fields inherited from BaseRequestCondition.
                DetailCondition map = new DetailCondition();
                map.session = getUserInfo().sessionID;
                map.orderNumber = orderno;

                String param = new Gson().toJson(map);
                byte[] body = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch is not
                    // expected to run. If it did, the body would be null.
                    body = param.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String getBodyContentType() {
                // The declared content type matches the UTF-8 JSON body built in getBody.
                return "application/json;charset=utf-8";
            }

        };
        request.setTag(this);
        queue.add(request);
    }

    public Response.Listener RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String t, Request request) {
                // Returns early when isNull() is true, before touching the dialog or any view.
                if (isNull()) return;
                dismissLoadingDialog();
                try {
                    // The TypeToken keeps the generic Result<AssureOrders> type, so data is parsed
                    // as AssureOrders.
                    Result<AssureOrders> lis = new Gson().fromJson(t, new TypeToken<Result<AssureOrders>>() {
                    }.getType());
                    if (lis.resultStatus == 0 && lis.data != null) {
                        // Builds the text as source, "-", target, a space, then kind and unit with
                        // nothing between them. For example, "A", "B", "coal" and "t" give "A-B
                        // coalt".
                        tvOrder.setText(lis.data.stockRspDTO.sourcename + "-"
                                + lis.data.stockRspDTO.targetname + " " + lis.data.stockRspDTO.stockkind
                                + lis.data.stockRspDTO.unit);
                    } else if (lis.resultStatus == 20 || lis.resultStatus == 21) {
                        SessionHelper sessionHelper = SessionHelper.init(getActivity());
                        sessionHelper.updateSession(request);
                    } else {
                        toastInfo(lis.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("数据异常，请稍后重试！");
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures show the full error only in develop builds, and a generic retry
                // message otherwise.
                if (isNull()) return;
                dismissLoadingDialog();
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试！");
                }
            }
        };
    }


    /**
     * Request body for the order detail call. Its orderNumber field is serialised under that same
     * name next to the inherited session.
     */
    public class DetailCondition extends BaseRequestCondition {
        String orderNumber;
    }
}
