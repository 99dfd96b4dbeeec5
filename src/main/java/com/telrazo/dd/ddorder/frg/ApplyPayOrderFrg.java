/*
 * Shows a screen where the user asks for payment on one guarantee order and submits that request
 * to the server. build packs the order, goods, driver name and group into arguments. afterView
 * reads them, starts a company lookup by group code and fills the fee rows and total. The apply
 * button shows a loading dialog and posts the order number for approval. The two Volley response
 * paths share the loading dialog and report the outcome through toasts or a success dialog that
 * closes the activity.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 申请付款界面
 */
@EFragment(R.layout.dd_frg_applypayorder)
public class ApplyPayOrderFrg extends BaseFragment {

    /**
     * Read from the fragment arguments in initData; initView and the submit request dereference it
     * without a null check, so the arguments must carry it.
     */
    private AssureOrder assureOrder;
    private String driverName;
    private String totalMoney;
    private GoodsInfo goodsInfo;
    private LoadingDialog loadingDialog;
    /**
     * Comes from the host activity's intent, not the fragment arguments; when true, tapping the
     * order card goes back instead of opening a new detail screen.
     */
    private boolean isFromOrderPage;
    /**
     * Also comes from the activity intent; when true, the order card does nothing.
     */
    private boolean isMultipleOrder = false;

    /**
     * Creates the generated subclass so the annotated views and click handlers are wired. The keys
     * here must match the ones initData reads, and group must be non-null because initData reads
     * its group code without a check.
     */
    public static ApplyPayOrderFrg build(AssureOrder assureOrders, GoodsInfo goodsInfo, String drivername, Group group) {
        ApplyPayOrderFrg frg = new ApplyPayOrderFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("assureOrder", assureOrders);
        bundle.putParcelable("stockInfo", goodsInfo);
        bundle.putString("driverName", drivername);
        bundle.putParcelable("group", group);
        frg.setArguments(bundle);
        return frg;
    }

    @ViewById(R.id.tv_company_name)
    TextView tvCompanyName;
    @ViewById(R.id.tv_admin_name)
    TextView tvAdminName;
    @ViewById(R.id.tv_driver_name)
    TextView tvDriverName;
    @ViewById(R.id.tv_stock_name)
    TextView tvStockName;
    @ViewById(R.id.tv_stock_desc)
    TextView tvStockDesc;
    @ViewById(R.id.tv_sum)
    TextView tvSum;
    @ViewById(R.id.tv_yunjia)
    TextView tvYunjia;
    @ViewById(R.id.tv_yunjia_left)
    TextView tvYunjiaLeft;
    @ViewById(R.id.tv_diaodufei)
    TextView tvDiaodufei;
    @ViewById(R.id.tv_diaodufei_left)
    TextView tvDiaodufeiLeft;
    @ViewById(R.id.tv_fuwu)
    TextView tvFuwu;
    @ViewById(R.id.tv_fuwu_left)
    TextView tvYouhuiLeft;
    @ViewById(R.id.tv_apply_payment)
    TextView tvApplyPayment;

    /**
     * The dialog is shown before the request is queued, so both submit listeners can dismiss it
     * whatever the outcome.
     */
    @Click(R.id.tv_apply_payment)
    public void applyPayment() {
        showLoadingDialog();
        submitApprovingPayment();
    }

    /**
     * Opens the order's detail screen, or returns to it if this screen was opened from there.
     */
    @Click(R.id.cl_btn)
    public void viewOrderDetail() {
        // Exits with no action when there is no order number, or when the screen covers several
        // orders and no single order can be shown.
        if (assureOrder == null || TextUtils.isEmpty(assureOrder.orderNumber) || isMultipleOrder) {
            return;
        }
        if (isFromOrderPage) {
            getActivity().onBackPressed();
        } else {
            Intent intent = DDOrderDetailActivity.intentBuilder(getContext());
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            startActivity(intent);
        }
    }

    /**
     * initData must run first because initView reads assureOrder and goodsInfo, which initData
     * fills.
     */
    @AfterViews
    public void afterView() {
        initData();
        initView();
    }

    /**
     * Besides reading arguments, this starts the network lookup that later fills the admin name
     * through RequestOkListener.
     */
    private void initData() {
        assureOrder = getArguments().getParcelable("assureOrder");
        goodsInfo = getArguments().getParcelable("stockInfo");
        driverName = getArguments().getString("driverName");
        // A missing extra counts as false for both flags.
        isFromOrderPage = getActivity().getIntent().getBooleanExtra("isFromOrderPage", false);
        boolean isMultipleOrderExtra = getActivity().getIntent().getBooleanExtra("isMultipleOrder", false);
        if (isMultipleOrderExtra)
            isMultipleOrder = true;
        Group group = getArguments().getParcelable("group");
        requestCompanyInfo(group.groupCode);
    }

    private void initView() {
        // Reads the company name from UserDB rather than from the server lookup. It assumes both
        // the stored company and its cmpny field are present.
        tvCompanyName.setText(UserDB.getDDcompany(getContext()).cmpny.companyName);
        if (goodsInfo != null) {
            tvStockName.setText(goodsInfo.stockname);
            StringBuilder stockDesc = new StringBuilder();
            stockDesc.append(goodsInfo.stockkind).append(" | ").append(goodsInfo.unit);
            String dispatchdate;
            // Builds the date part of the description. Text that cannot be parsed as a long, such
            // as null, falls into the catch and shows a dash placeholder.
            try {
                long peisongDate = Long.parseLong(goodsInfo.dispatchdate);
                TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(peisongDate);
                // This exact value gets a fixed label instead of a month-day date.
                if (peisongDate != 4689417599999L) {
                    dispatchdate = peisongstamp.toStringMD() + "";
                } else {
                    dispatchdate = "长期有效";
                }
            } catch (Exception e) {
                // Any failure while parsing or formatting the date is only logged; the description
                // is still built with the placeholder.
                e.printStackTrace();
                dispatchdate = "――";
            }
            stockDesc.append(" | ").append(dispatchdate);
            tvStockDesc.setText(stockDesc.toString());
            //运费费率为0，不需要显示
            if (goodsInfo.freightRates != 0) {
                // The row is shown or hidden based on the goods rate, but the amount shown comes
                // from the order's own freightRates.
                tvYunjia.setVisibility(View.VISIBLE);
                tvYunjiaLeft.setVisibility(View.VISIBLE);
                tvYunjia.setText("￥" + Wallet.format(assureOrder.freightRates));
            } else {
                tvYunjia.setVisibility(View.GONE);
                tvYunjiaLeft.setVisibility(View.GONE);
            }

            //调度费
            if (goodsInfo.haulageoperatorstate == 1) {
                // The dispatch fee row appears only when haulageoperatorstate is exactly 1. Any
                // other value hides both the label and the amount.
                tvDiaodufeiLeft.setVisibility(View.VISIBLE);
                tvDiaodufei.setVisibility(View.VISIBLE);
                tvDiaodufei.setText("￥" + Wallet.format(goodsInfo.haulageoperatormoney));
            } else {
                tvDiaodufeiLeft.setVisibility(View.GONE);
                tvDiaodufei.setVisibility(View.GONE);
            }
            //服务费
            tvFuwu.setText("￥" + Wallet.format(assureOrder.intermediaryPoundage - assureOrder.intermediaryFavorable));
        }
        // Adds the order's freight, empty margin and service fee, then subtracts the service
        // discount. Example: 1000 + 200 + 50 − 10 = 1240. If goodsInfo has haulageoperatorstate 1
        // and haulageoperatormoney 30, the dispatch fee is added too, giving 1270, which
        // Wallet.format turns into the displayed sum.
        long totalMoneyTmp = assureOrder.freightRates + assureOrder.emptyMargin + assureOrder.intermediaryPoundage - assureOrder.intermediaryFavorable;
        if (goodsInfo != null && goodsInfo.haulageoperatorstate == 1) {
            totalMoneyTmp += goodsInfo.haulageoperatormoney;
        }
        // The formatted string is kept in totalMoney as well as shown.
        totalMoney = Wallet.format(totalMoneyTmp);
        tvSum.setText("￥" + totalMoney);
    }


    /**
     * 申请 付款
     */
    private void submitApprovingPayment() {
        // Posts the signed approval request; successListener and errorListener handle the reply.
        String URL = HttpTool.STOCK_URL;
        RequestQueue queue = BaseVolley.getRequestQueue(getContext());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, URL, successListener(), errorListener(), ClientInfo.build(getContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The system parameters and session must be in the map before sign runs, because
                // the signature is computed over the map's contents at that point.
                Map<String, String> map = getSysParams("assureorder.submit.approve", "1.0", HttpTool.APP_CODE);
                map.put("orderNumbers", assureOrder.orderNumber);
                map.put("session", getUserInfo().getSessionID());
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the fragment lets the queue cancel this request by tag via cancelAll.
        request.setTag(this);
        // 30-second timeout and zero retries, so a timed-out submit is not sent again by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0));
        queue.add(request);
    }


    /**
     * 显示Loading Dialog
     */
    private void showLoadingDialog() {
        // The dialog is created once and reused on later taps.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * 不显示Loading Dialog
     */
    private void dismissLoadingDialog() {
        // Safe to call more than once; it only dismisses a dialog that is currently showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only wraps showSuccessDialog; successListener calls showSuccessDialog directly.
     */
    private void onApplySuccess() {
        showSuccessDialog();
    }


    /**
     * 显示付款申请已提交的提示对话框
     */
    private void showSuccessDialog() {
        // Single-button dialog with a title, a message, an icon and an acknowledge label.
        final MyCustomDialog applySuccessDialog = MyCustomDialogFactory.createDialogWithOneBtnTitleImage(getActivity(),
                "付款申请已提交！",
                "管理员将审批您的付款申请", R.drawable.ico_shenpin_tongyi, "知道了");
        applySuccessDialog.setOneBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // The result code 996 is set before finishing so the calling activity receives it.
                getActivity().setResult(996);
                applySuccessDialog.dismiss();
                // Finishes the activity 200 ms after closing the dialog rather than at once. It
                // assumes the fragment is still attached when the delay ends, because
                // getActivity() is called again then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                }, 200);
            }
        });
        // The outside-touch setting is applied after show, so tapping outside will not dismiss the
        // dialog.
        applySuccessDialog.show();
        applySuccessDialog.setCanceledOnTouchOutside(false);
    }


    //显示货运公司信息
    private void requestCompanyInfo(String groupCode) {
        // Looks up the company and its admin by group code; only the admin name is used on screen.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String URL = HttpTool.URLS3;
        RopStringRequest companyInfoRequest = new RopStringRequest(Request.Method.POST,
                URL,
                RequestOkListener(),
                RequestErrorListener(),
                ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                // The group code is added before signing so it is covered by the signature.
                Map<String, String> params =
                        getSysParams("company.member.query.preinfo", "1.0", HttpTool.APP_CODE);
                params.put("groupCode", groupCode);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        companyInfoRequest.setTag(this);
        queue.add(companyInfoRequest);
    }

    /**
     * Handles the company lookup reply.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request
                    request) {
                // Also dismisses the loading dialog, which may belong to a submit still in
                // progress.
                dismissLoadingDialog();
                Result companyObtainResult;
                try {
                    // A malformed reply is logged and ignored, leaving the admin name blank.
                    companyObtainResult = new Gson().fromJson(s, Result.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                // The admin name is set only when both company and admin are present in a
                // successful reply.
                if (companyObtainResult.isSuccess()) {
                    if (companyObtainResult.company != null && companyObtainResult.admin != null) {
                        tvAdminName.setText(companyObtainResult.admin.memberName);
                    }
                } else {
                    // Unlike successListener, a message flagged for display is checked before the
                    // session check. A session error refreshes the session through SessionHelper
                    // using the failed request.
                    if (companyObtainResult.needToast()) {
                        toastInfo(companyObtainResult.getErrorMsg());
                    } else if (companyObtainResult.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        toastInfo(companyObtainResult.getErrorMsg());
                    }
                }
            }
        };
    }

    /**
     * Network failure for the company lookup: the raw error is shown in develop builds, a generic
     * message otherwise.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }


    /**
     * Handles the approval submit reply. A partial or failed result keeps the apply button
     * visible, so the user can submit again.
     */
    private StringRequest.MyListener<String> successListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                StateResponse res;
                dismissLoadingDialog();
                try {
                    res = new Gson().fromJson(response, StateResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("json解析异常");
                    } else {
                        toastInfo("网络异常");
                    }
                    return;
                }
                // Full success means a success list and no failure list. The button is then hidden
                // and the success dialog shown.
                if (res.isSuccess()) {
                    if (res.success != null && res.failure == null) {//全部成功
                        tvApplyPayment.setVisibility(View.GONE);//隐藏按钮
                        showSuccessDialog();
                    } else {//部分成功
                        // Otherwise builds a count message. Example: 2 successes and 1 failure
                        // give two lines reporting 2 submitted and 1 failed. If both lists are
                        // null or empty, the toast text is empty.
                        StringBuilder sb = new StringBuilder();
                        if (res.success != null && res.success.size() > 0) {
                            sb.append(res.success.size() + "条付款申请提交成功\n");
                        }
                        if (res.failure != null && res.failure.size() > 0) {
                            sb.append(res.failure.size() + "条付款申请提交失败");
                        }
                        toastInfo(sb.toString());
                    }
                } else {
                    // A session error is checked first here and refreshes the session for this
                    // request. Other errors are shown when flagged, or as the raw response only in
                    // develop builds.
                    if (res.isValidateSession()) {
                        SessionHelper.init(getContext()).updateSession(request);
                    } else if (res.needToast()) {
                        toastInfo(res.getErrorMsg());
                    } else if (MyApp.isDevelop) {
                        toastInfo(response);
                    }
                }
            }
        };
    }

    /**
     * Network failure for the submit: the loading dialog is closed and an error toast is shown,
     * with the raw error only in develop builds.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络异常，请稍后重试");
                }

            }
        };
    }

    /**
     * Gson target for the company lookup; it adds the company and admin objects to the common
     * result fields.
     */
    public class Result extends RopResult {
        public DDCompany company;
        public Admin admin;
    }

    /**
     * Admin member record from the lookup; only memberName is read in this screen.
     */
    public class Admin {
        public String companyCode;
        public String companyMemberCode;
        public int memberState;
        public int memberType;
        public String memberName;
        public String memberCode;
        public String memberMobile;
        public String memberMemo;
        public String companyName;
    }

}
