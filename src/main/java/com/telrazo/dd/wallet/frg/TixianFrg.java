/*
 * Runs the withdrawal screen. It reads the chosen bank card and the balance from the host
 * activity's intent, limits the amount field to two decimal places, and then asks for a six-digit
 * payment password in a bottom popup. When the popup closes with six digits, it starts
 * CheckPayTokenService. The verification result comes back through the Otto-subscribed
 * recevieCheckToken, which turns the amount into a whole number and posts the withdraw request.
 * The fields jine, transferAmount, currentBankCard and dialog carry state between these separate
 * callbacks, so they must be set in that order: next, then the password popup, then the token
 * event, then the response.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.wallet.activity.ChoiceBankCardActivity;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.TiXianCompleteActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.math.BigDecimal;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_tixian)
public class TixianFrg extends BaseFragment {

    /**
     * Returns the AndroidAnnotations-generated subclass, which does the view binding and click
     * wiring; the plain class must not be instantiated directly.
     */
    public static TixianFrg build() {
        return new TixianFrg_();
    }

    @ViewById(R.id.account)
    TextView accountText;
    @ViewById(R.id.money)
    TextView moneyText;
    @ViewById(R.id.jine)
    EditText jineEdit;
    /**
     * Recreated on each showPwdPop call; its typed password is read back in the dismiss listener.
     */
    NewPayPwdPop payPwdPop;
    /**
     * Shared by password verification and the withdraw request: showLoadingDialog reuses the
     * verification dialog when one exists instead of creating a second one.
     */
    LoadingDialog dialog;
    private BankCard currentBankCard = null;
    /**
     * Balance as passed in the intent extra, defaulting to 0; it is shown through Wallet.format
     * and copied into the field by all().
     */
    private long balance;

    @AfterViews
    public void afterView() {
        // The card may be absent, in which case the account label keeps its layout text until a
        // card is picked in onActivityResult.
        currentBankCard = getBaseActivity().getIntent().getParcelableExtra("firstbankcard");
        balance = getBaseActivity().getIntent().getLongExtra("balance", 0);
        if (currentBankCard != null) {
            if (!TextUtils.isEmpty(currentBankCard.bankcardNum) && !TextUtils.isEmpty(currentBankCard.bankcardNum)) {
                accountText.setText(currentBankCard.bankName + "(" + getLastFourNum(currentBankCard.bankcardNum) + ")");
            }
        }
        moneyText.setText(Wallet.format(balance) + "元");
        jineEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        jineEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Typing "." into an empty field is replaced with "0.", so the text never
                        // starts with a bare dot.
                        if (source.equals(".") && dest.toString().length() == 0) {
                            return "0.";
                        }
                        // Once the text has a dot followed by two characters (substring from the
                        // dot has length 3, e.g. ".25"), every further insertion is refused by
                        // returning "", wherever the cursor is. Returning null keeps the input as
                        // typed.
                        if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            if (dest.toString().substring(index).length() == 3) {
                                return "";
                            }
                        }
                        return null;
                    }

                }
        });

    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; it is set to 0.5 while the password
        // popup is open and back to 1 in its dismiss listener.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    void showPwdPop(View view) {
        payPwdPop = new NewPayPwdPop(getActivity());
        // A transparent background drawable is set so the popup can be dismissed by touching
        // outside it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        backgroundAlpha(0.5f);//背景变灰
        payPwdPop.setBackgroundDrawable(dw);
        payPwdPop.setFocusable(true);
        payPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
                // Closing the popup with fewer than six digits only restores the background and
                // starts no verification.
                String pwd = payPwdPop.getPwd();
                if (pwd.length() == 6) {
                    dialog = new LoadingDialog(getActivity());
                    dialog.setMessage2("验证中...");
                    dialog.show();
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", pwd);
                    // The service's reply arrives asynchronously as a CheckTokenEvent in
                    // recevieCheckToken, not as a return value.
                    getActivity().startService(intent);
                }
            }
        });

        payPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);//设置动画
        payPwdPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 两个Double数相乘
     *
     * @return Double
     */
    public static double mul(double v1, double v2) {
        // Each value goes through Double.toString so the product uses the short decimal form
        // rather than the binary expansion of the double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Set by next() before the popup opens and read later in recevieCheckToken.
     */
    double jine;
    /**
     * Kept so the response listener can pass the same value to the completion screen.
     */
    String transferAmount;

    @Subscribe
    public void recevieCheckToken(CheckPayTokenService.CheckTokenEvent event) {
        if (event.isSuccess) {
            if (jine > 0) {
                // The entered amount is scaled by 10000 and truncated to a long. For example,
                // 12.34 becomes mul(12.34, 10000) = 123400.0, which is sent as "123400".
                transferAmount = (long) mul(jine, 10000) + "";
                requestWithdraw(currentBankCard.bankcardNum, transferAmount, event.passwordAlias);
            }
        } else {
            if (dialog != null) dialog.dismiss();
            // On failure, the event's passwordAlias field is what gets shown as the toast text.
            toastInfo(event.passwordAlias);
        }
    }


    @Click
    void next() {
        String jineString = jineEdit.getText().toString().trim();
        try {
            // An empty or non-numeric field throws NumberFormatException and stops here with a
            // toast.
            jine = Double.parseDouble(jineString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            toastInfo("请输入正确的金额");
            return;
        }
        if (jine <= 0) {
            toastInfo("请输入大于0的金额");
        } else {
            // The keyboard is hidden before the popup is shown at the bottom, anchored to the
            // amount field.
            closeInputSoftManager();
            showPwdPop(jineEdit);
        }
    }

    @Click(R.id.allTx)
    public void all() {
        jineEdit.setText(Wallet.format1(balance));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches selectCard; only then is a returned card read from the data
        // intent.
        if (requestCode == 100 && resultCode == PayActivity.PAY_SUCCESS) {//支付成功返回
            getActivity().finish();
        } else if (requestCode == 10 && data != null) {// 选择银行卡
            BankCard temp = data.getParcelableExtra("return_bankcard");
            if (temp != null) {
                currentBankCard = temp;
                // Shows the card's last four digits by slicing the number directly, while
                // afterView uses getLastFourNum.
                accountText.setText(currentBankCard.bankName + "(" + currentBankCard.bankcardNum.substring(currentBankCard.bankcardNum.length() - 4) + ")");
            }
        }
    }

    @Click(R.id.depositNormal)
    public void selectCard() {
        Intent mIntent = ChoiceBankCardActivity.intentBuilder(getBaseActivity());
        startActivityForResult(mIntent, 10);
    }

    public void requestWithdraw(final String cardNum, final String money, final String passwordalias) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        // Volley calls getParams when it builds the POST body, so the session and the card values
        // are read at send time.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> map = getSysParams("trade.withdraw.create", "1.0", HttpTool.APP_CODE);
                map.put("cardNum", cardNum);
                map.put("money", money);
                map.put("passwordalias", passwordalias);
                map.put("session", TixianFrg.this.getUserInfo().sessionID);
                // The signature is computed over every parameter already in the map, so it must
                // stay after the last put.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        // 5000 ms timeout with zero retries, so a timed-out withdrawal is reported as an error and
        // never resent automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                // A withdrawal counts as done only when the call succeeded and the result's state
                // flag is also true.
                if (result.isSuccess() && result.state) {
                    Intent mIntent = TiXianCompleteActivity.intentBuilder(getBaseActivity());
                    mIntent.putExtra("cardNum", currentBankCard.bankcardNum);
                    mIntent.putExtra("bankName", currentBankCard.bankName);
                    mIntent.putExtra("money", transferAmount);
                    startActivity(mIntent);

                } else {
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        // An invalid session is handed to SessionHelper together with the failed
                        // request instead of being shown to the user.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        // Any other failure is shown only in develop builds; release users see
                        // nothing.
                        if (MyApp.isDevelop) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }


    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(getBaseActivity());
            dialog.setMessage("加载中...");
        }
        dialog.show();
    }

    private void dismissLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String getLastFourNum(String num) {
        // For example, "6222021234567890" gives "7890"; numbers shorter than four characters come
        // back unchanged.
        if (num.length() >= 4) {
            num = num.substring(num.length() - 4);
        }

        return num;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog that is still showing so it does not outlive the fragment.
        dismissLoadingDialog();
    }

    /**
     * 关闭软键盘
     */
    private void closeInputSoftManager() {
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
