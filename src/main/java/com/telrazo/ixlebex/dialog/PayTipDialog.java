/*
 * Builds a confirmation dialog for a payment step on an order. Callers store a title, button
 * labels and click listeners, and optionally an order with a user type and operation, then show
 * the dialog. All stored values are applied only in onCreate, so the setters must be called before
 * the first show. When an order is set, init picks a title, a highlighted amount message and a
 * list of Detail rows from userType and the operation code, overriding any title set earlier;
 * initDetail then turns each row into a view through getDetaiView. Each visible button runs its
 * listener and then dismisses the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PayTipDialog extends Dialog {
    TextView positiveText, negativeText, titleView, contentView, lineText,tvDivider;
    LinearLayout detailLayout;
    private String title = "";
    /**
     * Both flags are applied in onCreate, so they replace whatever cancelable value a constructor
     * passed to Dialog.
     */
    private boolean isCancleable = true;
    private boolean isCancleOutside = true;
    AssureOrder order;
    /**
     * A value of 1 selects the first set of operation cases in init; any other value selects the
     * second set.
     */
    int userType;
    double money;
    OprateType oprateType;
    private String positiveContent, negativeContent;
    OnBtnClickLisenner listener1, listener2;
    /**
     * Only init assigns this, and only for some operation codes, so without an order the message
     * view gets null.
     */
    SpannableString content;
    /**
     * Set only by setSingleConfirmBtn; it takes effect only when a positive label is also present.
     */
    private boolean isOnlyOneBtn = false;

    public PayTipDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * This constructor leaves isCancleable at true, and onCreate applies that field, so the dialog
     * ends up cancelable whatever the cancelable argument was; the cancel listener is kept.
     */
    protected PayTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PayTipDialog(Context context, boolean isCancleable, boolean isCancleOutside) {
        this(context, R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }

    public PayTipDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_tip);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is four fifths of what DimenTool.getWidthPx returns, multiplied before
        // dividing; for 1080 it is 864.
        lp.width = com.telrazo.ixlebex.utl.DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(lp);
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
        titleView = (TextView) findViewById(com.telrazo.push.R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);
        detailLayout = (LinearLayout) findViewById(R.id.detail);
        lineText = (TextView) findViewById(R.id.line);
        tvDivider = (TextView) findViewById(R.id.tv_divider);
        // init must run before the title and message are applied below, because it assigns both
        // fields.
        if (order != null)
            init(order);
        if (content == null || content.toString().equals("")) {
            contentView.setText(content);
        } else {
            contentView.setText("");
            contentView.append(content);
        }
        // With no title, the title view is removed and the message text is set to 17dip instead of
        // its layout size.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        // A null positive label hides that button entirely. The single-button style (no negative
        // button, no divider, one-button background) is applied only inside this branch.
        if (positiveContent != null) {
            positiveText.setText(positiveContent);
            if (isOnlyOneBtn) {
                negativeText.setVisibility(View.GONE);
                positiveText.setBackgroundResource(R.drawable.dialog_one_btn_selector);
                tvDivider.setVisibility(View.GONE);
            }
            positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    if (listener1 != null) {
                        listener1.OnBtnClick(PayTipDialog.this);
                    }
                    dismiss();
                }
            });

        } else {
            positiveText.setVisibility(View.GONE);
        }

        if (negativeContent != null) {
            negativeText.setText(negativeContent);
            negativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        listener2.OnBtnClick(PayTipDialog.this);
                    }
                    dismiss();
                }
            });

        } else {
            negativeText.setVisibility(View.GONE);
        }
    }

    /**
     * The switch reads oprateType without a null check, so any non-null order needs a non-null
     * OprateType from setOrderAndMoney. Codes with an empty case leave title and content unchanged
     * and add no rows.
     */
    void init(AssureOrder order) {
        if (order != null) {
            String money = "";
            long pay = 0;
            List<Detail> details = new ArrayList<>();
            int orangeColor = 0xfff28732;
            if (userType == 1)
            {
                switch (oprateType.oprateType) {
                    case 1:
                        break;
                    case 2:
                        title = "完成";
                        pay = order.getSijiPay();
                        content = new SpannableString("需支付￥" + Wallet.format(pay) + "元");
                        // The span starts at the ￥ sign and ends after the amount. For a
                        // five-character formatted amount it covers indices 3 to 8 (end 9 is
                        // exclusive), so the leading text and the trailing 元 stay uncoloured. The
                        // other cases shift both indices by the length of their own prefix.
                        content.setSpan(new ForegroundColorSpan(orangeColor), 3, 4 + Wallet.format(pay).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        details.add(new Detail("-", order.getInformationfees(), "信息费"));
                        break;
                    case 3:
                        title = "取消运单";
                        money = Wallet.format(oprateType.money);
                        content = new SpannableString("协商赔付￥" + money + "元");
                        content.setSpan(new ForegroundColorSpan(orangeColor), 4, 5 + money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        details.add(new Detail("-", order.getInformationfees(), "信息费"));
                        // The returned fee is the information fee minus the negotiated amount.
                        // With informationfees 1000 and money 300 the row shows + followed by
                        // Wallet.format(700).
                        details.add(new Detail("+", Wallet.format(order.informationfees - oprateType.money), "返还信息费"));
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        title = "信息费";
                        pay = order.getSijiPay();
                        content = new SpannableString("平台将支付￥" + Wallet.format(pay) + "元至调度");
                        content.setSpan(new ForegroundColorSpan(orangeColor), 5, 6 + Wallet.format(pay).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // This case shows only the message, so the detail area and its separator
                        // line are hidden.
                        detailLayout.setVisibility(View.GONE);
                        lineText.setVisibility(View.GONE);
                        break;
                    case 7:
                        break;
                    case 8:
                        break;
                }

            } else {
                switch (oprateType.oprateType) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        title = "取消运单";
                        money = Wallet.format(oprateType.money);
                        content = new SpannableString("协商赔付￥" + money + "元");
                        content.setSpan(new ForegroundColorSpan(orangeColor), 4, 5 + money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        details.add(new Detail("-", Wallet.format(order.emptyMargin), "保证金"));
                        // An empty sign string makes the row show the amount with no prefix.
                        details.add(new Detail("", Wallet.format(order.emptyMargin - oprateType.money), "返还保证金"));
                        break;
                    case 4:
                        title = "完成";
                        long infoFees = order.informationfees;
                        content = new SpannableString("将获利￥" + Wallet.format(infoFees) + "元");
                        content.setSpan(new ForegroundColorSpan(orangeColor), 3, 4 + Wallet.format(infoFees).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        details.add(new Detail("+", order.getInformationfees(), "信息费"));
                        details.add(new Detail("", order.getEmptyMargin(), "返回保证金"));

                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                    case 8:
                        title = "协商扣款";
                        money = Wallet.format(oprateType.money);
                        content = new SpannableString("协商扣款￥" + money + "元");
                        content.setSpan(new ForegroundColorSpan(orangeColor), 4, 5 + money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Codes 7 and 8 share the title and message and differ only in their two
                        // rows.
                        if (oprateType.oprateType == 7) {
                            details.add(new Detail("-", Wallet.format(order.freightRates - order.depositRates), "首付款"));
                            details.add(new Detail("+", Wallet.format(oprateType.money), "首付款扣款"));
                        } else {
                            details.add(new Detail("-", Wallet.format(order.depositRates), "尾款"));
                            details.add(new Detail("+", Wallet.format(oprateType.money), "尾款扣款"));
                        }
                        break;
                }
            }
            // This also runs when no case added rows; in that case nothing is appended and
            // detailLayout shows only what the layout file defines.
            initDetail(details);
        }
    }

    /**
     * Each Detail becomes one child view, appended to detailLayout in list order.
     */
    void initDetail(List<Detail> details) {
        for (Detail d : details) {
            detailLayout.addView(getDetaiView(d));
        }

    }

    public View getDetaiView(Detail detail) {
        LinearLayout layout = new LinearLayout(getContext());
        // Width 0 with weight 1 and a MATCH_PARENT (-1) height lets each row share detailLayout's
        // width equally with its siblings when that layout is horizontal.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, -1, 1);
        lp1.weight = 1;
        lp1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = DimenTool.dip2px(getContext(), 5);
        TextView money = new TextView(getContext());
        // The sign string is put straight in front of the amount, so "-" and "12.00" show as
        // -12.00.
        money.setText(detail.isAdd + detail.money);
        money.setTextColor(0xff525252);
        money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
        lp2.gravity = Gravity.CENTER;
        TextView memo = new TextView(getContext());
        memo.setText(detail.memo);
        memo.setTextColor(0xff646464);
        memo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        layout.addView(money, lp);
        layout.addView(memo, lp2);
        return layout;
    }

    /**
     * This overload takes a String, so Java picks it over Dialog.setTitle(CharSequence) for String
     * arguments. It only stores the value for onCreate, and init may overwrite it.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Must be called before the dialog is first shown, because init reads all three values during
     * onCreate.
     */
    public void setOrderAndMoney(AssureOrder order, int userType, OprateType oprateType) {
        this.order = order;
        this.userType = userType;
        this.oprateType = oprateType;
    }

    public void setPositiveBtn(String info, OnBtnClickLisenner listener) {
        this.positiveContent = info;
        listener1 = listener;

    }

    /**
     * Works like setPositiveBtn, but onCreate also hides the negative button and the divider.
     */
    public void setSingleConfirmBtn(String info, OnBtnClickLisenner listener) {
        this.positiveContent = info;
        isOnlyOneBtn = true;
        listener1 = listener;
    }

    public void setNegativeBtn(String info, OnBtnClickLisenner listener) {
        this.negativeContent = info;
        listener2 = listener;
    }

    public void setNegativeBtn(String info) {
        this.negativeContent = info;
    }

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }

    /**
     * An inner class, so each instance needs an enclosing dialog. It holds one row: a sign string,
     * an already formatted amount and a label.
     */
    public class Detail {
        public String money;
        public String isAdd;
        public String memo;

        Detail(String isAdd, String money, String memo) {
            this.isAdd = isAdd;
            this.money = money;
            this.memo = memo;
        }
    }

    /**
     * Carries the operation code that init switches on, plus an amount used by the
     * negotiated-payment cases. The one-argument constructor sets the amount to zero; the
     * two-argument one takes the amount first.
     */
    public static class OprateType {
        int oprateType;
        long money;

        public OprateType(long money, int type) {
            this.money = money;
            oprateType = type;
        }

        public OprateType(int type) {
            this.money = 0;
            oprateType = type;
        }

    }
}
