package com.telrazo.dd.ddorder.frg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.ConsultRecord;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

/**
 * Shows one deduction consult record for an order and lets the user refuse, accept or stop it. The
 * record comes either as a parcelable extra or from a query by order number.
 */
@EFragment(R.layout.frg_credit_order_cancel_new)
public class OrderCancelConsultNewFrg extends BaseFragment {
    @ViewById(R.id.type)
    TextView typeText;
    @ViewById(R.id.memo)
    TextView memoText;
    @ViewById(R.id.reason)
    TextView reasonText;
    @ViewById(R.id.agree)
    TextView agreeText;
    @ViewById(R.id.refuse)
    TextView refuseText;
    @ViewById(R.id.buttomLayout)
    LinearLayout buttomLayout;

    @ViewById(R.id.actual_money)
    TextView actualMoneyText;
    @ViewById(R.id.debit_money)
    TextView debitMoneyText;
    @ViewById(R.id.imageHintText)
    TextView imageHintText;
    @ViewById(R.id.importantHintText)
    TextView importantHintText;
    @ViewById(R.id.btnLayout)
    LinearLayout btnLayout;
    /**
     * 上传的图片集合
     */
    @ViewById(R.id.imageLayout)
    FlowLayout imageLayout;
    /**
     * 协商code
     */
    private String consultRecordCode;
    private ConsultRecord assureOrderConsult;
    private boolean xiangqingstart;
    private int consultType;
    private String orderNumber;
    long freightRates;
    private LoadingDialog prodialog;
    UserInfo userInfo;

    public static OrderCancelConsultNewFrg build() {
        return new OrderCancelConsultNewFrg_();
    }

    /**
     * Runs after view injection. A passed ConsultRecord takes priority: its code, order number and
     * type replace the extras, and no query is sent.
     */
    @AfterViews
    public void afterView() {
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        //接收传递过来的orderNumber
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        consultRecordCode = getActivity().getIntent().getStringExtra("consultRecordCode");
        assureOrderConsult = (ConsultRecord) getActivity().getIntent().getParcelableExtra("assureOrderConsult");
        xiangqingstart = getActivity().getIntent().getBooleanExtra("xiangqingstart", false);
        consultType = getActivity().getIntent().getIntExtra("consultType", 0);
        imageLayout.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 10));
        // Defaults to 0 when the extra is absent. setConsultRecord subtracts consultPay from this
        // value.
        freightRates = getActivity().getIntent().getLongExtra("freightRates", 0);
        String hint = importantHintText.getText().toString().trim();
        importantHintText.setText("");
        SpannableString styledText = new SpannableString(hint);
        // Colours the first 5 characters of the layout text. setSpan throws if the trimmed hint is
        // shorter than 5 characters.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#F35865")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        importantHintText.append(styledText);
        imageLayout.setVerticalSpacing(DimenTool.dip2px(getActivity(), 10));
        if (assureOrderConsult == null) {
            getOrderConsultRecordByCode(orderNumber);
        } else {
            consultRecordCode = assureOrderConsult.consultRecordCode;
            orderNumber = assureOrderConsult.orderNumber;
            consultType = assureOrderConsult.consultType;
            setConsultRecord(assureOrderConsult);
        }

        if (userInfo == null) {
            userInfo = getUserInfo();
        }
    }

    @Click(R.id.refuse)
    void jujue() {
        // consultRecordCode stays null until an extra, a parcel or a response supplies it, so a
        // click before then does nothing.
        if (consultRecordCode != null) {
            chuliOrderConsult(0);
        }
    }

    /**
     * 接受协商；协商中的扣款协商则停止协商
     */
    @Click(R.id.agree)
    void jieshou() {
        if (consultRecordCode != null && assureOrderConsult != null) {
            if (assureOrderConsult.consultType >= 2 && assureOrderConsult.consultResult == 1) {
                chuliOrderConsult(2);
            } else {
                chuliOrderConsult(1);
            }
        }
    }

    //处理协商
    private void chuliOrderConsult(final int type) {
        // Dismissing first and then showing leaves exactly one visible dialog, even if one was
        // already open.
        if (prodialog != null)
            prodialog.dismiss();
        if (prodialog != null && !prodialog.isShowing())
            prodialog.show();
        String url = HttpTool.URL + "/assureOrder/rejectConsult";
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestRejectOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built when Volley sends the request, so the code, type and session
                // are read at send time, not when this method is called.
                RejectConsultRecordCondition condition = new RejectConsultRecordCondition();
                condition.consultRecordCode = consultRecordCode;
                condition.type = type;
                condition.consultType = consultType;
                condition.session = updateUserSession();
                Gson gson = new Gson();
                String JsonRequest = gson.toJson(condition);
                byte[] body = null;
                try {
                    // UTF-8 is always available on Java, so the catch and its null body are not
                    // reached in practice.
                    body = JsonRequest.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                // Reads the session fresh on every call, so a session renewed by SessionHelper is
                // picked up.
                UserInfo userInfo = OrderCancelConsultNewFrg.this.getUserInfo();
                return userInfo.sessionID;
            }
        };
        // 40 s timeout with zero retries, so Volley never repeats this state-changing POST on its
        // own.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0f));
        // Tagging with the fragment lets all of its pending requests be cancelled together by tag.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Sends a signed ROP call to assureorder.consult.query. The argument always goes out as the
     * orderNumber parameter.
     */
    private void getOrderConsultRecordByCode(final String orderNumber) {
        if (prodialog != null)
            prodialog.dismiss();
        if (prodialog != null && !prodialog.isShowing())
            prodialog.show();
        String url = HttpTool.STOCK_URL;
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestCodeOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("assureorder.consult.query", "1.0", HttpTool.APP_CODE);
                map.put("session", OrderCancelConsultNewFrg.this.getUserInfo().sessionID);
                map.put("orderNumber", orderNumber);
                // Signing happens last so that every parameter put before it is covered by the
                // signature.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Short 4 s timeout with no retry for this read-only query.
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result<CreditOrderCancelConsultFrg.Assure> result = gson.fromJson(response, new TypeToken<Result<CreditOrderCancelConsultFrg.Assure>>() {
                    }.getType());
                    if (result.resultStatus == 0 && result.data != null) {
                        assureOrderConsult = result.data.assureOrderDTO.consultRecord;
                        setConsultRecord(assureOrderConsult);
                    } else {
                        if (result.resultStatus == 20
                                || result.resultStatus == 21) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.message);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestCodeOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Stops here if the fragment is no longer attached, before any view or dialog is
                // touched.
                if (isNull()) {
                    return;
                }
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // The whole response is parsed straight into ConsultRecord, which carries its
                    // own success and error flags.
                    ConsultRecord result = gson.fromJson(response, ConsultRecord.class);
                    if (result.isSuccess()) {
                        // On success the order number and type are taken from the server record,
                        // so later actions use the server values.
                        assureOrderConsult = result;
                        orderNumber = assureOrderConsult.orderNumber;
                        consultType = assureOrderConsult.consultType;
                        setConsultRecord(assureOrderConsult);
                    } else {
                        // An expired session hands the request to SessionHelper instead of showing
                        // an error.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (result.needToast()) {
                                toastInfo(result.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.Listener<String> RequestRejectOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(response, new TypeToken<Result>() {
                    }.getType());

                    // Status 0 means success. Statuses 20 and 21 are session statuses and go to
                    // SessionHelper.
                    if (result.resultStatus == 0) {
                        toastInfo("操作成功");
                        final CreditOrderCancelConsultFrg.ChuliConsultEvent updateEvent = new CreditOrderCancelConsultFrg.ChuliConsultEvent();
                        updateEvent.orderNumber = orderNumber;
                        // The Handler uses the current looper, which is the main thread for Volley
                        // callbacks. The event is posted 500 ms later, after this activity has
                        // already been told to finish.
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BusProvider.getInstance().post(updateEvent);
                            }
                        }, 500);
                        Intent intent = new Intent();
                        // Result code 231 tells the caller that the consult was handled.
                        getActivity().setResult(231, intent);
                        getActivity().finish();
                        return;
                    } else {
                        if (result.resultStatus == 20
                                || result.resultStatus == 21) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.message);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("处理结果未知,请稍后查看");
                    e.printStackTrace();
                }
            }
        };
    }

    public class Assure {
        public Group groupRspDTO;
        public UserInfo userRspDTO;
        public Vehicle vehicleRspDTO;
        public GoodsInfo stockRspDTO;
        public AssureOrder assureOrderDTO;
        public DDCompanyInfo cmpnyInfo;
        public String orderNumber;
    }

    /**
     * Maps consultResult to the button state. 1 means still open, 2 refused, 3 accepted, 4
     * cancelled and 5 processed automatically by the system. Any other value leaves the buttons as
     * they were.
     */
    private void setConsultRecord(ConsultRecord consultRecord) {
        // The important hint is hidden by default. Only an open type 1 consult shows it again.
        importantHintText.setVisibility(View.GONE);
        if (consultRecord.consultResult == 1) {
            // For type 2 and above, the open consult can only be stopped, so refuse is disabled
            // and its label becomes a waiting notice.
            if (consultRecord.consultType >= 2) {
                refuseText.setText("等待对方处理");
                refuseText.setClickable(false);
                refuseText.setEnabled(false);
                agreeText.setText("停止协商");
                agreeText.setClickable(true);
                agreeText.setEnabled(true);
                buttomLayout.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
            } else {
                buttomLayout.setVisibility(View.VISIBLE);
                importantHintText.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
                refuseText.setText("拒绝");
                refuseText.setClickable(true);
                refuseText.setEnabled(true);
                agreeText.setText("接受");
                agreeText.setClickable(true);
                agreeText.setEnabled(true);
            }
        } else if (consultRecord.consultResult == 2) {
            refuseText.setText("已拒绝");
            refuseText.setClickable(false);
            refuseText.setEnabled(false);
            refuseText.setVisibility(View.VISIBLE);
            agreeText.setVisibility(View.GONE);
            buttomLayout.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        } else if (consultRecord.consultResult == 3) {
            refuseText.setVisibility(View.GONE);
            agreeText.setText("已接受");
            agreeText.setClickable(false);
            agreeText.setEnabled(false);
            agreeText.setVisibility(View.VISIBLE);
            buttomLayout.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        } else if (consultRecord.consultResult == 4) {
            refuseText.setText("已取消");
            refuseText.setClickable(false);
            refuseText.setEnabled(false);
            refuseText.setVisibility(View.VISIBLE);
            agreeText.setVisibility(View.GONE);
            buttomLayout.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        } else if (consultRecord.consultResult == 5) {
            refuseText.setText("系统已自动处理");
            refuseText.setClickable(false);
            refuseText.setEnabled(false);
            agreeText.setVisibility(View.GONE);
            refuseText.setVisibility(View.VISIBLE);
            buttomLayout.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        }

        debitMoneyText.setText("￥" + consultRecord.getConsultPay());

        // The actual amount is the freight minus the deduction. For example, freightRates 50000
        // and consultPay 12000 give 38000 before Wallet.format.
        actualMoneyText.setText("￥" + Wallet.format(freightRates - consultRecord.consultPay));

        // Types 1 to 4 are information-fee, deposit, unloading and receipt deductions. Any other
        // value leaves the previous text.
        if (consultRecord.consultType == 1) {
            typeText.setText("信息费扣款");
        } else if (consultRecord.consultType == 2) {
            typeText.setText("保证金扣款");
        } else if (consultRecord.consultType == 3) {
            typeText.setText("卸货扣款");
        } else if (consultRecord.consultType == 4) {
            typeText.setText("回单扣款");
        }

        // An empty reason keeps the existing text. An empty memo falls back to "无" (none).
        if (consultRecord.consultReason != null && !consultRecord.consultReason.equals("")) {
            reasonText.setText(consultRecord.consultReason);
        }
        if (consultRecord.consultOthersReason != null && !consultRecord.consultOthersReason.equals("")) {
            memoText.setText(consultRecord.consultOthersReason);
        } else {
            memoText.setText("无");
        }
        // Stores the shown record's code and type so that later accept or refuse requests refer to
        // this record.
        consultRecordCode = consultRecord.consultRecordCode;
        consultType = consultRecord.consultType;
        try {
            TimeStamp.newInstanceHaomiao(consultRecord.consultDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears old images first so that a reload does not duplicate them.
        imageLayout.removeAllViews();
        if (consultRecord.consultEvidenceUrls != null && consultRecord.consultEvidenceUrls.size() > 0) {
            imageHintText.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            // All click listeners share this one list, so every tap passes the full set, including
            // images added after that listener.
            final List<ImageBean> imageBeanList = new ArrayList<>();
            for (int i = 0; i < consultRecord.consultEvidenceUrls.size(); i++) {
                String url = consultRecord.consultEvidenceUrls.get(i);
                // Null URLs are skipped, so the list can be shorter than consultEvidenceUrls.
                if (url == null) continue;
                RoundedImageView image = new RoundedImageView(getActivity());
                // Placeholder 0 shows nothing while loading. Max width and height of 0 mean Volley
                // does not downscale.
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), url), ImageLoader.getImageListener(
                        image, 0, R.drawable.car_photo_image_fail), 0, 0);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenTool.dip2px(getActivity(), 170), DimenTool.dip2px(getActivity(), 155));
                params.setMargins(0, DimenTool.dip2px(getActivity(), 15), 0, 0);
                image.setLayoutParams(params);

                image.setCornerRadius(10f);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final ImageBean imageBean = new ImageBean();
                imageBean.isLocal = false;
                imageBean.url = url;
                final int index = imageBeanList.size();
                imageBeanList.add(imageBean);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                        intent.putParcelableArrayListExtra("imageBean", (ArrayList) imageBeanList);
                        intent.putExtra("index", index);
                        startActivity(intent);
                    }
                });
                imageLayout.addView(image);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
            imageHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by both requests. Once the fragment check passes, it closes the loading dialog and
     * shows a generic network toast.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (prodialog != null)
                    prodialog.dismiss();
                toastInfo("网络不佳,请稍后重试");
            }
        };
    }

    private class ConsultRecordCondition1 extends BaseRequestCondition {
        public String consultRecordCode;
    }

    private class ConsultRecordCondition extends BaseRequestCondition {
        public String orderNumber;
    }

    /**
     * type starts at -1 but is always overwritten before sending. Gson serializes private fields,
     * so all three reach the body.
     */
    private class RejectConsultRecordCondition extends BaseRequestCondition {
        private int type = -1;
        private String consultRecordCode;
        private int consultType;
    }

    public class RejectData {
        public int state;
        public String result;
        public String remark;
    }

    public static class ChuliConsultEvent {
        public String orderNumber;
    }

    /**
     * Otto subscriber. It reloads only when an order message names the consult code currently
     * shown.
     */
    @Subscribe
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
        if (event.orderMessage != null && consultRecordCode != null) {
            if (consultRecordCode.equals(event.orderMessage.consultRecordCode)) {
                getOrderConsultRecordByCode(consultRecordCode);
            }
        }
    }
}
