/*
 * Runs a payment screen for one Orders object. It fetches the wallet, asks the server for a
 * payment preview for each pay type, and lets the user combine balance (the switch) with one of
 * four rows before submitting the order. afterView starts GetWalletService, whose WalletEvent
 * reaches reciceWallet; that triggers queryTradePre, and the preview goes through
 * RequestOkListener5 into updateTradePre, which sets jine, the selection and the tip line. The pay
 * button turns the UI state into a pay type with getpayType, then goes through the password pop,
 * CheckPayTokenService and recevieCheckToken, or straight to payAssureOrder. wallet, jine,
 * tradePre and the shared dialog field are read and overwritten by these handlers in turn.
 */
package com.telrazo.dd.wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.google.gson.JsonSyntaxException;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.dd.wallet.activity.IdentityActivity;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.PaySuccessActivity;
import com.telrazo.dd.wallet.activity.PayWebActivity;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.dd.wallet.bean.Loan;
import com.telrazo.dd.wallet.bean.Orders;
import com.telrazo.dd.wallet.bean.PayResult;
import com.telrazo.dd.wallet.bean.TradePre;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.BottomListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.LoanDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.pop.PayDetailPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.Util;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.util.Zhifubao;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_pay_order)
public class PayOrdersFrg extends BaseFragment {

    @ViewById(R.id.blance)
    TextView blanceText;
    @ViewById(R.id.jine)
    TextView jineText;
    @ViewById(R.id.paytip)
    TextView paytipText;
    @ViewById(R.id.switch1)
    SwitchButton switch1;
    @ViewById(R.id.zhifubao)
    View zhifubao;

    @ViewById(R.id.weipay)
    View weipayView;
    @ViewById(R.id.unionpay)
    View unionpay;
    @ViewById(R.id.xieyiView)
    View xieyiView;
    @ViewById(R.id.xieyiText)
    TextView xieyiText;
    @ViewById(R.id.tvUnionpay)
    TextView unionpayText;
    @ViewById(R.id.creditRow)
    View creditRow;

    /**
     * Set only by reciceWallet; click handlers toast a wait message while it is null, but
     * updateTradePre, getpayType and updatepayTip read wallet.account directly, so previews are
     * requested only after the wallet has arrived.
     */
    Wallet wallet;

    @ViewById(R.id.weixipay_name)
    TextView weixipayNameText;
    @ViewById(R.id.zhifubao_name)
    TextView zhifubaoNameText;
    @ViewById(R.id.yue_name)
    TextView yueNameText;
    @ViewById(R.id.credit_name)
    TextView creditNameText;
    @ViewById(R.id.credit_tip)
    TextView creditTipText;
    @ViewById(R.id.currentAVLLimits)
    TextView currentAVLLimitsText;
    @ViewById(R.id.yueRow)
    View yueRow;

    @ViewById(R.id.stockRow)
    View stockRow;
    @ViewById(R.id.checkb1)
    ImageView checkb1;
    @ViewById(R.id.checkb2)
    ImageView checkb2;
    @ViewById(R.id.checkb3)
    ImageView checkb3;
    @ViewById(R.id.checkb4)
    ImageView checkb4;
    /**
     * Check-mark images kept in the same index order as payViews and nameViews; ableAll and
     * unableAll swap their drawables between the normal and grey selectors.
     */
    ImageView[] checkbs;
    @ViewById(R.id.arrow)
    ImageView arrow;
    public String body, subject;

    /**
     * Set false by unableAll while balance alone pays; every row click handler ignores taps while
     * it is false.
     */
    boolean isAble = true;
    /**
     * Set false by unableCredit; creditRow then ignores taps, and ableAll/unableAll start their
     * loops at index 1 so the index 0 entries keep their grey credit styling.
     */
    boolean isAbleUseCredit = true;
    PayDetailPop detailPop;
    @ViewById(R.id.pay)
    TextView payView;
    /**
     * Selectable rows in the fixed order credit, zhifubao, weipay, unionpay; unSelectAll walks
     * this array to keep one row selected.
     */
    View[] payViews;
    TextView[] nameViews;
    Orders orders;
    @ViewById(R.id.stockName)
    TextView stockNameText;
    @ViewById(R.id.stockGroup)
    TextView stockGroupText;

    @ViewById(R.id.stockDate)
    TextView stockDateText;

    /**
     * The preview last applied by updateTradePre; payAssureOrder serialises it with toParmString
     * and stockRow shows it, so both need a preview to have arrived first.
     */
    TradePre tradePre;
    /**
     * Preview cache keyed by the paytype the server returned, so queryTradePre can skip the
     * network when the user toggles back to a type it has already seen.
     */
    HashMap<Integer, TradePre> tradePreHashMap;
    /**
     * Amount to pay, taken from TradePre.totalpay in updateTradePre and compared against the
     * balance and the credit limit elsewhere; it is 0 until the first preview arrives.
     */
    long jine;

    LoadingDialog loadingDialog;

    /**
     * Loading dialog shared by the password check and all three server calls; each response
     * listener dismisses whatever instance this field holds at that moment.
     */
    LoadingDialog dialog;
    NewPayPwdPop pop;
    @ViewById(com.telrazo.push.R.id.root_layout)
    ViewGroup rootlayout;

    /**
     * Packs the order as the "orders" parcelable argument that afterView reads back; without it
     * afterView finishes the host activity.
     */
    public static PayOrdersFrg build(Orders orders) {
        PayOrdersFrg payOrdersFrg = new PayOrdersFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("orders", orders);
        payOrdersFrg.setArguments(bundle);
        return payOrdersFrg;
    }

    /**
     * Runs once the views are bound. Without an order it finishes the host activity. Otherwise it
     * starts the wallet fetch, fills the three parallel view arrays the selection helpers use, and
     * shows each stock label only when the launching intent carries a non-empty value for it.
     */
    @AfterViews
    public void afterView() {
        if (getArguments() != null) {
            orders = getArguments().getParcelable("orders");
        }
        if (orders == null) {
            getActivity().finish();
        } else {
            tradePreHashMap = new HashMap<>();
            // wallet is null on first binding, so the service is started; its result comes back as
            // a WalletEvent to reciceWallet.
            if (wallet == null) {
                Intent intent = new Intent(getActivity(), GetWalletService.class);
                getActivity().startService(intent);
            }
            body = "司机宝支付";
            subject = "支付";
            // The arrays must share one index order, because ableAll and unableAll apply a single
            // start index to nameViews and checkbs together.
            payViews = new View[4];
            payViews[0] = creditRow;
            payViews[1] = zhifubao;
            payViews[2] = weipayView;
            payViews[3] = unionpay;

            nameViews = new TextView[4];
            nameViews[0] = creditNameText;
            nameViews[1] = zhifubaoNameText;
            nameViews[2] = weixipayNameText;
            nameViews[3] = unionpayText;


            checkbs = new ImageView[4];
            checkbs[0] = checkb1;
            checkbs[1] = checkb2;
            checkbs[2] = checkb3;
            checkbs[3] = checkb4;


            // The stock labels come from the host activity's intent, not from the fragment
            // arguments.
            String nameString = getBaseActivity().getIntent().getStringExtra("stockname");
            String groupName = getBaseActivity().getIntent().getStringExtra("stockGroup");
            String stockDate = getBaseActivity().getIntent().getStringExtra("stockdate");
            if (!TextUtils.isEmpty(nameString)) {
                stockNameText.setVisibility(View.VISIBLE);
                stockNameText.setText(nameString);
            } else {
                stockNameText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(groupName)) {
                stockGroupText.setVisibility(View.VISIBLE);
                stockGroupText.setText(groupName);
            } else {
                stockGroupText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(stockDate)) {
                stockDateText.setVisibility(View.VISIBLE);
                stockDateText.setText(stockDate);
            } else {
                stockDateText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the agreement row only for the two pay types that draw on credit, since only those
     * have a loan agreement to preview.
     */
    private void updateXieyi(int payType) {
        if (payType == PayActivity.CREDITPAY || payType == PayActivity.BALANCE_CREDIT_PAY) {
            xieyiView.setVisibility(View.VISIBLE);
        } else {
            xieyiView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the loan agreement preview for the credit share of the payment. With credit alone the
     * whole jine is borrowed. With balance plus credit the balance is first floored to a multiple
     * of 10000: jine 250000 and blance 123456 give 120000 from balance and 130000 on credit.
     * updatepayTip uses the same flooring, so the two must change together.
     */
    @Click
    public void xieyiText() {
        int payType = getpayType();
        if (payType == PayActivity.CREDITPAY) {
            createLoan(jine);
        } else if (payType == PayActivity.BALANCE_CREDIT_PAY) {
            long blance = wallet.account.blance / 10000 * 10000;
            long needXieyi = jine - blance;
            createLoan(needXieyi);
        }
    }

    /**
     * Picks up results that other screens left on the host activity's intent. A new bank card is
     * appended to wallet.bankcards, which requires wallet to be set already, and a resultcode of 2
     * refreshes the credit row.
     */
    @Override
    public void onResume() {
        super.onResume();
        BankCard temp = getBaseActivity().getIntent().getParcelableExtra("bankcard");
        if (temp != null) {
            wallet.bankcards.add(temp);
            //防止修改之后，再次执行
            getBaseActivity().getIntent().removeExtra("bankcard");
        }
        //处理从密码设置完成之后跳转回来，然后更新余额
        int resultcode = getBaseActivity().getIntent().getIntExtra("resultcode", 0);
        // The extra is removed before it is tested, so it is handled on one resume only, whatever
        // its value.
        getBaseActivity().getIntent().removeExtra("resultcode");
        if (resultcode == 2) {
            //不处理计算，只更新页面
            updateWallet();
        }

    }

    /**
     * Created lazily by showInitPwdDialog and reused afterwards.
     */
    TwoBtnDialog twoBtnDialog;

    /**
     * Builds the prompt shown when the wallet has no payment password. The positive button opens
     * IdentityActivity in SetPwdActivity.INIT_MODE at step 1 and stores PayActivity's class name
     * in MyApp.pwdCallbackClassName for the password flow. The negative button closes the dialog
     * and finishes the host activity. Touching outside does not dismiss it, so the user must pick
     * one of the two.
     */
    public void initPwdDialog() {
        twoBtnDialog = MyCustomDialogFactory.
                createTwoBtnDialog(getActivity(), false, false);
        twoBtnDialog.setMessage("你还未设置支付密码，不能进行下一步操作，现在去设置吧！");
        twoBtnDialog.setCanceledOnTouchOutside(false);
        twoBtnDialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
                MyApp.pwdCallbackClassName = PayActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
                intent.putExtra("mode", SetPwdActivity.INIT_MODE);
                intent.putExtra("step", 1);
                startActivity(intent);
            }
        });
        twoBtnDialog.setNegativeBtn("放弃", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
                getActivity().finish();
            }
        });

    }

    /**
     * 显示无支付密码的提示
     */
    public void showInitPwdDialog() {
        // Builds the dialog on first use and avoids a second show when the wallet event arrives
        // again.
        if (twoBtnDialog == null) {
            initPwdDialog();
        }
        if (!twoBtnDialog.isShowing()) {
            twoBtnDialog.show();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 打开密码键盘
     */
    void showPwdPop(View v, final int paytype, final String carNum) {
        pop = new NewPayPwdPop(getActivity());
        // A fully transparent background, so only the window dimming from backgroundAlpha shows
        // behind the keypad.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                backgroundAlpha(1f);
                String pwd = pop.getPwd();
                if (pwd.length() == 6) {
                    dialog = new LoadingDialog(getActivity());
                    dialog.setMessage2("正在验证身份...");
                    dialog.show();
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", pwd);
                    getActivity().startService(intent);
                }
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);//设置动画
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Continues a payment after the password check, only when jine is positive, re-reading the
     * type from the UI. Credit types pay with the credit account id as cardNum. Balance and
     * balance-plus-online types pay without a card. Balance plus card first needs certifyState 4
     * on the stored company, then opens the card list carrying the alias so receiveBankCard can
     * finish. On failure, passwordAlias holds the message that is toasted.
     */
    @Subscribe
    public void recevieCheckToken(CheckPayTokenService.CheckTokenEvent event) {
        if (event.isSuccess) {
            if (jine > 0) {
                int paytype = getpayType();
                //支付密码校验成功
                if (paytype == PayActivity.CREDITPAY || paytype == PayActivity.BALANCE_CREDIT_PAY)
                    payAssureOrder(paytype, event.passwordAlias, wallet.accountCredit.creditaccountid);
                if (paytype == PayActivity.BALANCEPAY || paytype == PayActivity.BALANCE_ALI_PAY || paytype == PayActivity.BALANCE_WX_PAY)
                    payAssureOrder(paytype, event.passwordAlias, null);
                // The card path opens a dialog instead of a request, so the loading dialog is
                // closed here; payAssureOrder closes it itself for the other types.
                if (paytype == PayActivity.BALANCE_UNION_PAY && dialog != null) dialog.dismiss();
                if (paytype == PayActivity.BALANCE_UNION_PAY)
                    //判断用户身份是否通过
                    if (UserDB.getDDcompany(getActivity()).certifyData != null
                            && UserDB.getDDcompany(getActivity()).certifyData.certifyState == 4) {
                        BottomListDialog listDialog = new BottomListDialog(getActivity(), wallet.bankcards,
                                event.passwordAlias);
                        listDialog.getWindow().setWindowAnimations(R.style.bottom_dialog);
                        listDialog.setIntent(PayActivity.intentBuilder(getBaseActivity()));
                        listDialog.show();
                    } else {
                        toastInfo("请去个人中心进行身份认证");
                    }
            }
        } else {
            if (dialog != null) dialog.dismiss();
            toastInfo(event.passwordAlias);
        }
    }

    /**
     * On success it stores the wallet and always requests the BALANCEPAY preview, whose answer
     * sets the initial selection. A first-time wallet (isFirst) gets the set-password prompt, a
     * greyed balance row placed last and a hidden switch. Otherwise updateWallet shows or hides
     * the credit row.
     */
    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent event) {
        if (loadingDialog != null) loadingDialog.dismiss();
        if (event.isSuccess) {
            wallet = event.wallet;
            //获取余额等相关信息成功，重新请求
            if (dialog != null) dialog.dismiss();
            queryTradePre(orders, PayActivity.BALANCEPAY);

            if (wallet.isFirst()) {
                showInitPwdDialog();
                //将余额行移到末尾，置灰
                rootlayout.removeView(yueRow);
                rootlayout.addView(yueRow);
                switch1.setVisibility(View.GONE);
                blanceText.setText(wallet.formatBlance() + "元");
                blanceText.setTextColor(0xffa3a3a3);
                yueNameText.setTextColor(0xffa3a3a3);
            } else {
                updateWallet();
            }


        } else {
            toastInfo(event.message);
        }
    }

    /**
     * Greys out credit, shows tip in place of the limit and deselects the row, so creditRow clicks
     * are blocked. Does nothing when the wallet has no credit account.
     */
    private void unableCredit(String tip) {
        if (wallet.accountCredit != null) {
            isAbleUseCredit = false;
            currentAVLLimitsText.setText(tip);
            creditNameText.setTextColor(0xffa3a3a3);
            currentAVLLimitsText.setTextColor(0xffa3a3a3);
            creditTipText.setVisibility(View.GONE);
            creditRow.setSelected(false);
        }
    }

    /**
     * Reverses unableCredit: restores the formatted limit, the normal colours and the credit tip,
     * and allows credit clicks again.
     */
    private void ableCredit() {
        if (wallet.accountCredit != null) {
            isAbleUseCredit = true;
            currentAVLLimitsText.setText(Wallet.format(wallet.accountCredit.currentAVLLimits));
            creditNameText.setTextColor(0xff2f2f2f);
            currentAVLLimitsText.setTextColor(0xff11ab19);
            creditTipText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取支付预览信息后，更新页面
     */
    void updateTradePre(final TradePre tradePre) {
        this.tradePre = tradePre;
        //更新金额
        jine = tradePre.totalpay;
        jineText.setText(Wallet.format(jine) + "元");
        setPayTypeView(tradePre.paytype);

        // When the server settles on balance alone, the other rows are greyed because balance
        // covers the order.
        if (wallet.account.blance > 0 && tradePre.paytype == PayActivity.BALANCEPAY) {
            unableAll();
        }
        if (wallet.account.blance > 0) {
            blanceText.setText(wallet.formatBlance() + "元");
            // The listener is replaced on every preview. Turning balance on greys the rows and
            // asks for the BALANCEPAY preview. Turning it off re-enables them and queries the
            // single type of the selected row, or only redraws the prompt when no row is selected.
            switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        unableAll();
                        queryTradePre(orders, PayActivity.BALANCEPAY);
                    } else {
                        ableAll();
                        int paytype = 0;
                        // If several rows were selected, the last test wins: unionpay over weipay
                        // over zhifubao over credit.
                        if (creditRow.isSelected()) paytype = PayActivity.CREDITPAY;
                        if (zhifubao.isSelected()) paytype = PayActivity.ALIPAY;
                        if (weipayView.isSelected()) paytype = PayActivity.WXPAY;
                        if (unionpay.isSelected()) paytype = PayActivity.UNIONCARD;

                        if (paytype != 0) {
                            queryTradePre(orders, paytype);
                        } else {
                            updatepayTip();
                        }
                    }
                }
            });
        } else {
            //将余额行移到末尾，置灰
            rootlayout.removeView(yueRow);
            rootlayout.addView(yueRow);
            switch1.setVisibility(View.GONE);

            blanceText.setText(wallet.formatBlance() + "元");
            blanceText.setTextColor(0xffa3a3a3);
            yueNameText.setTextColor(0xffa3a3a3);
        }
        // A preview paytype of 0 would make updatepayTip fall back to getpayType; any other value
        // is drawn as the server sent it.
        updatepayTip(tradePre.paytype);
    }

    /**
     * Mirrors a server pay type onto the switch and rows. Each balance combination turns the
     * switch on and each single type turns it off, and the non-balance part selects its row. It
     * only adds a selection without clearing other rows; a type matching no branch leaves the UI
     * unchanged.
     */
    public void setPayTypeView(int payType) {
        if (payType == PayActivity.BALANCEPAY) {
            switch1.setChecked(true, false);
        } else if (payType == PayActivity.BALANCE_CREDIT_PAY) {
            switch1.setChecked(true, false);
            creditRow.setSelected(true);
        } else if (payType == PayActivity.CREDITPAY) {
            switch1.setChecked(false, false);
            creditRow.setSelected(true);
        } else if (payType == PayActivity.ALIPAY) {
            switch1.setChecked(false, false);
            zhifubao.setSelected(true);
        } else if (payType == PayActivity.WXPAY) {
            switch1.setChecked(false, false);
            weipayView.setSelected(true);
        } else if (payType == PayActivity.UNIONCARD) {
            switch1.setChecked(false, false);
            unionpay.setSelected(true);
        } else if (payType == PayActivity.BALANCE_ALI_PAY) {
            switch1.setChecked(true, false);
            zhifubao.setSelected(true);
        } else if (payType == PayActivity.BALANCE_WX_PAY) {
            switch1.setChecked(true, false);
            weipayView.setSelected(true);
        } else if (payType == PayActivity.BALANCE_UNION_PAY) {
            switch1.setChecked(true, false);
            unionpay.setSelected(true);
        }
    }

    /**
     * Shows the credit row with its current limit when the wallet has a credit account, and hides
     * it otherwise.
     */
    void updateWallet() {
        if (wallet.accountCredit != null) {
            creditRow.setVisibility(View.VISIBLE);
            currentAVLLimitsText.setText(Wallet.format(wallet.accountCredit.currentAVLLimits));
        } else {
            creditRow.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables the rows after the balance switch is turned off. When credit is unusable the
     * loops start at 1 so the credit entries stay grey; otherwise the limit text turns green
     * again.
     */
    void ableAll() {
        isAble = true;
        int start = 0;
        if (!isAbleUseCredit) {
            start = 1;
        } else {
            currentAVLLimitsText.setTextColor(0xff11ab19);
        }
        for (int i = start; i < nameViews.length; i++) {
            nameViews[i].setTextColor(0xff2f2f2f);
        }
        for (int i = start; i < checkbs.length; i++) {
            checkbs[i].setImageResource(R.drawable.check_img_selector);
        }
    }

    //置灰所有
    void unableAll() {
        isAble = false;

        //更新文本
        int start = 0;
        if (!isAbleUseCredit) {
            start = 1;
        } else {
            currentAVLLimitsText.setTextColor(0xffa3a3a3);
        }
        for (int i = start; i < nameViews.length; i++) {
            nameViews[i].setTextColor(0xffa3a3a3);
        }
        for (int i = start; i < checkbs.length; i++) {
            checkbs[i].setImageResource(R.drawable.check_img_hui_selector);
        }
    }

    /**
     * Deselects every row except view, keeping the single-selection state that getpayType reads.
     */
    void unSelectAll(View view) {
        for (int i = 0; i < payViews.length; i++) {
            if (view != payViews[i])
                payViews[i].setSelected(false);
        }
    }

    /**
     * 根据支付方式，更新支付提示
     */
    void updatepayTip() {
        updatepayTip(0);
    }

    /**
     * 根据支付方式，更新支付提示
     */
    void updatepayTip(int p) {
        String tipString = "请选择支付方式";
        int paytype = p;
        String jineString;
        SpannableString spannableString = null;
        int greenColor = 0xff11ab19;
        if (paytype == 0) paytype = getpayType();
        updateXieyi(paytype);
        boolean isAbleButton = false;
        if (paytype == PayActivity.BALANCEPAY) {//余额支付
            if (wallet.account.blance >= jine) {
                jineString = Wallet.format(jine);
                tipString = "余额支付￥" + jineString;
                spannableString = new SpannableString(tipString);
                // 余额支付 is 4 characters, so index 4 is ￥ and the amount ends at length+5; if format
                // gives "12.50", indexes 4 to 10 (exclusive) turn green.
                spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, jineString.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isAbleButton = true;
            } else {
                String needbilance = Wallet.format(wallet.account.blance);
                String chajin = Wallet.format(jine - wallet.account.blance);
                tipString = "余额支付￥" + needbilance + ",还差￥" + chajin;
                spannableString = new SpannableString(tipString);
                spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, needbilance.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                try {
                    // ",还差￥" puts ￥ three characters after the balance amount, so this span starts
                    // at length+8 and ends after chajin; a span outside the text throws, which is
                    // caught and printed.
                    spannableString.setSpan(new ForegroundColorSpan(greenColor), (needbilance.length() + 5 + 3), (needbilance.length() + 5 + 4 + chajin.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
        if (paytype == PayActivity.ALIPAY) {//单支付宝支付
            jineString = Wallet.format(jine);
            tipString = "支付宝支付￥" + jineString;
            spannableString = new SpannableString(tipString);
            // 支付宝支付 is 5 characters, so ￥ sits at index 5 and the amount ends at length+6.
            spannableString.setSpan(new ForegroundColorSpan(greenColor), 5, jineString.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isAbleButton = true;
        }

        if (paytype == PayActivity.WXPAY) {//单微信支付
            jineString = Wallet.format(jine);
            tipString = "微信支付￥" + jineString;
            spannableString = new SpannableString(tipString);
            spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, jineString.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isAbleButton = true;
        }

        if (paytype == PayActivity.UNIONCARD) {//单银行卡支付
            jineString = Wallet.format(jine);
            tipString = "银行卡支付￥" + jineString;
            spannableString = new SpannableString(tipString);
            spannableString.setSpan(new ForegroundColorSpan(greenColor), 5, jineString.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isAbleButton = true;
        }
        if (paytype == PayActivity.CREDITPAY) {//单信用支付
            if (wallet.accountCredit.currentAVLLimits >= jine) {
                jineString = Wallet.format(jine);
                tipString = "信用支付￥" + jineString;
                spannableString = new SpannableString(tipString);
                spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, jineString.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isAbleButton = true;
            } else {
                String needCredit = Wallet.format(wallet.accountCredit.currentAVLLimits);
                String chajin = Wallet.format(jine - wallet.accountCredit.currentAVLLimits);
                tipString = "信用支付￥" + needCredit + ",还差￥" + chajin;
                spannableString = new SpannableString(tipString);
                spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, needCredit.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                try {
                    // Same arithmetic as the balance shortfall, since 信用支付 is also 4 characters.
                    spannableString.setSpan(new ForegroundColorSpan(greenColor), (needCredit.length() + 5 + 3), (needCredit.length() + 5 + 4 + chajin.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
        if (paytype == PayActivity.BALANCE_CREDIT_PAY) {//余额+信用
            // The balance is floored to a multiple of 10000 and credit covers the rest, as in
            // xieyiText: blance 123456 and jine 250000 give 120000 and 130000, and the order is
            // payable only if currentAVLLimits is at least 130000.
            long needBilance = wallet.account.blance / 10000 * 10000;
            long needCredit = jine - needBilance;
            if (wallet.accountCredit.currentAVLLimits + needBilance >= jine) {//能够支付的
                String jineString1 = Wallet.format(needBilance);
                String jineString2 = Wallet.format(needCredit);
                tipString = "余额支付￥" + jineString1 + ",信用支付￥" + jineString2;
                spannableString = new SpannableString(tipString);
                spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, jineString1.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // ",信用支付￥" is 6 characters, so the credit amount's ￥ lies 5 past the end of the
                // balance amount.
                spannableString.setSpan(new ForegroundColorSpan(greenColor), (jineString1.length() + 5 + 5), (jineString1.length() + 5 + 6 + jineString2.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isAbleButton = true;
            } else {//不能够支付的
                String jineString1 = Wallet.format(needBilance);
                String needCredit1 = Wallet.format(wallet.accountCredit.currentAVLLimits);
                String chajin = Wallet.format(jine - wallet.accountCredit.currentAVLLimits - needBilance);
                tipString = "余额支付￥" + jineString1 + ",信用支付￥" + needCredit1 + ",还差￥" + chajin;
                spannableString = new SpannableString(tipString);
                spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, jineString1.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(greenColor), (jineString1.length() + 5 + 5), (jineString1.length() + 5 + 6 + needCredit1.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                try {
                    // The credit amount ends at len1+11+len(needCredit1); ",还差￥" puts ￥ three
                    // further, giving len1+len(needCredit1)+14 as the start.
                    spannableString.setSpan(new ForegroundColorSpan(greenColor), (jineString1.length() + 5 + 5 + needCredit1.length() + 4), (jineString1.length() + 5 + 5 + needCredit1.length() + 5 + chajin.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (paytype == PayActivity.BALANCE_ALI_PAY) {//余额+支付宝
            // Unlike the credit combination, the full unfloored balance is used and the online
            // part takes jine minus it; the button is enabled without a limit check.
            long needBilance = wallet.account.blance;
            String jineString1 = Wallet.format(needBilance);
            String jineString2 = Wallet.format(jine - needBilance);
            tipString = "余额支付￥" + jineString1 + ",支付宝支付￥" + jineString2;
            spannableString = new SpannableString(tipString);
            spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, jineString1.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ",支付宝支付￥" is 7 characters, so ￥ lies 6 past the end of the balance amount.
            spannableString.setSpan(new ForegroundColorSpan(greenColor), (jineString1.length() + 5 + 6), (jineString1.length() + 5 + 7 + jineString2.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isAbleButton = true;
        }
        if (paytype == PayActivity.BALANCE_WX_PAY) {//余额+微信
            long needBilance = wallet.account.blance;
            String jineString1 = Wallet.format(needBilance);
            String jineString2 = Wallet.format(jine - needBilance);
            tipString = "余额支付￥" + jineString1 + ",微信支付￥" + jineString2;
            spannableString = new SpannableString(tipString);
            spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, jineString1.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(greenColor), (jineString1.length() + 5 + 5), (jineString1.length() + 5 + 6 + jineString2.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isAbleButton = true;
        }
        if (paytype == PayActivity.BALANCE_UNION_PAY) {//余额+银行卡
            long needBilance = wallet.account.blance;
            String jineString1 = Wallet.format(needBilance);
            String jineString2 = Wallet.format(jine - needBilance);
            tipString = "余额支付￥" + jineString1 + ",银联支付￥" + jineString2;
            spannableString = new SpannableString(tipString);
            spannableString.setSpan(new ForegroundColorSpan(greenColor), 4, jineString1.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(greenColor), (jineString1.length() + 5 + 5), (jineString1.length() + 5 + 6 + jineString2.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isAbleButton = true;
        }
        // -10 shows 暂不支持 and leaves the button disabled.
        if (paytype == -10) {
            tipString = "暂不支持";
        }
        if (spannableString != null) {
            paytipText.setText(spannableString);
        } else {
            paytipText.setText(tipString);
        }
        if (isAbleButton) {
            payView.setEnabled(true);
            payView.setBackgroundResource(R.drawable.login_btn_selector);
            payView.setTextColor(0xffffffff);
        } else {
            payView.setEnabled(false);
            payView.setBackgroundResource(R.drawable.login_btn_nocolor_selector);
            payView.setTextColor(0xffa3a3a3);
        }

    }

    /**
     * 运单详情点击
     */
    @Click
    void stockRow() {
        if (tradePre != null) {
            //7.0以上手机，需要加上status bar的高度
            int y = 0;
            if (Build.VERSION.SDK_INT >= 24) {
                y = getStatusBarHeight(getContext()) + DimenTool.dip2px(getContext(), 50) + stockRow.getHeight();
            }

            detailPop = new PayDetailPop(getActivity(), tradePre, y);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            detailPop.setBackgroundDrawable(dw);
            detailPop.setFocusable(true);
            detailPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrow.setImageResource(R.drawable.arrow_down_green);
                }
            });

            if (Build.VERSION.SDK_INT >= 24) {
                detailPop.showAtLocation(stockRow, Gravity.LEFT, 0, y);
            } else {
                detailPop.showAsDropDown(stockRow, 0, 2);
            }
            arrow.setImageResource(R.drawable.arrow_up_green);
        }
    }

    /**
     * Derives the pay type from the switch and the selected row. With the switch on it starts from
     * BALANCEPAY and moves to the matching balance combination, but falls back to BALANCEPAY
     * whenever blance is at least jine. With the switch off it maps the row to the single type. It
     * returns 0 when the switch is off and no row is selected.
     */
    int getpayType() {
        int paytype = 0;
        if (switch1.isChecked()) {
            paytype = PayActivity.BALANCEPAY;
            if (creditRow.isSelected()) paytype = PayActivity.BALANCE_CREDIT_PAY;
            if (zhifubao.isSelected()) paytype = PayActivity.BALANCE_ALI_PAY;
            if (weipayView.isSelected()) paytype = PayActivity.BALANCE_WX_PAY;
            if (unionpay.isSelected()) paytype = PayActivity.BALANCE_UNION_PAY;
            if (wallet.account.blance >= jine) {
                //余额足够时，按余额支付
                paytype = PayActivity.BALANCEPAY;
            }
        } else {
            if (creditRow.isSelected()) paytype = PayActivity.CREDITPAY;
            if (zhifubao.isSelected()) paytype = PayActivity.ALIPAY;
            if (weipayView.isSelected()) paytype = PayActivity.WXPAY;
            if (unionpay.isSelected()) paytype = PayActivity.UNIONCARD;
        }
        return paytype;
    }

    /**
     * 支付按钮点击
     */
    @Click
    void pay() {
        if (Util.isFastClick(1000)) return;
        if (wallet == null) {
            toastInfo("正在获取账户信息，请稍后");
        } else {
            int paytype = getpayType();
            if (paytype == 0) {
                toastInfo("请选择支付方式");
            } else if (paytype == -10) {
                toastInfo("不支持的支付方式");
            } else {
                payOrder(paytype);
            }
        }
    }

    //回调处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 100) {
            int paytype = getpayType();
            payOrder(paytype);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 支付
     */
    void payOrder(int paytype) {
        if (paytype == PayActivity.CREDITPAY || paytype == PayActivity.BALANCE_CREDIT_PAY) {//信用支付
            showPwdPop(getView(), paytype, wallet.accountCredit.creditaccountid);
        } else if (paytype == PayActivity.BALANCE_WX_PAY || paytype == PayActivity.BALANCE_ALI_PAY) {//余额+微信 余额+支付宝
            showPwdPop(getView(), paytype, null);
        } else if (paytype == PayActivity.BALANCE_UNION_PAY) {
            showPwdPop(getView(), paytype, null);
        } else if (paytype == PayActivity.ALIPAY || paytype == PayActivity.WXPAY) { //支付宝 微信
            payAssureOrder(paytype);
        } else if (paytype == PayActivity.UNIONCARD) {//银行卡
            BottomListDialog listDialog = new BottomListDialog(getActivity(), wallet.bankcards, null);
            listDialog.getWindow().setWindowAnimations(R.style.bottom_dialog);
            listDialog.setIntent(PayActivity.intentBuilder(getBaseActivity()));
            listDialog.show();
        } else {
            showPwdPop(getView(), paytype, null);
        }
    }

    @Subscribe
    public void receiveBankCard(BottomListDialog.ItemEvent itemEvent) {
        BankCard bankCard = itemEvent.bankCard;
        if (bankCard != null) {
            payAssureOrder(getpayType(), itemEvent.alias, bankCard.bankcardNum);
        }
    }

    /**
     * 余额点击
     */
    @Click
    void yueRow() {
        if (wallet == null) {
            toastInfo("正在获取账户信息，请稍后");
        }
    }

    /**
     * 信用支付点击
     */
    @Click
    void creditRow() {
        if (isAbleUseCredit && isAble) {
            if (wallet == null) {
                toastInfo("正在获取账户信息，请稍后");
            } else {
                //走接口，查询费用
                if (!creditRow.isSelected()) {
                    // This test uses > while getpayType uses >=; with blance equal to jine the row
                    // can be selected, yet getpayType still answers BALANCEPAY.
                    if (wallet.account.blance > jine && switch1.isChecked()) {
                        toastInfo("余额充足");
                        return;
                    }
                    unSelectAll(creditRow);
                }
                creditRow.setSelected(!creditRow.isSelected());
                if (creditRow.isSelected()) {
                    if (switch1.isChecked())//加上余额的支付
                        queryTradePre(orders, PayActivity.BALANCE_CREDIT_PAY);
                    else
                        queryTradePre(orders, PayActivity.CREDITPAY);
                } else {
                    if (switch1.isChecked())
                        queryTradePre(orders, PayActivity.BALANCEPAY);
                    else
                        updatepayTip();
                }

            }
        }
    }

    /**
     * 支付宝支付
     */
    @Click(R.id.zhifubao)
    void zhifubao() {
        if (isAble) {
            if (wallet == null) {
                toastInfo("正在获取账户信息，请稍后");
            } else {
                //走接口，查询费用
                if (!zhifubao.isSelected()) {
                    if (wallet.account.blance > jine && switch1.isChecked()) {
                        toastInfo("余额充足");
                        return;
                    }
                    unSelectAll(zhifubao);
                }
                zhifubao.setSelected(!zhifubao.isSelected());
                if (zhifubao.isSelected()) {
                    if (switch1.isChecked())
                        queryTradePre(orders, PayActivity.BALANCE_ALI_PAY);
                    else
                        queryTradePre(orders, PayActivity.ALIPAY);
                } else {
                    if (switch1.isChecked())
                        queryTradePre(orders, PayActivity.BALANCEPAY);
                    else
                        updatepayTip();
                }
            }

        }
    }

    /**
     * 微信支付点击
     */
    @Click
    void weipay() {
        if (isAble) {
            if (wallet == null) {
                toastInfo("正在获取账户信息，请稍后");
            } else {
                //走接口，查询费用
                if (!weipayView.isSelected()) {
                    if (wallet.account.blance > jine && switch1.isChecked()) {
                        toastInfo("余额充足");
                        return;
                    }
                    unSelectAll(weipayView);
                }
                weipayView.setSelected(!weipayView.isSelected());
                if (weipayView.isSelected()) {
                    if (switch1.isChecked())
                        queryTradePre(orders, PayActivity.BALANCE_WX_PAY);
                    else
                        queryTradePre(orders, PayActivity.WXPAY);
                } else {
                    if (switch1.isChecked())
                        queryTradePre(orders, PayActivity.BALANCEPAY);
                    else
                        updatepayTip();
                }
            }

        }
    }

    /**
     * 银行卡支付点击
     */
    @Click
    void unionpay() {
        if (isAble) {
            if (wallet == null) {
                toastInfo("正在获取账户信息，请稍后");
            } else {
                //走接口，查询费用
                if (!unionpay.isSelected()) {
                    if (wallet.account.blance > jine && switch1.isChecked()) {
                        toastInfo("余额充足");
                        return;
                    }
                    unSelectAll(unionpay);
                }
                unionpay.setSelected(!unionpay.isSelected());
                if (unionpay.isSelected()) {
                    if (switch1.isChecked())
                        queryTradePre(orders, PayActivity.BALANCE_UNION_PAY);
                    else
                        queryTradePre(orders, PayActivity.UNIONCARD);
                } else {
                    if (switch1.isChecked())
                        queryTradePre(orders, PayActivity.BALANCEPAY);
                    else
                        updatepayTip();
                }
            }

        }
    }

    //创建支付订单
    public void payAssureOrder(final int payType) {
        payAssureOrder(payType, null, null);
    }

    //创建支付订单
    public void payAssureOrder(final int payType, final String payPwd, final String cardNum) {
        // The field is about to be overwritten, so any dialog it still holds is closed first.
        if (dialog != null) dialog.dismiss();
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("正在创建支付运单中...");
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(jine, payType), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = getSysParams("trade.order.batch.create.new", "1.0", HttpTool.APP_CODE);
                //自己的参数

                map.put("session", getUserInfo().sessionID);
                map.put("totleMoney", jine + "");
                map.put("cardNum", cardNum);
                String data = tradePre.toParmString();
                if (MyApp.isDevelop) Log.i("data", data);
                map.put("data", data);
                map.put("payType", payType + "");
                map.put("accountId", wallet.account.accountId);
                map.put("passwordalias", payPwd + "");
                map.put("balance", wallet.account.blance + "");
                map.put("paytypereturnurl", "http://www.baidu.com");
                map.put("contractType", "1");


                // sign receives the completed map, so any new parameter belongs above this call.
                sign(map, HttpTool.APP_SECRET);

                return map;
            }

        };
        request.setTag(this);
        // A 30 second timeout with 0 retries, so Volley does not resend a create that timed out.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.1f));
        queue.add(request);
    }

    /**
     * Handles the create response. On success, BALANCEPAY and the credit types open
     * PaySuccessActivity with the result and request code 100. Zhifubao types pass startStr to the
     * Zhifubao helper and weixin types pass it to WeixinPay. Card types open startStr as orderurl
     * in PayWebActivity. Failures are toasted, cause a session refresh through SessionHelper, or
     * are toasted only in develop builds.
     */
    public StringRequest.MyListener<String> RequestOkListener2(final long price, final int payType) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dialog.dismiss();
                if (MyApp.isDevelop) Log.i("批量付款response", response);
                try {
                    PayResult result = new Gson().fromJson(response, PayResult.class);
                    if (result.isSuccess()) {

                        if (payType == PayActivity.BALANCEPAY) {//余额支付，进入支付成功页面
                            Intent intent = PaySuccessActivity.intentBuilder(getActivity());
                            intent.putExtra("payResult", result);
                            getActivity().startActivityForResult(intent, 100);
                        } else {

                            if (payType == PayActivity.ALIPAY || payType == PayActivity.BALANCE_ALI_PAY) {//阿里支付
                                Zhifubao zhifubao = new Zhifubao(getActivity(), true);
                                zhifubao.pay(result.startStr);
                            }
                            if (payType == PayActivity.CREDITPAY || payType == PayActivity.BALANCE_CREDIT_PAY) {//信用支付//直接进入支付成功界面
                                Intent intent = PaySuccessActivity.intentBuilder(getActivity());
                                intent.putExtra("payResult", result);
                                getActivity().startActivityForResult(intent, 100);
                            }
                            if (payType == PayActivity.WXPAY || payType == PayActivity.BALANCE_WX_PAY) {//微信支付
                                WeixinPay weixinPay = new WeixinPay(getActivity());
                                weixinPay.pay(result.startStr);
                            }
                            if (payType == PayActivity.UNIONCARD || payType == PayActivity.BALANCE_UNION_PAY) {//银行卡支付，跳转到网页
                                Intent mIntent = PayWebActivity.intentBuilder(getBaseActivity());
                                mIntent.putExtra("title", "银联快捷支付");
                                mIntent.putExtra("orderurl", result.startStr);
                                mIntent.putExtra("isPayOrder", true);
                                getActivity().startActivityForResult(mIntent, 100);
                            }
                        }
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop)
                        toastInfo("json解析有误");
                    e.printStackTrace();
                }
            }


        };
    }

    /**
     * Error listener shared by all three requests; it closes the current loading dialog and shows
     * the raw error only in develop builds.
     */
    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Parses the loan preview and shows it in a LoanDialog whose 确定 button has an empty click
     * listener; failures are handled like the other listeners.
     */
    public StringRequest.MyListener<String> RequestOkListener3() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dialog.dismiss();
                try {
                    Loan result = new Gson().fromJson(response, Loan.class);
                    if (result.isSuccess()) {
                        LoanDialog loanDialog = new LoanDialog(getActivity());
                        loanDialog.setLoan(result);
                        loanDialog.setPositiveBtn("确定", new LoanDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick() {
                            }
                        });
                        loanDialog.show();
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop)
                        toastInfo("json解析有误");
                    e.printStackTrace();
                }
            }


        };
    }

    /**
     * Requests the agreement preview (credit.borrowingagreement.preview, version 1.1) for money,
     * which xieyiText sets to the credit share. Unlike payAssureOrder it keeps Volley's default
     * retry policy and does not close an earlier dialog first.
     */
    public void createLoan(final long money) {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载中，请稍后...");
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener3(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = getSysParams("credit.borrowingagreement.preview", "1.1", HttpTool.APP_CODE);
                //自己的参数

                map.put("session", getUserInfo().sessionID);
                map.put("money", money + "");
                sign(map, HttpTool.APP_SECRET);

                return map;
            }

        };

        request.setTag(this);
        queue.add(request);
    }

    /**
     * 查询支付预览信息，已查询过的支付方式直接使用缓存
     */
    public void queryTradePre(final Orders orders, final int payType) {
        updatepayTip(-1);
        TradePre tradePre = tradePreHashMap.get(payType);
        // The cache key is the paytype the server returned, so if the answer carries a different
        // type than was asked, it is stored under that type and the requested type is fetched
        // again next time.
        if (tradePre != null) {
            updateTradePre(tradePre);
        } else {
            dialog = new LoadingDialog(getActivity());
            dialog.setMessage("正在加载运单信息，请稍后...");
            dialog.show();
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.FINANCE_URL;
            RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener5(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> map = getSysParams("trade.order.batch.pre", "1.0", HttpTool.APP_CODE);
                    //自己的参数

                    map.put("session", getUserInfo().sessionID);
                    map.put("ordernumbers", orders.getOrderNumber());
                    if (payType > 0)
                        map.put("paytype", payType + "");
                    sign(map, HttpTool.APP_SECRET);

                    return map;
                }

            };
            request.setTag(this);
            queue.add(request);
        }

    }

    /**
     * Parses the preview, caches it under result.paytype and applies it through updateTradePre;
     * errors are handled as in the other listeners.
     */
    public StringRequest.MyListener<String> RequestOkListener5() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dialog.dismiss();
                if (MyApp.isDevelop) Log.i("TradePre", response);
                try {
                    TradePre result = new Gson().fromJson(response, TradePre.class);
                    if (result.isSuccess()) {
                        tradePreHashMap.put(result.paytype, result);
                        updateTradePre(result);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop)
                        toastInfo("查询手续费json解析有误");
                    e.printStackTrace();
                }

            }


        };
    }

    /**
     * Request condition that adds amount, pay type, order number, account id and password as
     * public fields to BaseRequestCondition.
     */
    public class PayCondition extends BaseRequestCondition {
        public long money;
        public int payType;
        public String orderNumber;
        public String accountId;
        public String payPassword;
    }

}
