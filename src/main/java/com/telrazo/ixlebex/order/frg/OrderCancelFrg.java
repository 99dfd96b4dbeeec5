/*
 * Collects a cancel-consultation for an assure order and posts it to the server. afterView reads
 * the order from the activity intent, fills the three reason labels, limits the free-text reason
 * and embeds an AddImageFrg for evidence pictures. submit validates the amount and the chosen
 * reasons; it either sends directly or first shows a KoukuanDialog, whose confirmation comes back
 * through the bus. The send path runs proessImage on a background thread when images exist, then
 * orderConsult zips the files and posts a multipart request. requestOk handles the reply, and
 * isDoingOrderConsult prevents overlapping sends.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.me.frg.AddImageFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.KoukuanDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.ixlebex.bean.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_order_cancel)
public class OrderCancelFrg extends BaseFragment {
    @ViewById(R.id.choice1)
    ImageView choiceImage1;
    @ViewById(R.id.choice2)
    ImageView choiceImage2;
    @ViewById(R.id.choice3)
    ImageView choiceImage3;
    @ViewById(R.id.otherReason1)
    TextView otherReasonText1;
    @ViewById(R.id.otherReason2)
    TextView otherReasonText2;
    @ViewById(R.id.otherReason3)
    TextView otherReasonText3;
    @ViewById(R.id.otherReason)
    EditText otherReasonEdit;
    @ViewById(R.id.limitCount)
    TextView limitText;
    @ViewById(R.id.money)
    EditText moneyEdit;
    /**
     * Loading indicator shown while sending; every failure and reply path dismisses it.
     */
    LoadingDialog dialog;

    @ViewById(R.id.payLayout)
    LinearLayout payLayout;

    AssureOrder assureOrder;

    /**
     * Each selected preset reason as sent to the server; the empty string means not selected,
     * which submit uses to require at least one choice.
     */
    String otherReason1 = "";
    String otherReason2 = "";
    String otherReason3 = "";
    private PayPwdPop pop;
    String payPassword;
    /**
     * Image entries taken from AddImageFrg; pathList holds the file paths actually zipped and
     * uploaded, and they are deleted after a successful reply.
     */
    List<ImageBean> urls;
    List<String> pathList;

    AddImageFrg addImageFrg;

    /**
     * Archive of the evidence images; its name is fixed once per afterView, so every send from
     * this screen reuses the same path.
     */
    public File zipFile;
    String zipFilePath;
    @ViewById(R.id.peifu_jine)
    TextView peifu_jine;
    /**
     * Trimmed amount text captured by submit and reused by the bus handlers when they send.
     */
    private String money;

    /**
     * Set while a request is in flight; reset by the success listener, the error listener and the
     * zip failure paths.
     */
    private boolean isDoingOrderConsult = false;

    public static OrderCancelFrg build() {
        return new OrderCancelFrg_();
    }

    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("提交数据中...");
        urls = new ArrayList<ImageBean>();
        pathList = new ArrayList<>();

        moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The order must arrive as the "assureOrder" parcelable extra; the money field and
        // payLayout are shown only when its emptyMargin is positive.
        assureOrder = getActivity().getIntent().getParcelableExtra("assureOrder");
        if (assureOrder != null){
            if (assureOrder.emptyMargin <= 0){
                moneyEdit.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
            }else {
                moneyEdit.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
            }
        }

        otherReasonText1.setText("货主临时取消发货");
        otherReasonText2.setText("装货时间发生改变");
        otherReasonText3.setText("货物改变，与车辆类型不符");

        if (assureOrder != null)
        {
            peifu_jine.setText("（放空保证金" + assureOrder.getEmptyMargin() + "元）");

        }

        // Counts trimmed characters; past 140 the text is cut to the first 140 and the cursor
        // moved to the end, which fires this callback again and shows "140/140".
        otherReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = otherReasonEdit.getText().toString().trim();
                if (content.length() <= 140) {
                    limitText.setText(content.length() + "/140");
                } else {
                    otherReasonEdit.setText(content.substring(0, 140));
                    otherReasonEdit.setSelection(140);
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Millisecond timestamp keeps the name distinct between screen instances; the file is
        // written only in orderConsult.
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);

        // Evidence picker with a limit of 5 images, placed into addImageLayout.
        addImageFrg = AddImageFrg.build("证据", 5);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.addImageLayout, addImageFrg);
        ft.commit();
    }

    @Click(R.id.choice1)
    public void choice1() {
        if (choiceImage1.isSelected()) {
            choiceImage1.setSelected(false);
            otherReason1 = "";
        } else {
            choiceImage1.setSelected(true);
            // Reasons one and two end with a comma and reason three does not, so the concatenation
            // in orderConsult reads, for choices 1 and 3, "text1,text3".
            otherReason1 = otherReasonText1.getText().toString() + ",";
        }
    }

    @Click(R.id.choice2)
    public void choice2() {
        if (choiceImage2.isSelected()) {
            choiceImage2.setSelected(false);
            otherReason2 = "";
        } else {
            choiceImage2.setSelected(true);
            otherReason2 = otherReasonText2.getText().toString() + ",";
        }
    }

    @Click(R.id.choice3)
    public void choice3() {
        if (choiceImage3.isSelected()) {
            choiceImage3.setSelected(false);
            otherReason3 = "";
        } else {
            choiceImage3.setSelected(true);
            otherReason3 = otherReasonText3.getText().toString();
        }
    }

    /**
     * The row areas forward to the same toggles as the check images, so either tap flips the
     * selection.
     */
    @Click(R.id.chooseReasonOne)
    public void chooseReasonOne() {
        choice1();
    }

    @Click(R.id.chooseReasonTwo)
    public void chooseReasonTwo() {
        choice2();
    }

    @Click(R.id.chooseReasonThree)
    public void chooseReasonThree() {
        choice3();
    }

    @Click(R.id.submit)
    public void submit() {
        // Hides the keyboard before validation so toasts and dialogs are not covered.
        if(softKeyIsOpen())
        {
            closeSoftKey();
        }

        money = moneyEdit.getText().toString().trim();
        // An amount is required only when the field is visible and the order has a positive
        // emptyMargin.
        if (moneyEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(money) && assureOrder.emptyMargin > 0) {
            toastInfo("赔付金额不能为空");
        } else {
            long money2 = 0L;
            if (!TextUtils.isEmpty(money) && moneyEdit.getVisibility() == View.VISIBLE) {
                try {
                    // Amounts are scaled by 10000 and rounded, e.g. "12.5" becomes 125000, and
                    // then compared with informationfees for drivers and emptyMargin for the
                    // DDGROUP user type.
                    money2 = Math.round(Double.valueOf(money)*10000);
                    if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER && money2 > assureOrder.informationfees)
                    {
                        toastInfo("输入金额不能大于信息费");
                        return;
                    }

                    if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP && money2 > assureOrder.emptyMargin)
                    {
                        toastInfo("输入金额不能大于保证金");
                        return;
                    }

                } catch (NumberFormatException e) {
                    toastInfo("请输入正确的金额");
                    e.printStackTrace();
                }
            }
            if (otherReason1.equals("") && otherReason2.equals("") && otherReason3.equals("")) {
                toastInfo("请选择协商理由");
            }
            else {

                // With no margin and no information fee there is nothing to deduct, so the request
                // is sent at once; otherwise the KoukuanDialog shows the totals, the amount and
                // the chosen reasons joined by spaces, and the send waits for
                // response2KoukuanDialogClickEvent.
                if (assureOrder.emptyMargin == 0L && assureOrder.informationfees == 0L)
                {
                    dialog.show();

                    // Images present need processing off the main thread first; with none,
                    // pathList is reset so no stale file is attached.
                    urls = addImageFrg.getImagePathList();
                    if (urls != null && urls.size() > 0) {
                        proessImage(urls);
                    }else {
                        pathList = new ArrayList<>();
                        String otherReason = otherReasonEdit.getText().toString().trim();
                        orderConsult(money, otherReason, payPassword);
                    }

                }else {

                    KoukuanDialog quxiaoYundanDialog = MyCustomDialogFactory.createKoukuanDialog(getActivity(), 1);
                    quxiaoYundanDialog.setTotalMoney(assureOrder.emptyMargin);
                    quxiaoYundanDialog.setMoney(money2);
                    StringBuilder reason = new StringBuilder();
                    if (choiceImage1.isSelected()) {
                        reason.append(otherReasonText1.getText()).append(" ");
                    }
                    if (choiceImage2.isSelected()) {
                        reason.append(otherReasonText2.getText()).append(" ");
                    }
                    if (choiceImage3.isSelected()) {
                        reason.append(otherReasonText3.getText());
                    }
                    quxiaoYundanDialog.setReason(reason.toString());
                    quxiaoYundanDialog.show();
                }
            }
        }
    }

    @Subscribe
    public void response2KoukuanDialogClickEvent(KoukuanDialog.KoukuanDialogClickEvent event) {
        if (event.isPositive) {
            urls = addImageFrg.getImagePathList();
            if (urls != null && urls.size() > 0) {
                proessImage(urls);
            }else {
                pathList = new ArrayList<>();
                String otherReason = otherReasonEdit.getText().toString().trim();
                orderConsult(money, otherReason, payPassword);
            }
        }
    }

    @Subscribe
    public void checkPwdEvent(CheckPayPwdService.CheckEvent event) {
        if (event.isSuccess) {
            urls = addImageFrg.getImagePathList();
            if (urls != null && urls.size() > 0) {
                proessImage(urls);
            }else {
                pathList = new ArrayList<>();
                String otherReason = otherReasonEdit.getText().toString().trim();
                orderConsult(money, otherReason, payPassword);
            }
        } else {
            dialog.dismiss();
            toastInfo(event.msg);
        }
    }

    /**
     * Runs on a background thread; local images are passed through BitmapUtil.getAuthFile with 90
     * and the returned path is kept, while other entries keep their path as is.
     */
    @Background
    public void proessImage(List<ImageBean> imageBeanList)
    {
        pathList = new ArrayList<>();
        for (int i = 0; i < imageBeanList.size(); i++) {
            if (imageBeanList.get(i).isLocal) {
                String newpath = BitmapUtil.getAuthFile(getActivity(), imageBeanList.get(i).path, 90);
                pathList.add(newpath);
            } else {
                pathList.add(imageBeanList.get(i).path);
            }
        }

        // orderConsult touches views and the request queue, so it is posted back to the main
        // looper; the amount is read again from moneyEdit here rather than from the money field.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String money = moneyEdit.getText().toString().trim();
                String otherReason = otherReasonEdit.getText().toString().trim();
                orderConsult(money, otherReason, payPassword);
            }
        });
    }

    public void orderConsult(String money, String otherReason, String payPassword) {

        // A second call while a request is outstanding returns without doing anything.
        if (!isDoingOrderConsult)
        {
            isDoingOrderConsult = true;
            String url = HttpTool.URL + "/assureOrder/assureOrderConsultCreate";
            // Drops any archive left from an earlier attempt so the zip is rebuilt from the
            // current pathList.
            zipFile.delete();
            if (!(zipFile.length() > 0)) {
                if (pathList != null && pathList.size() > 0) {
                    List<File> listFiles = new ArrayList<File>();
                    for (String p : pathList) {
                        listFiles.add(new File(p));
                    }
                    try {
                        ZipUtil.zipFiles(listFiles, zipFile);
                        // Archives of 20 MB (20,971,520 bytes) or more are refused; the flag is
                        // reset, the dialog dismissed and the file removed so the user can retry
                        // with fewer images.
                        if (zipFile.length() >= 20 * 1024 * 1024) {
                            toastInfo("您选择的文件过大请适当的删除某些图片");
                            isDoingOrderConsult = false;
                            dialog.dismiss();
                            zipFile.delete();
                            return;
                        }
                        zipFilePath = zipFile.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                        toastInfo("图片处理失败，请重试");
                        isDoingOrderConsult = false;
                        dialog.dismiss();
                        zipFile.delete();
                        return;
                    }
                }
            }
            // All fields travel as query parameters on the POST URL; only the two reason texts are
            // URL-encoded.
            url = url + "?consultReq.orderNumber=" + assureOrder.orderNumber;
            url = url + "&consultReq.session=" + getUserInfo().sessionID;
            url = url + "&consultReq.appcode=" + HttpTool.APP_CODE;
            if (TextUtils.isEmpty(money)) {
                url = url + "&consultReq.consulMoeny=" + 0;
            } else {
                // The same 10000 scaling as in submit, so "3" is sent as 30000; an empty amount is
                // sent as 0.
                url = url + "&consultReq.consulMoeny=" + Math.round(Double.valueOf(money) * 10000);
            }
            try {
                url = url + "&consultReq.consultReason=" + URLEncoder.encode(otherReason1 + otherReason2 + otherReason3, "utf-8");
                url = url + "&consultReq.consultOthersReason=" + URLEncoder.encode(otherReason, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = url + "&consultReq.payPassword=" + payPassword;

            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            MultiPartRequest<String> request = new MultiPartRequest<String>(Request.Method.POST, url, RequestOkListener2(),
                    RequestErrorListener()) {
                @Override
                protected Response<String> parseNetworkResponse(
                        NetworkResponse response) {
                    String parsed;
                    try {
                        // Decodes the body with the charset from the response headers, falling
                        // back to the platform default when that charset is unsupported.
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        parsed = new String(response.data);
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Each request carries the client header map built by ClientInfo for the
                    // current activity.
                    return ClientInfo.build(OrderCancelFrg.this.getActivity()).getHeadMap();
                }
            };
            // The archive is attached only when it was written and there were paths to zip, so a
            // text-only consultation posts no file part.
            if (zipFile.exists() && zipFile.length() > 0 && pathList != null && pathList.size() > 0) {
                request.addFile("consultReq.file", zipFilePath);
            }
            // 120 second timeout with no retries and no backoff, so an upload is never sent twice
            // by Volley.
            request.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 0f));
            // Tagging with this fragment lets queued requests be matched to it by tag.
            request.setTag(this);
            queue.add(request);
        }

    }

    private Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag allows the user to submit again after a network failure; the
                // raw error text is shown only in develop builds.
                isDoingOrderConsult = false;
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳");
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        // Forwards the reply to requestOk while isNull() is false; unlike RequestOkListener2 it
        // leaves isDoingOrderConsult unchanged.
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (!isNull()) {
                    requestOk(response, request);
                }
            }
        };
    }

    private MultiPartRequest.MyListener<String> RequestOkListener2() {
        return new MultiPartRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, MultiPartRequest request) {
                // The flag is cleared before the isNull() check so the guard is released even if
                // the reply is not handled.
                isDoingOrderConsult = false;
                if (!isNull()) {
                    requestOk(response, request);
                }
            }
        };

    }

    public void requestOk(String response, Request request) {
        if (!isNull()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                Result result = new Gson().fromJson(response, Result.class);
                // Status 0 is success: the archive and every existing file in pathList are
                // deleted, then the activity finishes with result code 111.
                if (result.resultStatus == 0) {
                    Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    for (int i = 0; i < pathList.size(); i++) {
                        if (pathList.get(i) != null) {
                            File file = new File(pathList.get(i));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    getActivity().setResult(111);
                    getActivity().finish();
                } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                    // Statuses 20 and 21 hand the request to SessionHelper to refresh the session;
                    // no toast is shown in that case.
                    SessionHelper.init(getActivity()).updateSession(request);
                } else {
                    toastInfo(result.message);
                }
            } catch (JsonSyntaxException e) {
                // A reply that is not valid JSON shows a message only in develop builds; otherwise
                // it is only logged.
                if (MyApp.isDevelop) {
                    toastInfo("协商json解析失败");
                }
                e.printStackTrace();
            }
        }
    }
}
