/*
 * Collects a deduction claim against an assured order and posts it as a multipart request: an
 * amount, up to three preset reasons, a free-text reason and evidence images. afterView reads the
 * order, consult type and fee records from the activity intent. submit checks the amount against
 * the matching fee and shows a confirmation dialog. Either the dialog's positive click or a
 * successful password-check event, both received through Otto, leads to orderConsult; when images
 * were picked, proessImage runs first on a background thread. requestOk handles the server reply
 * and, on success, deletes the temporary zip and image files and finishes the activity.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.me.frg.AddImageFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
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

@EFragment(R.layout.frg_credit_order_cancel)
public class CreditOrderCancelFrg extends BaseFragment {
    @ViewById(R.id.limitCount)
    TextView limitText;
    @ViewById(R.id.money)
    EditText moneyEdit;
    @ViewById(R.id.consultTypeTV)
    TextView consultTypeTV;

    @ViewById(R.id.choice1)
    ImageView choiceImage1;
    @ViewById(R.id.choice2)
    ImageView choiceImage2;
    @ViewById(R.id.choice3)
    ImageView choiceImage3;

    @ViewById(R.id.otherReason)
    EditText otherReasonEdit;
    @ViewById(R.id.otherReason1)
    TextView otherReasonText1;
    @ViewById(R.id.otherReason2)
    TextView otherReasonText2;
    @ViewById(R.id.otherReason3)
    TextView otherReasonText3;

    private AssureOrder assureOrder;
    private PayPwdPop pop;
    String payPassword;
    int consultType;
    private GoodsInfo stockInfo;
    /**
     * These are fees read from the pay records, in the same units as the entered amount times
     * 10000. -1 means the record was not found, and submit does nothing while either value is
     * still -1.
     */
    private long deliveryFee = -1, depositFee = -1;
    /**
     * These preset reason texts are concatenated into consultReason. choice1 and choice2 store
     * their label plus a trailing comma, and choice3 stores the bare label. An unselected choice
     * stays empty, so the concatenation skips it.
     */
    String otherReason1 = "", otherReason2 = "", otherReason3 = "";

    LoadingDialog dialog;

    AddImageFrg  addImageFrg;

    List<ImageBean> urls;
    List<String> pathList;

    /**
     * The archive path is fixed once in afterView from the current time, so every submit from this
     * screen rebuilds the same file.
     */
    public File zipFile;
    String zipFilePath;


    /**
     * The fields match the consultReq.* parameter names that orderConsult writes into the URL and
     * the multipart body.
     */
    public class OrderConsult extends BaseRequestCondition {
        String orderNumber;      //订单号
        int consultType;         //询问类型
        long consulMoeny;        //询问金额
        String consultReason;    //询问理由
        String consultOthersReason; //其他理由
        String payPassword;      //支付密码
    }


    public static CreditOrderCancelFrg build() {
        return new CreditOrderCancelFrg_();
    }


    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("提交数据中...");
        urls = new ArrayList<>();
        pathList = new ArrayList<>();

        moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The order, consult type and stock info all come from the launching intent. consultType
        // defaults to 0, which matches neither label branch below, and submit's fee check only
        // bounds types 3 and 4.
        assureOrder = getActivity().getIntent().getParcelableExtra("assureOrder");
        consultType = getActivity().getIntent().getIntExtra("consultType", 0);
        stockInfo = getActivity().getIntent().getParcelableExtra("stockInfo");
        initFee(stockInfo);

        if (consultType == 3) {
            otherReasonText1.setText("货物损耗");
            otherReasonText2.setText("到货数量不符");
            otherReasonText3.setText("到货品项不符");
            consultTypeTV.setText("卸货款");
        } else if (consultType == 4) {
            otherReasonText1.setText("回单丢失");
            otherReasonText2.setText("回单损坏");
            otherReasonText3.setText("回单未能及时收到");
            consultTypeTV.setText("回单款");
        }

        otherReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed and capped at 140 characters. The setText call re-enters
                // this watcher, which then sees exactly 140 characters and sets the counter to
                // 140/140. The count is taken after trim, so leading and trailing spaces are not
                // counted.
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
            public void afterTextChanged(Editable s) {

            }
        });

        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);
        // Hosts the image picker in addImageLayout; both submission paths later read its image
        // list through getImagePathList.
        addImageFrg = AddImageFrg.build("证据", 5);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.addImageLayout, addImageFrg);
        ft.commit();
    }

    /**
     * Scans the pay records, keeping payNode 2 as deliveryFee and payNode 3 as depositFee. A later
     * record with the same node overwrites an earlier one. A null stock info or a null or empty
     * list leaves both fees at -1.
     */
    private void initFee(GoodsInfo stockInfo) {
        if (stockInfo != null) {
            if (stockInfo.freightDataDTO != null) {
                if (stockInfo.freightDataDTO.size() > 0) {
                    for (TradePayRecord node : stockInfo.freightDataDTO) {
                        if (node.payNode == 2) {
                            deliveryFee = node.payFee;
                        } else if (node.payNode == 3) {
                            depositFee = node.payFee;
                        }
                    }
                }
            }
        }
    }

    /**
     * The ImageView's selected state is what submit reads for the dialog text, while the string
     * field feeds the request parameter.
     */
    @Click(R.id.choice1)
    public void choice1() {
        if (choiceImage1.isSelected()) {
            choiceImage1.setSelected(false);
            otherReason1 = "";
        } else {
            choiceImage1.setSelected(true);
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
            // There is no trailing comma here, so selecting all three gives label1,label2,label3,
            // while selecting only the first leaves a trailing comma.
            otherReason3 = otherReasonText3.getText().toString();
        }
    }

    /**
     * Tapping a label toggles the same choice as tapping its checkbox image.
     */
    @Click(R.id.otherReason1)
    public void chooseReasonOne() {
        choice1();
    }

    @Click(R.id.otherReason2)
    public void chooseReasonTwo() {
        choice2();
    }

    @Click(R.id.otherReason3)
    public void chooseReasonThree() {
        choice3();
    }

    @Click(R.id.submit)
    public void submit() {
        // Without both fee records the click is ignored without any message.
        if (depositFee != -1 && deliveryFee != -1) {
            if (softKeyIsOpen()) {
                closeSoftKey();
            }
            String money = moneyEdit.getText().toString().trim();
            if (money.equals("")) {
                toastInfo("赔付金额不能为空");
            } else {
                long money2;
                try {
                    // The amount is scaled by 10000 and rounded, so 12.5 becomes 125000, then
                    // compared with the fee for the consult type. Text such as 1.2.3 makes
                    // Double.valueOf throw NumberFormatException, which is caught below.
                    money2 = Math.round(Double.valueOf(money) * 10000);
                    if (consultType == 3 && money2 > deliveryFee) {
                        toastInfo("输入金额不能大于卸货付款");
                        return;
                    } else if (consultType == 4 && money2 > depositFee) {
                        toastInfo("输入金额不能大于回单付款");
                        return;
                    }
                } catch (NumberFormatException e) {
                    toastInfo("请输入正确的金额");
                    e.printStackTrace();
                    return;
                }
                // The dialog shows the scaled amount against the total fee. Its reason text joins
                // the selected labels with spaces, unlike the comma-joined string sent in the
                // request. Its positive click returns through onXieshangKoukuanDialogClick.
                KoukuanDialog mDialog = MyCustomDialogFactory.createKoukuanDialog(getActivity(), 2);
                mDialog.setMoney(money2);
                mDialog.setType(consultType);
                mDialog.setTotalMoney(consultType == 3 ? deliveryFee : depositFee);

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
                mDialog.setReason(reason.toString().trim());
                mDialog.show();
            }
        }
    }

    /**
     * When images are present, proessImage converts them and then calls orderConsult. With no
     * images, pathList is reset so orderConsult attaches no zip. orderConsult re-reads and
     * re-scales the amount from the field instead of taking the value checked in submit.
     */
    @Subscribe
    public void onXieshangKoukuanDialogClick(KoukuanDialog.KoukuanDialogClickEvent event) {
        if (event.isPositive) {
            urls = addImageFrg.getImagePathList();
            if (urls != null && urls.size() > 0) {
                proessImage(urls);
            } else {
                pathList = new ArrayList<>();
                String otherReason = otherReasonEdit.getText().toString().trim();
                orderConsult(moneyEdit.getText().toString().trim(), otherReason, payPassword);
            }
        }
    }

    /**
     * This runs when the password-check service posts its result. Success follows the same
     * submission path as the dialog's positive click; any other result only shows an error.
     */
    @Subscribe
    public void response2CheckPwd(CheckPayPwdService.CheckEvent event) {
        if (event != null && event.isSuccess) {
            urls = addImageFrg.getImagePathList();
            if (urls != null && urls.size() > 0) {
                proessImage(urls);
            } else {
                pathList = new ArrayList<>();
                String otherReason = otherReasonEdit.getText().toString().trim();
                orderConsult(moneyEdit.getText().toString().trim(), otherReason, payPassword);
            }
        } else {
            toastInfo("密码错误！");
        }
    }

    /**
     * Runs off the main thread. Local images are converted through BitmapUtil.getAuthFile into new
     * paths, and non-local entries keep their path. The result replaces pathList, which
     * orderConsult zips and requestOk deletes after a successful reply.
     */
    @Background
    public void proessImage(List<ImageBean> imageBeanList) {
        pathList = new ArrayList<>();
        for (int i = 0; i < imageBeanList.size(); i++) {
            if (imageBeanList.get(i).isLocal) {
                String newpath = BitmapUtil.getAuthFile(getActivity(), imageBeanList.get(i).path, 90);
                pathList.add(newpath);
            } else {
                pathList.add(imageBeanList.get(i).path);
            }
        }

        // orderConsult reads the EditTexts and shows a dialog, so the call is posted back to the
        // main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                String money = moneyEdit.getText().toString().trim();
                String otherReason = otherReasonEdit.getText().toString().trim();
                orderConsult(money, otherReason, payPassword);
            }
        });

    }

    /**
     * Prevents a second submission while a request is in flight. The flag is set only just before
     * queueing and is cleared by both the success and error listeners, so an early return on a zip
     * failure leaves it false.
     */
    private boolean isDoingOrderConsult = false;

    public void orderConsult(String money, String otherReason, String payPassword) {
        if (!isDoingOrderConsult) {

            dialog.show();
            String url = HttpTool.URL + "/assureOrder/assureOrderConsultCreate";

            // 处理图片
            if (zipFile.exists()) {
                // A deleted file reports length 0, so the check below always passes and the
                // archive is rebuilt from the current pathList on every call.
                zipFile.delete();
            }
            if (zipFile.length() <= 0) {
                if (pathList != null) {
                    if (pathList.size() > 0) {
                        List<File> listFiles = new ArrayList<>();
                        for (String p : pathList) {
                            listFiles.add(new File(p));
                        }
                        try {
                            ZipUtil.zipFiles(listFiles, zipFile);
                            // The limit is 20 * 1024 * 1024 = 20971520 bytes of compressed output.
                            // A larger archive is deleted and the submission stops with the
                            // loading dialog closed.
                            if (zipFile.length() >= (20 * 1024 * 1024)) {
                                dialog.dismiss();
                                zipFile.delete();
                                toastInfo("您选择的文件过大请适当的删除某些图片");
                                return;
                            }
                            zipFilePath = zipFile.getPath();
                        } catch (IOException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            zipFile.delete();
                            toastInfo("图片压缩失败，请重试");
                            return;
                        }
                    }
                }
            }

            // 拼接参数
            url = url + "?consultReq.orderNumber=" + assureOrder.orderNumber;
            url = url + "&consultReq.consultType=" + consultType;
            url = url + "&consultReq.appcode=" + HttpTool.APP_CODE;
            // Uses the same scaling as submit, so an entry of 12.5 is sent as consulMoeny=125000.
            url = url + "&consultReq.consulMoeny=" + Math.round(Double.valueOf(money) * 10000);
            try {
                // Only the two reason parameters are URL-encoded. consultReason is the plain
                // concatenation of the three preset fields, so choosing only choices 2 and 3 sends
                // label2,label3.
                url = url + "&consultReq.consultReason=" + URLEncoder.encode(otherReason1 + otherReason2 + otherReason3, "utf-8");
                url = url + "&consultReq.consultOthersReason=" + URLEncoder.encode(otherReason, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            isDoingOrderConsult = true;
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            // Success goes to RequestOkListener2, which clears isDoingOrderConsult before calling
            // requestOk; errors go to RequestErrorListener.
            MultiPartRequest<String> request = new MultiPartRequest<String>(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener()) {

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        // Decodes the body with the charset named in the response headers, falling
                        // back to the platform default when that name is unsupported.
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        parsed = new String(response.data);
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ClientInfo.build(getActivity()).getHeadMap();
                }
            };
            // The session and password travel in the multipart body rather than the query string.
            request.addStringParam("consultReq.session", String.valueOf(getUserInfo().sessionID));
            request.addStringParam("consultReq.payPassword", String.valueOf(payPassword));

            // The zip is attached only when it was just built from a non-empty pathList.
            if (zipFile.exists() && zipFile.length() > 0) {
                if (pathList != null) {
                    if (pathList.size() > 0) {
                        request.addFile("consultReq.file", zipFilePath);
                    }
                }
            }

            // 上传可能较慢：超时120秒，不重试
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            // Tagging the request with this fragment lets Volley cancel it by tag.
            request.setTag(this);
            queue.add(request);
        }
    }

    /**
     * Clears the in-flight flag so the user can submit again; the raw Volley error text is shown
     * only when MyApp.isDevelop is set.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

    /**
     * Forwards to requestOk only while isNull() is false; unlike RequestOkListener2, it leaves
     * isDoingOrderConsult unchanged.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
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
                isDoingOrderConsult = false;
                if (!isNull()) {
                    requestOk(response, request);
                }
            }
        };
    }

    /**
     * Dismisses the loading dialog, then parses the body as Result JSON. Status 20 or 21 passes
     * the original request to SessionHelper.updateSession, and any other non-zero status shows the
     * server message. Malformed JSON is only logged, with a toast when MyApp.isDevelop is set.
     */
    public void requestOk(String response, Request request) {
        if (!isNull()) {
            if (dialog != null)
                dialog.dismiss();
            try {
                Gson gson = new Gson();
                Result result = gson.fromJson(response, Result.class);
                // Status 0 deletes the zip and any listed image files that exist locally, returns
                // result code 111 and closes the screen. On other statuses the zip stays until
                // the next submit rebuilds it.
                if (result.resultStatus == 0) {
                    Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    // Entries with no matching local file are skipped by the exists check.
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
                } else {
                    if (result.resultStatus == 20 || result.resultStatus == 21) { // session异常
                        SessionHelper sessionHelper = SessionHelper.init(getActivity());
                        sessionHelper.updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                }
            } catch (JsonSyntaxException e) {
                if (MyApp.isDevelop)
                    toastInfo("协商json解析失败");
                e.printStackTrace();
            }
        }
    }

}
