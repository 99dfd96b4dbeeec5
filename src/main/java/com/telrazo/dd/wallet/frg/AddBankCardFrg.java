/*
 * Lets the user bind a bank card in the name of the company's certified contact. On view setup it
 * queries the company record, keeps the certification data, and shows the contact name and a
 * masked ID number. The card number is either typed as digits or scanned with the OCR capture
 * screen, whose text result is parsed back into the field. Tapping next validates the inputs and
 * posts a signed check of ID, card number and name; a match opens the verification-code screen
 * with the returned card. A loading dialog covers only the card check and is dismissed on
 * response, on error or on destroy.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.turui.bank.ocr.CaptureActivity;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.bean.DDGroup;
import com.telrazo.dd.bean.GroupCertify;
import com.telrazo.dd.me.frg.DDMeFrg;
import com.telrazo.dd.wallet.activity.InputCertifyCodeActivity;
import com.telrazo.dd.wallet.activity.PayWebActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 添加银行卡
 */
@EFragment(R.layout.frg_add_bankcard)
public class AddBankCardFrg extends BaseFragment {
    public static final String TAG = "AddBankCardFrg";
    private LoadingDialog loadDialog;

    //持卡人姓名
    @ViewById(R.id.tvName)
    TextView tvName;

    @ViewById(R.id.tvId)
    TextView tvId;

    //银行卡号
    @ViewById(R.id.etCardNo)
    EditText etCardNo;

    //手机号
    @ViewById(R.id.etPhone)
    EditText etPhone;
    /**
     * Set only by a successful company query, and may be set to null there; requestData does
     * nothing while it is null, so the next button has no effect until that query succeeds.
     */
    GroupCertify groupCertify;
    //银行卡列表
    @ViewById(R.id.tvBankList)
    TextView tvBankList;

    /**
     * The last card-check response, passed as the "bankcard" extra to the verification-code screen
     * on success.
     */
    private BankCard bankcard = null;
    /**
     * The OCR engine instance, started up on every scan tap and handed to the capture activity as
     * the "engine" extra.
     */
    private TRECAPIImpl engineDemo = new TRECAPIImpl();
    /**
     * The request code for the scan activity; onActivityResult does not compare against it.
     */
    public int RESULT_GET_OK = 1;


    public static AddBankCardFrg build() {
        return new AddBankCardFrg_();
    }


    /**
     * Limits the card field to the ten digits so spaces cannot be typed (OCR text is cleaned
     * separately in onActivityResult), underlines the bank-list link and starts the company query.
     */
    @AfterViews
    public void afterView() {
        String digists = "0123456789";
        etCardNo.setKeyListener(DigitsKeyListener.getInstance(digists));
        tvBankList.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        getCompanyInfo();
    }

    //隐藏证件号中间部分
    public String getId(String id) {
        if (TextUtils.isEmpty(id)) {
            id = "";
        } else {
            if (id.length() == 18 || id.length() == 19) {
                String first = id.substring(0, 8);
                String last = id.substring(15);
                id = first + "******" + last;
            }
        }
        return id;
    }

    // 提示说明
    @Click(2131428367)
    void tip() {
        MyCustomDialog oneBtnDialog = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "持卡人说明",
                "为了您的账户资金安全，只能绑定持卡人本人的银行卡", "我知道了");
        oneBtnDialog.show();
    }


    //扫描银行卡
    @Click(R.id.tvScanBankCard)
    void scanBankCard() {
        // A timed-out or failed startup only raises a toast; the capture screen is launched
        // whatever the status.
        TStatus tStatus = engineDemo.TR_StartUP();
        if (tStatus == TStatus.TR_TIME_OUT) {
            Toast.makeText(getActivity(), "引擎过期", Toast.LENGTH_SHORT).show();
        } else if (tStatus == TStatus.TR_FAIL) {
            Toast.makeText(getActivity(), "引擎初始化失败", Toast.LENGTH_SHORT).show();
        }
        Intent it = new Intent(getActivity(), CaptureActivity.class);
        it.putExtra("engine", engineDemo);
        startActivityForResult(it, RESULT_GET_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle extras = data.getExtras();
        String result = extras.getString("result");
        // Takes the text between "银行卡号: " and "发卡行" and strips newlines and spaces. For example,
        // "银行卡号: 6222 0000\n发卡行…" gives "62220000". A result lacking either label, or with them in
        // the other order, leaves the card number as it was.
        if (result != null && result.length() > 0) {
            String s = "银行卡号: ";
            int first = result.indexOf(s);
            int lastt = result.indexOf("发卡行");
            if (first < 0 || lastt < first) {
                return;
            }
            result = result.substring(first + s.length(), lastt).replaceAll("\n", "").replace(" ", "");
            etCardNo.setText(result);
        }
    }

    //点击下一步
    @Click(R.id.tvNext)
    void requestData() {
        if (groupCertify != null) {
            String id = groupCertify.idCode;
            String cardNo = etCardNo.getText().toString();
            String name = groupCertify.linker;
            if (TextUtils.isEmpty(name)) {
                toastInfo("持卡人姓名不能为空");
            } else if (TextUtils.isEmpty(id)) {
                toastInfo("身份证号不能为空");
            } else if (TextUtils.isEmpty(cardNo)) {
                toastInfo("卡号不能为空");
            } else {
                checkInfo(id, cardNo, name);
            }
        }
    }

    //显示支持银行列表
    @Click(R.id.tvBankList)
    void toBankList() {
        // Opens the supported-banks page in the in-app web screen, with the "cache" extra set to
        // false and a fixed title.
        Intent mIntent = PayWebActivity.intentBuilder(getActivity());
        mIntent.putExtra("cache", false);
        mIntent.putExtra("title", "支持的银行");
        mIntent.putExtra("orderurl", "http://m.wallet-app.example/bank/banklist.html");
        startActivity(mIntent);
    }

    // 校验持卡人信息
    private void checkInfo(final String idNo, final String cardNo, final String name) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest mRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("bankcard.check.match", "1.0", HttpTool.APP_CODE);
                params.put("cardidNum", idNo);
                params.put("cardNum", cardNo);
                params.put("realName", name);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mRequest.setTag(this);
        // A 20-second timeout with zero retries, so a card check is sent at most once and a slow
        // reply ends in the error listener after 20 seconds.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        queue.add(mRequest);
    }


    /**
     * The dialog is dismissed before parsing, so it never stays up on a bad body. A null parse is
     * rethrown as a JsonSyntaxException so it takes the same path as malformed JSON. needToast is
     * tested before isValidateSession here, so a reply with both flags set only shows its message.
     * Other failures and parse errors are shown only when MyApp.isDevelop is set.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    bankcard = gson.fromJson(response, BankCard.class);
                    if (bankcard == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    if (bankcard.isSuccess()) {
                        Intent mIntent = InputCertifyCodeActivity.intentBuilder(getBaseActivity());
                        mIntent.putExtra("bankcard", bankcard);
                        startActivity(mIntent);
                    } else if (bankcard.needToast()) {
                        toastInfo(bankcard.getErrorMsg());
                    } else if (bankcard.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        if (MyApp.isDevelop)
                            toastInfo(bankcard.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("银行卡校验解析失败");
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Always dismisses the dialog. The raw Volley error text is shown only in develop
                // builds; other builds show a generic network message.
                dismissLoadingDialog();
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");
            }
        };
    }

    /**
     * A check still in flight at destroy would otherwise leave the dialog showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * Created lazily on first use and reused for every later check.
     */
    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * 获取公司信息
     */
    public void getCompanyInfo() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest mRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(),
                RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("company.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mRequest.setTag(this);
        mRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        queue.add(mRequest);
    }

    /**
     * The error toast for the company query; unlike the card-check error listener there is no
     * dialog to dismiss.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Parses the reply as DDMeFrg.CmyResult. On success groupCertify is replaced even when
     * certifyData is null, which clears any earlier value; the name and masked ID are written only
     * when they are non-empty, so blank fields keep their layout text. A session-expired reply
     * refreshes the session, any other failure is toasted in every build, and parse errors are
     * shown only in develop builds.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    DDMeFrg.CmyResult result = gson.fromJson(response, DDMeFrg.CmyResult.class);
                    if (result == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    if (result.isSuccess()) {
                        groupCertify = result.certifyData;
                        if (result.certifyData != null && !TextUtils.isEmpty(result.certifyData.linker)) {
                            tvName.setText(result.certifyData.linker);
                        }
                        if (result.certifyData != null && !TextUtils.isEmpty(result.certifyData.idCode)) {
                            tvId.setText(getId(result.certifyData.idCode));
                        }

                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("公司资料解析失败");
                    }
                }
            }
        };
    }


    public class CmyResult extends RopResult {
        public DDCompanyInfo company;
        public DDGroup group;
        public GroupCertify certifyData;

    }
}
