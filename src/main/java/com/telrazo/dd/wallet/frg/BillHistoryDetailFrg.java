/*
 * Shows one invoice application, identified by the "flowId" intent extra, and lets the user revise
 * its memo. afterView starts a "waybill.open.detailquery" request. Its success handler stores the
 * parsed BillHistoryDetail in historyDetail and calls setData, which fills the text views and
 * chooses which sections to show from billstate. Tapping revise opens ApplyBillMemoActivity with
 * the current memo. When that screen returns result code 110, reviseMemoRequest posts
 * "waybill.orders.app.update" and, on success, updates memo and memoText. Both requests share
 * loadingDialog and one error listener, and a title button event opens the order list for the same
 * flowId.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.wallet.activity.ApplyBillMemoActivity;
import com.telrazo.dd.wallet.activity.BillOrderActivity;
import com.telrazo.dd.wallet.bean.BillHistoryDetail;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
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

@EFragment(R.layout.frg_bill_history_detail)
public class BillHistoryDetailFrg extends BaseFragment {
    @ViewById(R.id.timeText)
    TextView timeText;
    @ViewById(R.id.stateText)
    TextView stateText;
    @ViewById(R.id.expressLayout)
    LinearLayout expressLayout;
    @ViewById(R.id.refuseLayout)
    LinearLayout refuseLayout;
    @ViewById(R.id.buttomLayout)
    FrameLayout buttomLayout;
    @ViewById(R.id.flowIdText)
    TextView flowIdText;
    @ViewById(R.id.memoText)
    TextView memoText;
    @ViewById(R.id.billNoText)
    TextView billNoText;
    @ViewById(R.id.expressTimeText)
    TextView expressTimeText;
    @ViewById(R.id.expressNameText)
    TextView expressNameText;
    @ViewById(R.id.expressNoText)
    TextView expressNoText;
    @ViewById(R.id.peopleText)
    TextView peopleText;
    @ViewById(R.id.addressText)
    TextView addressText;
    @ViewById(R.id.reasonText)
    TextView reasonText;
    @ViewById(R.id.billCodeText)
    TextView billCodeText;
    @ViewById(R.id.memoLayout)
    LinearLayout memoLayout;
    /**
     * Null until the first successful detail response, and setData does nothing while it is null.
     * setBillData and setRefuseData read it without a check, so they rely on being called from
     * setData.
     */
    BillHistoryDetail historyDetail;
    /**
     * Read once from the host activity's intent in afterView. It is sent as "flowid" in both
     * requests and forwarded to BillOrderActivity. A missing extra leaves it null, and the detail
     * request is still made.
     */
    String flowId;
    /**
     * Created in afterView and shared by the detail and memo requests. Each request sets its own
     * message before showing it, and every listener dismisses it.
     */
    LoadingDialog loadingDialog;
    /**
     * The memo as displayed, with each "\r" turned into "\n". revise hands it to the memo editor,
     * so the editor gets null if the detail never loaded or had no memo.
     */
    String memo;

    public static BillHistoryDetailFrg build() {
        return new BillHistoryDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        flowId = getActivity().getIntent().getStringExtra("flowId");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载数据中...");
        getBillHistoryBill();
    }


    /**
     * Each text field falls back to "" when its source is empty. billstate selects the sections: 1
     * shows only the bottom layout; 2 hides the express, refusal and bottom layouts; 3 shows the
     * express section and fills it through setBillData; 4 fills and shows the refusal section. Any
     * other value leaves the state label and all sections as the layout defines them.
     */
    public void setData() {
        if (historyDetail != null) {
            if (!TextUtils.isEmpty(historyDetail.flowid)) {
                flowIdText.setText(historyDetail.flowid);
            } else {
                flowIdText.setText("");
            }
            if (!TextUtils.isEmpty(historyDetail.billmemo)) {
                // The converted text is kept in memo so the revise screen starts from what is
                // shown. For example, "a\rb" appears on two lines.
                memo = historyDetail.billmemo.replace("\r", "\n");
                memoText.setText(memo);
            } else {
                memoText.setText("");
            }
            // submitdate is divided by 1000 before TimeStamp receives it, so 1700000000000 becomes
            // 1700000000.
            TimeStamp stamp = new TimeStamp(historyDetail.submitdate / 1000);
            timeText.setText(stamp.toStringByChineseNoNian());
            switch (historyDetail.billstate) {
                case 1:
                    stateText.setText("已申请");
                    stateText.setTextColor(Color.parseColor("#ffaaaaaa"));
                    expressLayout.setVisibility(View.GONE);
                    refuseLayout.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    stateText.setText("已受理");
                    stateText.setTextColor(Color.parseColor("#ffaaaaaa"));
                    expressLayout.setVisibility(View.GONE);
                    refuseLayout.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    stateText.setText("已开票");
                    stateText.setTextColor(Color.parseColor("#ffff9900"));
                    expressLayout.setVisibility(View.VISIBLE);
                    refuseLayout.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.GONE);
                    setBillData();
                    break;
                case 4:
                    setRefuseData();
                    stateText.setText("已驳回");
                    stateText.setTextColor(getResources().getColor(R.color.redColor));
                    expressLayout.setVisibility(View.GONE);
                    refuseLayout.setVisibility(View.VISIBLE);
                    buttomLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the express section for billstate 3. A sendtime of 0 shows a blank time. Any other
     * value is divided by 1000 for TimeStamp, in the same way as submitdate.
     */
    public void setBillData() {
        if (!TextUtils.isEmpty(historyDetail.billcode)) {
            billCodeText.setText(historyDetail.billcode);
        } else {
            billCodeText.setText("");
        }
        if (!TextUtils.isEmpty(historyDetail.billnumber)) {
            billNoText.setText(historyDetail.billnumber);
        } else {
            billNoText.setText("");
        }
        if (historyDetail.sendtime == 0) {
            expressTimeText.setText("");
        } else {
            TimeStamp timeStamp = new TimeStamp(historyDetail.sendtime / 1000);
            expressTimeText.setText(timeStamp.toStringByDate1());
        }
        if (!TextUtils.isEmpty(historyDetail.expressname)) {
            expressNameText.setText(historyDetail.expressname);
        } else {
            expressNameText.setText("");
        }
        if (!TextUtils.isEmpty(historyDetail.expressno)) {
            expressNoText.setText(historyDetail.expressno);
        } else {
            expressNoText.setText("");
        }
        if (!TextUtils.isEmpty(historyDetail.clientname)) {
            // Only clientname is checked. The phone is appended after a single space, so a name
            // and a phone appear together on one line.
            peopleText.setText(historyDetail.clientname + " " + historyDetail.clientphone);
        } else {
            peopleText.setText("");
        }
        if (!TextUtils.isEmpty(historyDetail.clientaddress)) {
            addressText.setText(historyDetail.clientaddress);
        } else {
            addressText.setText("");
        }
    }

    /**
     * Fills the refusal reason for billstate 4, or leaves it blank when reason is empty.
     */
    public void setRefuseData() {
        if (!TextUtils.isEmpty(historyDetail.reason)) {
            reasonText.setText(historyDetail.reason);
        } else {
            reasonText.setText("");
        }
    }

    /**
     * Builds a signed POST to STOCK_URL. getParams runs when Volley sends the request, so flowId
     * and the session ID are read at that point, not when the request is built.
     */
    private void getBillHistoryBill() {
        loadingDialog.setMessage("加载数据中...");
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("waybill.open.detailquery", "1.0", HttpTool.APP_CODE);
                params.put("flowid", flowId);
                params.put("session", getUserInfo().sessionID);
                // sign is called after flowid and session are in the map, so it receives them
                // along with the system parameters.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets all of its requests be cancelled together through
        // Volley's cancelAll(tag).
        request.setTag(this);
        requestQueue.add(request);

    }

    /**
     * Does nothing when isNull() returns true, and otherwise dismisses the dialog before parsing.
     * On success it stores the result and renders it. On failure it shows a toast when needToast()
     * is true. An invalid session is handed to SessionHelper together with the original request.
     * Any other failure is toasted only in develop builds.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String response, final Request request) {
                if (!isNull()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (MyApp.isDevelop) {
                        Log.i("detailquery", response);
                    }
                    BillHistoryDetail result = new Gson().fromJson(response, BillHistoryDetail.class);
                    if (result.isSuccess()) {
                        historyDetail = result;
                        setData();
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        } else {
                            if (MyApp.isDevelop)
                                toastInfo(result.getErrorMsg());
                        }
                    }

                }
            }
        };
    }

    /**
     * Shared by the detail and memo requests. It dismisses the dialog, then shows the raw Volley
     * error in develop builds or a generic retry message in other builds.
     */
    public Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isNull()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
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

    /**
     * Title button events reach this Otto subscriber. Only the button named "所含运单" is handled, and
     * it opens BillOrderActivity for the same flowId.
     */
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        if (titleButton.name.equals("所含运单")) {
            Intent intent = BillOrderActivity.intentBuilder(getActivity());
            intent.putExtra("flowId", flowId);
            startActivity(intent);
        }
    }

    /**
     * Request code 110 links the memo editor's result back to onActivityResult. The editor
     * receives the current memo with "isRevise" set to true.
     */
    @Click(R.id.revise)
    public void revise() {
        Intent intent = ApplyBillMemoActivity.intentBuilder(getActivity());
        intent.putExtra("memo", memo);
        intent.putExtra("isRevise", true);
        startActivityForResult(intent, 110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 110. Any other result, such as a
        // cancelled editor returning 0, changes nothing.
        if (requestCode == 110) {
            if (resultCode == 110) {
                String memo = data.getStringExtra("memo");
                reviseMemoRequest(memo);
            }
        }
    }

    /**
     * billmemo is captured by getParams and also passed to ReviseRequestOkListener, so the success
     * handler shows exactly the text that was sent. Failures go to the shared error listener,
     * which leaves the old memo on screen.
     */
    public void reviseMemoRequest(final String billmemo) {
        loadingDialog.setMessage("修改备注中...");
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                ReviseRequestOkListener(billmemo), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("waybill.orders.app.update", "1.0", HttpTool.APP_CODE);
                params.put("flowid", flowId);
                params.put("billmemo", billmemo);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Uses the same branching as RequestOkListener. The body is parsed as a plain RopResult, and
     * success only updates the memo and shows a confirmation toast.
     */
    public StringRequest.MyListener<String> ReviseRequestOkListener(final String billmemo) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String response, final Request request) {
                if (!isNull()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (MyApp.isDevelop) {
                        Log.i("memo.update", response);
                    }
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        // Both memoText and the memo field take the saved text, so the revise
                        // screen opens with it.
                        memo = billmemo;
                        memoText.setText(billmemo);
                        toastInfo("修改备注成功！");
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        } else {
                            if (MyApp.isDevelop)
                                toastInfo(result.getErrorMsg());
                        }
                    }


                }
            }
        };

    }
}
