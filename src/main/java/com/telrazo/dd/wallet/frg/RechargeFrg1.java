/*
 * Shows a recharge screen where the user picks an amount tile or types an amount, picks Alipay,
 * WeChat Pay or UnionPay, and submits a recharge order. The selection handlers keep at most one
 * amount tile and one pay row selected, and they store the choice in currentSelectedMoney and
 * payStyle. submitPay checks the amount and then either posts the order at once through
 * createRecharge or, for UnionPay, opens the bank card list. The chosen card comes back through
 * receiveBankCard, and a newly bound card comes back through onResume. The success listener hands
 * the returned orderdata to the matching payment client or web page.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.PayWebActivity;
import com.telrazo.dd.wallet.activity.RechargeActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.BottomListDialog;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.Util;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.util.Zhifubao;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_recharge1)
public class RechargeFrg1 extends BaseFragment {

    /**
     * Filled by Gson from the create-order response. orderdata is passed as the payment string to
     * the Alipay or WeChat client, or as the page address for UnionPay.
     */
    public class RechargeResult extends RopResult {
        public String orderdata;
        public String tradeId;
        public String callbackUrl;
    }

    public static final String TAG = "RechargeFrg1";

    @ViewById(R.id.rlWxpay)
    RelativeLayout rlWxpay;
    @ViewById(R.id.rlAlipay)
    RelativeLayout rlAlipay;
    @ViewById(R.id.rlUnionpay)
    RelativeLayout rlUnionpay;
    @ViewById(R.id.tvPay)
    TextView tvPay;
    @ViewById(R.id.tvMoney200)
    TextView tvMoney200;
    @ViewById(R.id.tvMoney500)
    TextView tvMoney500;
    @ViewById(R.id.tvMoney1000)
    TextView tvMoney1000;
    @ViewById(R.id.tvMoney2000)
    TextView tvMoney2000;
    @ViewById(R.id.tvMoney5000)
    TextView tvMoney5000;
    @ViewById(R.id.tvMoneyOther)
    TextView tvMoneyOther;

    @ViewById(R.id.ivCheck1)
    ImageView ivCheck1;
    @ViewById(R.id.ivCheck2)
    ImageView ivCheck2;
    @ViewById(R.id.ivCheck3)
    ImageView ivCheck3;

    private LoadingDialog loadingDialog = null;
    private Wallet wallet = null;
    /**
     * Bank card used for the latest UnionPay order, set from the picker event or from a newly
     * bound card.
     */
    private BankCard currentData = null;

    private EditDialog editDialog = null;
    /**
     * Index 0, 1 and 2 hold the Alipay, WeChat and UnionPay check marks, and the three pay
     * handlers rely on this order.
     */
    private ImageView[] ivChecks = null;
    /**
     * Holds all six amount tiles, including the custom one, so initMoneyBg clears every tile
     * before a new one is selected.
     */
    private TextView[] tvViews = null;
    /**
     * Amount in the units shown on the tiles, where 0 means nothing is chosen. It is multiplied by
     * 10000 only when an order is posted.
     */
    private double currentSelectedMoney = 0;
    // 0 = none, 3 = Alipay, 4 = WeChat Pay, 5 = UnionPay
    private int payStyle = 0;
    /**
     * Bank card picker for UnionPay, built once in afterView from wallet.bankcards.
     */
    private BottomListDialog listDialog = null;

    /**
     * Returns the RechargeFrg1_ subclass, which binds the view fields and click handlers; a plain
     * RechargeFrg1 would leave them null.
     */
    public static RechargeFrg1 build() {
        return new RechargeFrg1_();
    }

    public String body;
    public String subject;

    @AfterViews
    public void afterView() {
        body = "司机宝充值";
        subject = "充值";
        // The activity must carry a Wallet extra named wallet, because wallet.bankcards is read on
        // the next line.
        wallet = getBaseActivity().getIntent().getParcelableExtra("wallet");

        listDialog = new BottomListDialog(getBaseActivity(), wallet.bankcards, getUserInfo().userType);
        // The extra stays in the intent, so a recreated screen reads the wallet again. The wallet
        // field keeps the reference that onResume later appends to.
        listDialog.getWindow().setWindowAnimations(R.style.bottom_dialog);
        listDialog.setIntent(RechargeActivity.intentBuilder(getBaseActivity()));
        ivChecks = new ImageView[] {ivCheck1, ivCheck2, ivCheck3};
        tvViews = new TextView[]{tvMoney200, tvMoney500, tvMoney1000, tvMoney2000, tvMoney5000, tvMoneyOther};
        // Both defaults go through the normal toggle handlers, so the screen opens with 200 and
        // UnionPay selected. This works only because nothing is selected yet; a tile that was
        // already selected would be toggled off instead.
        select200();
        selectUnionpay();
    }

    @Click(R.id.tvMoney200)
    public void select200() {
        if (tvMoney200.isSelected()) {
            tvMoney200.setSelected(!tvMoney200.isSelected());
            currentSelectedMoney = 0;
        } else {
            initMoneyBg();
            tvMoney200.setSelected(!tvMoney200.isSelected());
            currentSelectedMoney = 200;
            tvMoneyOther.setText("");
            closeInputSoftManager();
        }

    }

    @Click(R.id.tvMoney500)
    public void select500() {
        if (tvMoney500.isSelected()) {
            tvMoney500.setSelected(!tvMoney500.isSelected());
            currentSelectedMoney = 0;
        } else {
            initMoneyBg();
            tvMoney500.setSelected(!tvMoney500.isSelected());
            currentSelectedMoney = 500;
            tvMoneyOther.setText("");
            closeInputSoftManager();
        }
    }

    @Click(R.id.tvMoney1000)
    public void select1000() {
        if (tvMoney1000.isSelected()) {
            tvMoney1000.setSelected(!tvMoney1000.isSelected());
            currentSelectedMoney = 0;
        } else {
            initMoneyBg();
            tvMoney1000.setSelected(!tvMoney1000.isSelected());
            currentSelectedMoney = 1000;
            tvMoneyOther.setText("");
            closeInputSoftManager();
        }
    }

    @Click(R.id.tvMoney2000)
    public void select2000() {
        if (tvMoney2000.isSelected()) {
            tvMoney2000.setSelected(!tvMoney2000.isSelected());
            currentSelectedMoney = 0;
        } else {
            initMoneyBg();
            tvMoney2000.setSelected(!tvMoney2000.isSelected());
            currentSelectedMoney = 2000;
            tvMoneyOther.setText("");
            closeInputSoftManager();
        }
    }

    @Click(R.id.tvMoney5000)
    public void select5000() {
        if (tvMoney5000.isSelected()) {
            tvMoney5000.setSelected(!tvMoney5000.isSelected());
            currentSelectedMoney = 0;
        } else {
            initMoneyBg();
            tvMoney5000.setSelected(!tvMoney5000.isSelected());
            currentSelectedMoney = 5000;
            tvMoneyOther.setText("");
            closeInputSoftManager();
        }
    }

    @Click(R.id.tvMoneyOther)
    public void selectOther() {
        initMoneyBg();
        tvMoneyOther.setSelected(!tvMoneyOther.isSelected());
        showEditDialog();
    }

    /**
     * The payStyle values ALIPAY, WXPAY and UNIONCARD (PayActivity) are also the payType sent to
     * the server and switched on in RequestOkListener. Tapping the checked row again resets
     * payStyle to 0.
     */
    @Click(R.id.rlAlipay)
    public void selectAlipay() {
        if (ivChecks[0].isSelected()) {
            ivChecks[0].setSelected(!ivChecks[0].isSelected());
            payStyle = 0;
        } else {
            initPayStyle();
            ivChecks[0].setSelected(true);
            payStyle = PayActivity.ALIPAY;
        }
    }

    @Click(R.id.rlWxpay)
    public void selectWxpay() {
        if (ivChecks[1].isSelected()) {
            ivChecks[1].setSelected(!ivChecks[1].isSelected());
            payStyle = 0;
        } else {
            initPayStyle();
            ivChecks[1].setSelected(true);
            payStyle = PayActivity.WXPAY;
        }
    }

    @Click(R.id.rlUnionpay)
    public void selectUnionpay() {
        if (ivChecks[2].isSelected()) {
            ivChecks[2].setSelected(!ivChecks[2].isSelected());
            payStyle = 0;
        } else {
            initPayStyle();
            ivChecks[2].setSelected(true);
            payStyle = PayActivity.UNIONCARD;
        }
    }

    private void initMoneyBg() {
        for (int i = 0; i < tvViews.length; i++) {
            tvViews[i].setSelected(false);
        }
    }

    private void initPayStyle() {
        for (int i = 0; i < ivChecks.length; i++) {
            ivChecks[i].setSelected(false);
        }
    }

    /**
     * Needs the fragment's root view for a window token, so it can run only once the view exists,
     * as it does from afterView and from the click handlers.
     */
    private void closeInputSoftManager() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Click(R.id.tvPay)
    public void submitPay() {
        if (Util.isFastClick()) return;
        double money = currentSelectedMoney * 10000;
        if (money == 0) {
            toastInfo("请选择或输入充值金额");
        } else if (money < 10000) {
            toastInfo("请输入大于1的金额");
        } else {
            if (payStyle == PayActivity.ALIPAY) {
                showLoadingDialog();
                // The pay button stays disabled until the success or error listener runs, so a
                // second tap cannot post another order while this one is pending.
                tvPay.setEnabled(false);
                createRecharge(null, "" + (long)money, payStyle);
            } else if (payStyle == PayActivity.WXPAY) {
                showLoadingDialog();
                tvPay.setEnabled(false);
                createRecharge(null, "" + (long)money, payStyle);
            } else if (payStyle == PayActivity.UNIONCARD) {
                listDialog.show();
            } else {
               toastInfo("请选择支付方式");
            }
        }

    }

    private void dismissBottomListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissBottomListDialog();
        dismissLoadingDialog();
        dismissEditDialog();
    }

    /**
     * Posts trade.recharge.create to the finance endpoint. cardNum is sent only for UnionPay; the
     * Alipay and WeChat callers pass null for it. money must already be the scaled whole-number
     * string that the callers build. The response goes to RequestOkListener with the same payType,
     * so it can choose the payment client.
     */
    public void createRecharge(final String cardNum, final String money, final int payType) {
        // On the Alipay and WeChat path this dialog is already showing; calling show again reuses
        // the same instance.
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(payType),
                RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the session ID is
                // read when the request is sent, not when it is created.
                Map<String, String> map = getSysParams("trade.recharge.create", "1.0", HttpTool.APP_CODE);
                if (payType == PayActivity.UNIONCARD) {
                    map.put("cardNum", cardNum);
                }
                map.put("money", money);
                map.put("payType", payType + "");
                map.put("paytypereturnurl", "http://www.baidu.com");
                map.put("session", RechargeFrg1.this.getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging the request with the fragment lets the queue cancel requests by this tag.
        request.setTag(this);
        // Uses a 5000 ms timeout with 0 retries, so a create call that times out reaches
        // RequestErrorListener once instead of being posted again.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener(final int payType) {
        // The loading dialog and pay button are reset first, whether or not the server accepted
        // the order.
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                tvPay.setEnabled(true);
                Gson gson = new Gson();
                RechargeResult result = gson.fromJson(response, RechargeResult.class);
                if (result.isSuccess()) {
                    switch (payType) {
                        case PayActivity.ALIPAY:
                            Zhifubao zhifubao = new Zhifubao(getActivity(), false);
                            zhifubao.pay(result.orderdata);
                            break;
                        case PayActivity.WXPAY:
                            WeixinPay wx = new WeixinPay(getActivity());
                            wx.pay(result.orderdata);
                            break;
                        case PayActivity.UNIONCARD:
                            Intent mIntent = PayWebActivity.intentBuilder(getBaseActivity());
                            mIntent.putExtra("title", "银联快捷支付");
                            mIntent.putExtra("orderurl", result.orderdata);
                            mIntent.putExtra("isPayOrder", false);
                            // Started from the activity with request code 100, so the result of
                            // the web payment goes to the activity's onActivityResult.
                            getBaseActivity().startActivityForResult(mIntent, 100);
                            break;
                        default:break;
                    }
                } else {
                    // On failure, a message meant for the user is shown as a toast. A session
                    // error refreshes the session for this request through SessionHelper. Any
                    // other error is shown only in develop builds.
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        if (MyApp.isDevelop) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        // A network or server error re-enables the pay button. The raw Volley error is shown in
        // develop builds and a generic message otherwise.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                tvPay.setEnabled(true);
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private void showLoadingDialog() {
        // Created on first use and reused for every later request.
        if (loadingDialog == null) {
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showEditDialog() {
        // The dialog is built on first use only, so the listeners below are attached once and
        // later calls just show it again.
        if (editDialog == null) {
            editDialog = new EditDialog(getBaseActivity());
            editDialog.setTitle("设置金额");
            editDialog.setEditInputType(InputType.TYPE_CLASS_PHONE);

            editDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // Confirm copies the typed text into the custom tile; the amount itself is
                    // parsed in the dismiss listener.
                    tvMoneyOther.setText(editDialog.getText());
                    dismissEditDialog();
                }
            });
            editDialog.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dismissEditDialog();
                }
            });
            // Runs on every dismissal (confirm, cancel or back) and parses whatever the custom
            // tile holds. Cancel leaves the old tile text in place: after entering 300, opening
            // the dialog again and cancelling keeps 300. Empty text, or text that is not a number
            // (the phone input type still allows symbols), gives 0.
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!TextUtils.isEmpty(tvMoneyOther.getText())) {
                        try {
                            double money = Double.parseDouble(tvMoneyOther.getText().toString().trim());
                            currentSelectedMoney = money;
                        } catch (NumberFormatException e) {
                            currentSelectedMoney = 0;
                        }
                    } else {
                        currentSelectedMoney = 0;
                    }
                    editDialog.setMessage2("");
                }
            });
        }
        editDialog.show();
    }

    private void dismissEditDialog() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
    }

    @Subscribe
    public void receiveBankCard(BottomListDialog.ItemEvent event) {
        BankCard bankCard = event.bankCard;
        if (bankCard != null) {
            currentData = bankCard;
            double money = currentSelectedMoney * 10000;
            tvPay.setEnabled(false);
            createRecharge(currentData.bankcardNum, "" + (long) money, PayActivity.UNIONCARD);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断是否有新的绑卡
        BankCard bankCard = getBaseActivity().getIntent().getParcelableExtra("bankcard");
        if (bankCard != null) {
            wallet.bankcards.add(bankCard);
            listDialog.notifyData();
            currentData = bankCard;
            double money = currentSelectedMoney * 10000;
            tvPay.setEnabled(false);
            createRecharge(currentData.bankcardNum, "" + (long) money, PayActivity.UNIONCARD);
            // Removing the extra means each bound card posts one order; otherwise every later
            // onResume would post another.
            getBaseActivity().getIntent().removeExtra("bankcard");
        }
    }
}
