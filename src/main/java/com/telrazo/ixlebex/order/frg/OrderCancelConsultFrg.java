/*
 * Shows one cancellation consultation for an order and lets the current user reject, accept or
 * withdraw it. On view setup it takes the record from the launching intent, or else fetches it by
 * order number or by consultation code; every successful load goes through setConsultRecord, which
 * fills the views and the button states. The reject and accept clicks, and withdrawal through the
 * accept button, all post to one endpoint with a type code, guarded by a busy flag. Success posts
 * a ChuliConsultEvent and closes the screen, while a matching order message on the bus reloads the
 * record by code.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.makeramen.RoundedNetWorkImageView;
import com.ixlebex.telrazo.view.ScaleImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.ConsultRecord;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.frg_order_cancel_consult)
public class OrderCancelConsultFrg extends BaseFragment {

    /**
     * Record currently on screen. It is set from the intent extra or from a query response, and
     * jieshou reads it to decide between accept and withdraw.
     */
    private ConsultRecord assureOrderConsult;

    /**
     * Read from the "xiangqingstart" intent extra. When true, setConsultRecord hides the
     * order-details link.
     */
    private boolean xiangqingstart;

    /**
     * Busy flag that drops repeat clicks while a handling request is in flight. It is set in
     * chuliOrderConsult and cleared by the reject success listener and by the shared error
     * listener.
     */
    private boolean isDoingChuliOrderConsult = false;


    public static OrderCancelConsultFrg build() {
        return new OrderCancelConsultFrg_();
    }


    @ViewById(R.id.touxiang)
    RoundedNetWorkImageView touxiang;

    @ViewById(R.id.nameTV)
    TextView nameTV;

    @ViewById(R.id.liyou)
    TextView liyou;

    @ViewById(R.id.otherliyou)
    TextView otherliyou;

    @ViewById(R.id.dingdanhao)
    TextView dingdanhao;

    @ViewById(R.id.time)
    TextView time;

    @ViewById(R.id.zhaopian)
    LinearLayout zhaopian;

    @ViewById(R.id.zhaopiantv)
    LinearLayout zhaopiantv;

    @ViewById(R.id.zhifu_jine)
    TextView zhifu_jine;

    @ViewById(R.id.bottomLL)
    LinearLayout bottomLL;

    @ViewById(R.id.jujueButton)
    TextView jujueButton;

    @ViewById(R.id.jieshouButton)
    TextView jieshouButton;

    @ViewById(R.id.dingdanxiangqing)
    TextView dingdanxiangqing;



    /**
     * Code of the shown consultation. It is sent with handling requests and matched against
     * incoming order messages; setConsultRecord overwrites it with the loaded record's code.
     */
    private String consultRecordCode;
    /**
     * Order number used for the details screen and carried by ChuliConsultEvent. A record loaded
     * by order number leaves it as the intent gave it, while a record loaded by code replaces it.
     */
    private String orderNumber;
    /**
     * Reject sends type 0. With no consultation code yet, the click does nothing.
     */
    @Click(R.id.jujueButton)
    void jujue() {
        if (consultRecordCode != null) {
            chuliOrderConsult(0);
        }
    }

    @Click(R.id.jieshouButton)
    void jieshou() {
        // Needs both the code and a loaded record, because the choice of type depends on who
        // created the record.
        if (consultRecordCode != null && assureOrderConsult != null) {
            // the side that started the consultation can only withdraw it
            if ((userInfo.userType == UserInfo.USERTYPE_DRIVER && assureOrderConsult.createUser != null)
                    || (userInfo.userType == UserInfo.USERTYPE_DDGROUP && assureOrderConsult.createGroup != null)) {
                // Type 2 is the withdraw case. It matches the "停止协商" label that setConsultRecord
                // puts on this button for the creating side.
                chuliOrderConsult(2);
            } else {
                // Type 1 is accept, sent when the other side started the consultation.
                chuliOrderConsult(1);
            }
        }
    }

    /**
     * Only group users get the details screen, opened with state 7 and the order number. The
     * current activity is then finished, so the details screen replaces this one instead of
     * stacking on it.
     */
    @Click(R.id.dingdanxiangqing)
    void xiangqing() {
        if (this.getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
            Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
            intent.putExtra("state", 7);

            intent.putExtra("orderNumber", orderNumber);
            startActivity(intent);
            getActivity().finish();
        }
    }


    /**
     * Loading dialog shared by all three requests. Each success listener and the error listener
     * dismiss it.
     */
    private LoadingDialog prodialog;
    /**
     * The user's type decides the button rules and which party's name and logo are shown. Any
     * value already set is kept, and afterView falls back to getUserInfo().
     */
    UserInfo userInfo;

    /**
     * The source of the record is chosen in order: a parcelable record in the intent is used
     * directly, then an order number triggers the detail query, then a consultation code triggers
     * the code query. With none of the three, nothing loads and the views keep their layout
     * defaults.
     */
    @AfterViews
    public void afterView() {
        if (userInfo == null)
            userInfo = getUserInfo();

        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        consultRecordCode = getActivity().getIntent().getStringExtra("consultRecordCode");
        assureOrderConsult = getActivity().getIntent().getParcelableExtra("assureOrderConsult");
        xiangqingstart = getActivity().getIntent().getBooleanExtra("xiangqingstart", false);

        if (assureOrderConsult == null) {
            if (orderNumber != null) {
                getOrderConsultRecordByOrderNumber(orderNumber);
            } else {
                if (consultRecordCode != null) {
                    getOrderConsultRecordByCode(consultRecordCode);
                }
            }
        } else {
            setConsultRecord(assureOrderConsult);
            // The code and order number are taken from the passed record, so later handling and
            // navigation use the record's values over any separate extras.
            consultRecordCode = assureOrderConsult.consultRecordCode;
            orderNumber = assureOrderConsult.orderNumber;
        }
    }

    /**
     * Posts the handling request with type 0 (reject), 1 (accept) or 2 (withdraw). The busy flag
     * stays set until the reject success listener or the error listener clears it, so a second
     * click before then sends nothing.
     */
    private void chuliOrderConsult(final int type) {
        if (!isDoingChuliOrderConsult) {
            // The dialog is dismissed and then shown, so an already open dialog is reset and not
            // stacked.
            if (prodialog != null) {
                prodialog.dismiss();
            }
            if (prodialog != null && !prodialog.isShowing()) {
                prodialog.show();
            }
            isDoingChuliOrderConsult = true;
            String url = HttpTool.URL + "/assureOrder/rejectConsult";
            final RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            // A success response goes to RequestRejectOkListener. A failure goes to the same error
            // listener the two queries use.
            final StringRequest request = new StringRequest(Request.Method.POST, url, RequestRejectOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBody builds the JSON body each time it is called. The session ID is read
                    // at that moment, not when the request object is created.
                    RejectConsultRecordCondition condition = new RejectConsultRecordCondition();
                    condition.consultRecordCode = OrderCancelConsultFrg.this.consultRecordCode;
                    condition.type = type;
                    condition.session = updateUserSession();
                    String json = new Gson().toJson(condition);
                    byte[] con = null;
                    try {
                        con = json.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return con;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=utf-8";
                }

                @Override
                public String updateUserSession() {
                    UserInfo userInfo = OrderCancelConsultFrg.this.getUserInfo();
                    return userInfo.sessionID;
                }
            };
            // Timeout of 4000 ms with zero retries, so a slow handling request is reported as an
            // error instead of being sent a second time.
            request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
            // Tagged with the fragment, so requests from this screen can be found by tag in the
            // queue.
            request.setTag(this);
            queue.add(request);
        }
    }

    /**
     * Fetches one record by consultation code. This runs on first load when only a code was
     * passed, and again when a matching order message arrives.
     */
    private void getOrderConsultRecordByCode(final String consultRecordCode) {
        if (prodialog != null) {
            prodialog.dismiss();
        }
        if (prodialog != null && !prodialog.isShowing()) {
            prodialog.show();
        }
        String url = HttpTool.URL + "/assureOrder/consultRecordQueryByCode";
        final RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        final StringRequest request = new StringRequest(Request.Method.POST, url, RequestCodeOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is a ConsultRecordCondition1: the code plus the current session ID.
                ConsultRecordCondition1 condition = new ConsultRecordCondition1();
                condition.consultRecordCode = consultRecordCode;
                condition.session = updateUserSession();
                String json = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = OrderCancelConsultFrg.this.getUserInfo();
                return userInfo.sessionID;
            }
        };
        // 4000 ms timeout and no retries. The backoff multiplier is 1, unlike the 0 used for the
        // handling request.
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1));
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Fetches the full order detail by order number. The consultation record sits nested inside
     * the response.
     */
    private void getOrderConsultRecordByOrderNumber(final String orderNumber) {
        if (prodialog != null) {
            prodialog.dismiss();
        }
        if (prodialog != null && !prodialog.isShowing()) {
            prodialog.show();
        }
        String url = HttpTool.URL + "/assureOrder/assureOrderDetail";
        final RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        // Unlike the code query, the success path of this request leaves orderNumber unchanged.
        final StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                ConsultRecordCondition condition = new ConsultRecordCondition();
                condition.orderNumber = orderNumber;
                condition.session = updateUserSession();
                String json = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = OrderCancelConsultFrg.this.getUserInfo();
                return userInfo.sessionID;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1));
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Parses the order-detail response as Result<Assure> and shows
     * result.data.assureOrderDTO.consultRecord. Status 20 or 21 hands the request to
     * SessionHelper. Any other non-zero status toasts the server message, and a malformed body is
     * only logged.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // When isNull() is true, the response is ignored entirely, including the dialog
                // dismissal.
                if (!isNull()) {
                    if (prodialog != null) {
                        prodialog.dismiss();
                    }
                    try {
                        Result<Assure> result;
                        Gson gson = new Gson();
                        result = gson.fromJson(response, new TypeToken<Result<Assure>>() {
                        }.getType());
                        if (result.resultStatus == 0 && result.data != null) {
                            // Kept in the field so jieshou can check which side created the
                            // record. setConsultRecord handles a null record by hiding the details
                            // link.
                            assureOrderConsult = result.data.assureOrderDTO.consultRecord;
                            setConsultRecord(assureOrderConsult);
                        } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.message);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    /**
     * Parses Result<ConsultRecord> from the code query. On success it also adopts the record's
     * order number, which the details link and the success event need.
     */
    private StringRequest.MyListener<String> RequestCodeOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (!isNull()) {
                    if (prodialog != null) {
                        prodialog.dismiss();
                    }
                    try {
                        Result<ConsultRecord> result;
                        Gson gson = new Gson();
                        result = gson.fromJson(response, new TypeToken<Result<ConsultRecord>>() {
                        }.getType());
                        if (result.resultStatus == 0 && result.data != null) {
                            assureOrderConsult = result.data;
                            orderNumber = result.data.orderNumber;
                            setConsultRecord(assureOrderConsult);
                        } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.message);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Handles the response to a reject, accept or withdraw request. Status 0 toasts "操作成功",
     * schedules a ChuliConsultEvent and finishes the activity.
     */
    private Response.Listener<String> RequestRejectOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Cleared before the isNull() check, so the flag is released even when the
                // response is otherwise ignored.
                isDoingChuliOrderConsult = false;
                if (!isNull()) {
                    if (prodialog != null) {
                        prodialog.dismiss();
                    }
                    try {
                        Result<Object> result;
                        Gson gson = new Gson();
                        result = gson.fromJson(response, new TypeToken<Result<Object>>() {
                        }.getType());
                        if (result.resultStatus == 0) {
                            toastInfo("操作成功");
                            final ChuliConsultEvent updateEvent = new ChuliConsultEvent();
                            updateEvent.orderNumber = orderNumber;
                            // The Handler binds to the current thread's looper, here the thread
                            // Volley delivers responses on. The event is posted 500 ms later,
                            // after finish() has already run, and carries the order number current
                            // at success time.
                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BusProvider.getInstance().post(updateEvent);
                                }
                            }, 500);
                            getActivity().finish();
                        } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.message);
                        }
                    } catch (JsonSyntaxException e) {
                        // With an unparseable reply, the outcome on the server is unknown, so the
                        // user is told to check later instead of getting a retry prompt.
                        toastInfo("处理结果未知,请稍后查看");
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Body for the order-detail query: the order number plus the base condition fields, where the
     * session is set.
     */
    private class ConsultRecordCondition extends BaseRequestCondition {
        public String orderNumber;
    }

    /**
     * Body for the code query.
     */
    private class ConsultRecordCondition1 extends BaseRequestCondition {
        public String consultRecordCode;
    }

    /**
     * Body for the handling request. The type starts at -1 and is always overwritten with 0, 1 or
     * 2 before it is serialized.
     */
    private class RejectConsultRecordCondition extends BaseRequestCondition {
        public String consultRecordCode;
        public int type = -1;
    }

    /**
     * Fills every view from one record. A null record only hides the details link. consultResult
     * picks the button layout: 1 means the consultation is open, and 2, 3 and 4 show the final
     * states labelled rejected, accepted and cancelled. Any other value leaves the buttons as they
     * were.
     */
    private void setConsultRecord(ConsultRecord consultRecord) {
        if (consultRecord == null) {
            dingdanxiangqing.setVisibility(View.GONE);
        } else {
            if (consultRecord.consultResult == 1) {
                // The creating side is recognised when a driver record has createUser, or a group
                // record has createGroup. That side can only wait or withdraw, and the same test
                // in jieshou selects type 2.
                if ((userInfo.userType == UserInfo.USERTYPE_DRIVER && consultRecord.createUser != null)
                        || (userInfo.userType == UserInfo.USERTYPE_DDGROUP && consultRecord.createGroup != null)) {
                    jujueButton.setText("等待对方处理");
                    jujueButton.setClickable(false);
                    jujueButton.setEnabled(false);
                    jieshouButton.setText("停止协商");
                    jieshouButton.setClickable(true);
                    jieshouButton.setEnabled(true);

                } else {
                    jujueButton.setText("拒绝");
                    jujueButton.setClickable(true);
                    jujueButton.setEnabled(true);
                    jieshouButton.setText("接受");
                    jieshouButton.setClickable(true);
                    jieshouButton.setEnabled(true);
                }
            } else if (consultRecord.consultResult == 2) {

                jujueButton.setText("已拒绝");
                jujueButton.setClickable(false);
                jujueButton.setEnabled(false);
                jieshouButton.setVisibility(View.GONE);

            } else if (consultRecord.consultResult == 3) {
                jujueButton.setVisibility(View.GONE);
                jieshouButton.setText("已接受");
                jieshouButton.setClickable(false);
                jieshouButton.setEnabled(false);
            } else if (consultRecord.consultResult == 4) {
                jujueButton.setText("已取消");
                jujueButton.setClickable(false);
                jujueButton.setEnabled(false);
                jieshouButton.setVisibility(View.GONE);

            }

            SpannableString ss;
            // createGroup decides the payment direction. A group-created consultation has the
            // company pay the deposit to the driver, and otherwise the driver pays the information
            // fee to the company.
            if (consultRecord.createGroup != null) {
                ss = new SpannableString("1.企业赔付保证金" + consultRecord.getConsultPay() + "元给司机\n2.司机无需赔偿信息费");
            } else {
                ss = new SpannableString("1.司机赔付信息费" + consultRecord.getConsultPay() + "元给企业\n2.企业无需赔偿放空保证金");
            }
            // highlight the amount that follows the 9-character prefix
            ss.setSpan(new ForegroundColorSpan(0xfff47f02), 9, String.valueOf(consultRecord.getConsultPay()).length() + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Worked example: a consult pay of 150 gives the three-character string "150", so
            // characters 9 to 12 are coloured orange, exactly the amount.
            zhifu_jine.setText(ss);
            if (xiangqingstart) {
                dingdanxiangqing.setVisibility(View.GONE);
            } else {
                dingdanxiangqing.setVisibility(View.VISIBLE);
            }
            String name;
            String userLogo;

            // A driver sees the group side, taken from the creator if it is a group and otherwise
            // from the target group. Any other user type sees the user side in the same way.
            if (userInfo.userType == UserInfo.USERTYPE_DRIVER) {
                if (consultRecord.createGroup != null) {
                    name = consultRecord.createGroup.groupName;
                    userLogo = consultRecord.createGroup.groupLogoURL;
                } else {
                    name = consultRecord.targetGroup.groupName;
                    userLogo = consultRecord.targetGroup.groupLogoURL;
                }
            } else {
                if (consultRecord.createUser != null) {
                    name = consultRecord.createUser.userName;
                    userLogo = consultRecord.createUser.userLogo;
                } else {
                    name = consultRecord.targetUser.userName;
                    userLogo = consultRecord.targetUser.userLogo;
                }
            }

            nameTV.setText(name);
            // An empty or missing logo URL falls back to the local dispatch logo on a circle
            // background. The network path uses the same logo as its default and error image.
            if (userLogo != null && !userLogo.equals("")) {
                touxiang.setDefaultImageResId(R.drawable.dispatch_logo);
                touxiang.setErrorImageResId(R.drawable.dispatch_logo);
                touxiang.setImageUrl(Rop.getSmallUrl(getActivity(), userLogo), BaseVolley.getImageLoader(getActivity()));

            } else {
                touxiang.setImageResource(R.drawable.dispatch_logo);
                touxiang.setBackgroundResource(R.drawable.background_circle);
            }

            // Empty reasons leave the existing text untouched. Because the views are reused on
            // reload, an older reason can remain when a reloaded record has none.
            if (consultRecord.consultReason != null && !consultRecord.consultReason.equals("")) {
                liyou.setText("理由:\n" + consultRecord.consultReason);
            }
            if (consultRecord.consultOthersReason != null && !consultRecord.consultOthersReason.equals("")) {
                otherliyou.setText("其他:" + consultRecord.consultOthersReason);
            }

            dingdanhao.setText("运单号:" + consultRecord.orderNumber);
            // Re-synced here, so a code from the intent is replaced by the loaded record's code.
            consultRecordCode = consultRecord.consultRecordCode;
            TimeStamp stamp = null;
            try {
                // The date is read through TimeStamp.newInstanceHaomiao. Any exception leaves
                // stamp null, and the field then shows "时间未知".
                stamp = TimeStamp.newInstanceHaomiao(consultRecord.consultDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stamp != null) {
                time.setText(stamp.toStringBySimple());
            } else {
                time.setText("时间未知");
            }
            // Cleared first so a reload does not append a second set of photos.
            zhaopian.removeAllViews();
            if (consultRecord.consultEvidenceUrls != null && consultRecord.consultEvidenceUrls.size() > 0) {
                zhaopiantv.setVisibility(View.VISIBLE);

                final List<ImageBean> imageBeanList = new ArrayList<>();
                // Null URLs are skipped, so no view or ImageBean is made for them.
                for (int i = 0; i < consultRecord.consultEvidenceUrls.size(); i++) {
                    String url = consultRecord.consultEvidenceUrls.get(i);
                    if (url != null) {
                        ScaleImageView image = new ScaleImageView(getActivity());
                        // Loads the small-size image into the view with no placeholder and a
                        // failure drawable, at no maximum width or height.
                        BaseVolley.getImageLoader(getActivity()).get(Rop.getSmallUrl(getActivity(), url),
                                ImageLoader.getImageListener(image, 0,
                                        R.drawable.car_photo_image_fail), 0, 0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, DimenTool.dip2px(getActivity(), 15), 0, 0);

                        image.setLayoutParams(params);
                        ImageBean imageBean = new ImageBean();
                        imageBean.isLocal = false;
                        imageBean.url = url;
                        // The index counts only non-null URLs. For URLs [a, null, b], b gets index
                        // 1, which matches its position in imageBeanList.
                        final int index = imageBeanList.size();
                        imageBeanList.add(imageBean);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                                // Every click listener shares the same list. By the time any photo
                                // can be tapped, the loop has finished filling it.
                                intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
                                // Each photo opens the viewer at the photo that was tapped.
                                intent.putExtra("index", index);
                                startActivity(intent);
                            }
                        });
                        zhaopian.addView(image);
                    }
                }

            } else {
                zhaopiantv.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Error listener shared by all three requests. It clears the busy flag even when a query
     * fails, then dismisses the dialog and shows a network toast if isNull() is false.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isDoingChuliOrderConsult = false;
                if (!isNull()) {
                    if (prodialog != null) {
                        prodialog.dismiss();
                    }
                    toastInfo("网络不佳,请稍后重试");
                }
            }
        };
    }

    /**
     * Otto subscriber. An order message whose consultRecordCode matches the shown record triggers
     * a reload by code, so a change made by the other side appears here.
     */
    @Subscribe
    public void receiveMessage(final OrderTipProgressor.OrderMessageEvent event) {
        if (event.orderMessage != null && consultRecordCode != null && consultRecordCode.equals(event.orderMessage.consultRecordCode)) {
            getOrderConsultRecordByCode(consultRecordCode);
        }
    }


    /**
     * Posted on the bus 500 ms after a successful handling response, carrying the order number of
     * the handled consultation.
     */
    public static class ChuliConsultEvent {
        public String orderNumber;
    }


    public class RejectData {
        public String remark;
        public String result;
        public int state;
    }

    /**
     * Shape of the order-detail response data that Gson fills. Of its fields, only assureOrderDTO
     * is read in this screen.
     */
    public class Assure {
        public AssureOrder assureOrderDTO;
        public DDCompanyInfo cmpnyInfo;
        public Group groupRspDTO;
        public GoodsInfo stockRspDTO;
        public UserInfo userRspDTO;
        public Vehicle vehicleRspDTO;
        public String orderNumber;
    }

}
