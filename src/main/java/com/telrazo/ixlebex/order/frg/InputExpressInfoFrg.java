/*
 * Lets the user pick a courier company and enter a tracking number for an order, then posts them
 * to one of two server endpoints. afterView reads the order number, any existing ExpressInfo and
 * the isEdit flag from the hosting activity's intent and pre-fills the views. Tapping the company
 * row fetches the company list (cached), shows it in a bottom popup, and an Otto HidePopEvent from
 * that popup closes it and stores the chosen id in cmyId. submit checks that a company and a
 * number are present, then calls editNumber when isEdit is set and submitReceipt otherwise; both
 * finish the activity on status 0.
 */
package com.telrazo.ixlebex.order.frg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.ExpressInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.ChoiceConfigSinglePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.CacheStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_input_express_info)
public class InputExpressInfoFrg extends BaseFragment{
    @ViewById(R.id.cmyName)
    TextView cmyNameText;
    @ViewById(R.id.number)
    EditText numberEdit;
    @ViewById(R.id.delete)
    ImageView deleteImage;

    /**
     * Pop holds the company popup only while it is open; HidePop clears it after dismissing, so a
     * later event with no popup changes nothing.
     */
    LinkedHashMap<String, String> map;
    PopupWindow pop;
    String orderNumber;
    ExpressInfo expressInfo;
    boolean isEdit;
    LoadingDialog loadingDialog;

    public static InputExpressInfoFrg build() {

        return new InputExpressInfoFrg_();
    }

    @AfterViews
    public void afterView() {

        // These extras must be present on the activity's intent before the views bind; without
        // "isEdit" the screen behaves as a new submission.
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        expressInfo = getActivity().getIntent().getParcelableExtra("expressInfo");
        isEdit = getActivity().getIntent().getBooleanExtra("isEdit", false);
        if(expressInfo != null) {
            if (!TextUtils.isEmpty(expressInfo.expressName)) {
                cmyNameText.setText(expressInfo.expressName);
            }
            if (!TextUtils.isEmpty(expressInfo.expressNumber)) {
                numberEdit.setText(expressInfo.expressNumber);
                // The clear button only appears when editing an existing number; a new entry keeps
                // its layout default.
                if (isEdit) {
                    deleteImage.setVisibility(View.VISIBLE);
                }
            }
            // An existing expressType becomes the selected company, so an edit can be submitted
            // without reopening the popup; with no ExpressInfo cmyId stays 0 and submit asks for a
            // company.
            cmyId = expressInfo.expressType;
        }
        // One dialog is shared by the lookup and both submissions; each caller sets its own
        // message before showing it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
    }

    @Click(R.id.delete)
    public void clearEdit() {
        numberEdit.setText("");
    }

    @Click(R.id.cmyLayout)
    void pop(View v) {
        // Closing the keyboard first keeps it from covering the popup that opens at the bottom of
        // the screen.
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        getCmy(v);
    }

    public void getCmy(final View v) {
        loadingDialog.setMessage("查询中...");
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/assureOrder/queryExpressTypeName";
        // The body is built in getBody, so the session ID is read when the queue sends the
        // request, not when it is created.
        CacheStringRequest request = new CacheStringRequest(Request.Method.POST, url, RequsetOkListener2(v), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                BaseRequestCondition condition = new BaseRequestCondition();
                condition.session = getUserInfo().sessionID;

                String body = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch does not
                    // run in practice; were it to, a null body would be sent.
                    con = body.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        request.setShouldCache(true);
        // 60 * 60 * 24 * 1000 is 86,400,000 and three times that is 259,200,000, both below the
        // int limit of about 2.1 billion.
        int cacheTime = 60 * 60 * 24 * 1000;
        int interTime = cacheTime * 3;
        request.setTime(cacheTime, interTime);
        // Tagging with this fragment lets queued requests be found and cancelled by tag.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Unlike the two submission error listeners, this one dismisses the dialog without the
     * isNull() check first.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳获取车辆配置失败");
                }
            }
        };
    }

    private Response.Listener<String> RequsetOkListener2(final View v) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Returns before touching any view or dialog when isNull() reports true.
                if (isNull()) return;

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result<ExpressCmyData> result = gson.fromJson(s, new TypeToken<Result<ExpressCmyData>>() {
                    }.getType());
                    // Status 0 opens the picker; any other status only shows the server message
                    // and no popup appears.
                    if (result.resultStatus == 0) {
                        final ChoiceConfigSinglePop view = ChoiceConfigSinglePop.build(getActivity());
                        // The company map from result.data.typeName is passed to the picker as its
                        // choices; a missing data or typeName field would reach here as null.
                        view.setData(result.data.typeName, "快递公司", "express", false);
                        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A transparent background drawable together with focusable lets the popup
                        // receive input and be dismissed by back or an outside touch.
                        final ColorDrawable dw = new ColorDrawable(0);
                        pop.setBackgroundDrawable(dw);
                        pop.setFocusable(true);
                        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1.0f);
                            }
                        });
                        // The screen is dimmed to half alpha while the popup is up; the dismiss
                        // listener restores full alpha however the popup closes.
                        backgroundAlpha(0.5f);
                        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
                        pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("获取快递公司json解析失败");
                }
            }
        };
    }

    /**
     * Selected company id; 0 means none chosen and blocks submit.
     */
    int cmyId;

    @Subscribe
    public void HidePop(ChoiceConfigSinglePop.HidePopEvent event) {
        if (pop != null){
            if(pop.isShowing()){
                pop.dismiss();
                pop = null;
                cmyNameText.setText(event.config);
                cmyNameText.setTextColor(Color.parseColor("#5a5a5a"));
                cmyId = Integer.parseInt(event.key);
            }
        }
    }

    @Click(R.id.submit_button)
    public void submit() {
        // Checks run in order: company first, then number. With cmyId 5 and an input of "  AB12 ",
        // the trimmed "AB12" is sent; an input of only spaces trims to "" and is rejected.
        if (cmyId == 0) toastInfo("请选择快递公司");
        else {
            String expressNumber = numberEdit.getText().toString().trim();
            if (expressNumber.equals(""))
                toastInfo("请输入快递单号");
            else {
                if (isEdit) {
                    editNumber(orderNumber, cmyId, expressNumber);
                } else {
                    submitReceipt(orderNumber, cmyId, expressNumber);
                }
            }
        }
    }

    /**
     * Posts a new receipt with submitType fixed at 2 alongside the order number, company id and
     * tracking number.
     */
    public void submitReceipt(final String orderNumber, final int cmyId, final String expressNumber) {
        loadingDialog.setMessage("提交数据中...");
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/assureOrder/submitReceipt";
        StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                SubmitCondition condition = new SubmitCondition();
                condition.orderNumber = orderNumber;
                condition.submitType = 2;
                condition.expressType = cmyId;
                condition.expressNumber = expressNumber;
                condition.session = getUserInfo().sessionID;
                String body = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    b = body.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * The MyListener form receives the Request as well as the body, which updateSession needs for
     * status 20 or 21.
     */
    public Response.Listener RequestOkListener2() {
        return new StringRequest.MyListener<String>(){
            @Override
            public void onResponse(String s, Request r) {
                if (isNull()) return;
                loadingDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result<OrderResult> result = gson.fromJson(s, new TypeToken<Result<OrderResult>>() {}.getType());
                    if (result.resultStatus == 0) {
                        toastInfo("提交成功");
                        getActivity().finish();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(r);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("提交结果json解析失败");
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) return;
                loadingDialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试！");
                }
            }
        };
    }

    /**
     * Posts a changed company and number for an order that already has one; the body is the same
     * as submitReceipt's but without submitType.
     */
    public void editNumber(final String orderNumber, final int cmyId, final String expressNumber) {
        loadingDialog.setMessage("提交数据中...");
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/assureOrder/updateReceiptExpressNumber";
        StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                RequestOkListener3(), RequestErrorListener3(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                ReviseNumberCondition condition = new ReviseNumberCondition();
                condition.orderNumber = orderNumber;
                condition.expressType = cmyId;
                condition.expressNumber = expressNumber;
                condition.session = getUserInfo().sessionID;
                String body = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    b = body.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    public Response.Listener RequestOkListener3() {
        return new StringRequest.MyListener<String>(){
            @Override
            public void onResponse(String s, Request r) {
                if (isNull()) return;
                loadingDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result<OrderResult> result = gson.fromJson(s, new TypeToken<Result<OrderResult>>() {}.getType());
                    if (result.resultStatus == 0) {
                        toastInfo("提交成功");
                        // Only the edit path sets result code 110 before finishing, so the opening
                        // activity can tell an edit from a new submission.
                        getActivity().setResult(110);
                        getActivity().finish();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(r);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("提交结果json解析失败");
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener3() {
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) return;
                loadingDialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试！");
                }
            }
        };
    }

    /**
     * Gson fills typeName from the lookup response; LinkedHashMap keeps the server's order for the
     * picker.
     */
    public class ExpressCmyData {
        public LinkedHashMap<String, String> typeName;
    }

    /**
     * Gson writes these fields plus the inherited session as the submitReceipt JSON body.
     */
    public class SubmitCondition extends BaseRequestCondition {
        String orderNumber;
        int submitType;
        int expressType;
        String expressNumber;

    }

    /**
     * Parsed as the data type of submission responses; only resultStatus and message are read from
     * them.
     */
    public class OrderResult {
        String orderNumber;
    }

    public class ReviseNumberCondition extends BaseRequestCondition {
        String orderNumber;
        int expressType;
        String expressNumber;
    }

}
