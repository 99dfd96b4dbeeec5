/*
 * Form for revising the three parts of a cancellation refund: cash, oil card and deposit. setData
 * must run first; it stores the OrderCancelDetail, shows each refundable amount as "[可退N]" with N
 * highlighted, and fills and enables the inputs. Amounts in the detail are divided by 10000 for
 * display and input, and the user's entries are checked against those divided limits. Results go
 * out on the shared bus as a PopDismissEvent: type 1 with the three amounts on confirm, 2 on
 * cancel and 3 on a background tap.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.OrderCancelDetail;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_order_cancel_revise_money)
public class OrderCancelReviseMoneyPop extends LinearLayout {

    @ViewById(R.id.money1)
    TextView moneyText1;
    @ViewById(R.id.money2)
    TextView moneyText2;
    @ViewById(R.id.money3)
    TextView moneyText3;
    @ViewById(R.id.cashEditText)
    EditText cashEditText;
    @ViewById(R.id.allMoney)
    TextView cashAllText;
    @ViewById(R.id.oilCardEditText)
    EditText oilCardEditText;
    @ViewById(R.id.allMoney2)
    TextView oilAllText;
    @ViewById(R.id.depositEditText)
    EditText depositEditText;

    /**
     * Set only by a setData call with non-null data; sure and the fill-all handlers read it.
     */
    OrderCancelDetail orderCancelDetail;

    public OrderCancelReviseMoneyPop(Context context) {
        super(context);
    }

    public static OrderCancelReviseMoneyPop build(Context context) {
        return OrderCancelReviseMoneyPop_.build(context);
    }

    @Click(R.id.parentLayout)
    public void parentLayout() {
        BusProvider.getInstance().post(new PopDismissEvent(3));
    }

    @Click(R.id.sure)
    public void sure() {
        // Empty or blank input counts as 0. Otherwise the text must parse with Long.parseLong.
        long cash = 0;
        if (TextUtils.isEmpty(cashEditText.getText().toString().trim())) {
            cash = 0;
        } else {
            cash = Long.parseLong(cashEditText.getText().toString().trim());
        }
        // The check uses display units. With refundableCash 5000000 the limit is 500, so 500
        // passes and 501 shows a toast and returns without posting. Integer division drops the
        // remainder, so 5009999 also gives 500.
        if (cash > orderCancelDetail.refundableCash / 10000) {
            ToastUtl.showToast("现金退款不能大于可退金额", getContext(),0);
            return;
        }
        long oilCard=0;
        if (TextUtils.isEmpty(oilCardEditText.getText().toString().trim())) {
            oilCard = 0;
        } else {
            oilCard = Long.parseLong(oilCardEditText.getText().toString().trim());
        }
        // Checks run in the order cash, oil card, deposit, and the first one that fails ends the
        // method.
        if (oilCard > orderCancelDetail.refundableOilcard / 10000) {
            ToastUtl.showToast("油卡退款不能大于可退金额", getContext(),0);
            return;
        }
        long deposit = 0;
        if (TextUtils.isEmpty(depositEditText.getText().toString().trim())) {
            deposit = 0;
        } else {
            deposit = Long.parseLong(depositEditText.getText().toString().trim());
        }
        if (deposit > orderCancelDetail.refundableDeposit / 10000) {
            ToastUtl.showToast("保证金退款不能大于可退金额", getContext(),0);
            return;
        }

        // The amounts posted are in the entered units and are not multiplied back by 10000.
        PopDismissEvent popEvent = new PopDismissEvent(1);
        popEvent.cash = cash;
        popEvent.oilCard = oilCard;
        popEvent.deposit = deposit;
        BusProvider.getInstance().post(popEvent);
    }

    @Click(R.id.cancel)
    public void cancel() {
        BusProvider.getInstance().post(new PopDismissEvent(2));
    }


    /**
     * A null detail returns at once and leaves the fields and the stored detail as they were.
     */
    public void setData(OrderCancelDetail orderCancelDetail, int signedNumber) {
        if (orderCancelDetail == null) return;
        this.orderCancelDetail = orderCancelDetail;
        int spanFlags = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
        String OrgText;
        moneyText1.setText("");
        OrgText = "[可退" + orderCancelDetail.refundableCash / 10000L+"]";
        SpannableString moneyString = new SpannableString(OrgText);
        // Start 3 skips the three characters "[可退", and end length-1 leaves out "]", so only the
        // number is coloured. Example: "[可退500]" has length 7, and span 3 to 6 covers "500".
        moneyString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 3, OrgText.length() - 1, spanFlags);
        moneyText1.append(moneyString);
        moneyText2.setText("");
        OrgText = "[可退" + orderCancelDetail.refundableOilcard / 10000L+"]";
        SpannableString moneyString2 = new SpannableString(OrgText);
        moneyString2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 3, OrgText.length() - 1, spanFlags);
        moneyText2.append(moneyString2);
        moneyText3.setText("");
        OrgText = "[可退" + orderCancelDetail.refundableDeposit / 10000L+"]";
        SpannableString moneyString3 = new SpannableString(OrgText);
        moneyString3.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 3, OrgText.length() - 1, spanFlags);
        moneyText3.append(moneyString3);

        // With nothing refundable the field is locked at "0". Otherwise a signedNumber below 1
        // locks the field on the prefilled refundCash and hides the fill-all link. A signedNumber
        // of 1 or more makes it editable and shows the link.
        if (orderCancelDetail.refundableCash == 0) {
            cashEditText.setEnabled(false);
            cashEditText.setText("0");
        } else {
            if (signedNumber < 1) {
                cashAllText.setVisibility(GONE);
                cashEditText.setEnabled(false);
                cashEditText.setText(orderCancelDetail.refundCash / 10000L+ "");
            } else {
                cashAllText.setVisibility(VISIBLE);
                cashEditText.setEnabled(true);
                cashEditText.setText(orderCancelDetail.refundCash / 10000L + "");
            }
        }

        if (orderCancelDetail.refundableOilcard == 0) {
            oilCardEditText.setEnabled(false);
            oilCardEditText.setText("0");
        } else {
            if (signedNumber < 1) {
                oilAllText.setVisibility(GONE);
                oilCardEditText.setEnabled(false);
                oilCardEditText.setText(orderCancelDetail.refundOilcard / 10000L + "");
            } else {
                oilAllText.setVisibility(VISIBLE);
                oilCardEditText.setText(orderCancelDetail.refundOilcard / 10000L + "");
                oilCardEditText.setEnabled(true);
            }
        }

        // The deposit field ignores signedNumber; it is editable whenever some deposit is
        // refundable.
        if (orderCancelDetail.refundableDeposit == 0) {
            depositEditText.setEnabled(false);
            depositEditText.setText("0");
        } else {
            depositEditText.setText(orderCancelDetail.refundDeposit / 10000L + "");
            depositEditText.setEnabled(true);
        }
    }

    /**
     * Fills the field with the whole refundable amount in display units, which is exactly the
     * limit sure accepts.
     */
    @Click(R.id.allMoney)
    public void allText() {
        cashEditText.setText(orderCancelDetail.refundableCash / 10000L + "");
    }

    @Click(R.id.allMoney2)
    public void allText2() {
        oilCardEditText.setText(orderCancelDetail.refundableOilcard / 10000L + "");
    }

    @Click(R.id.allMoney3)
    public void allText3() {
        depositEditText.setText(orderCancelDetail.refundableDeposit / 10000L + "");
    }

    public class PopDismissEvent {
        public int type;//1:确定;2:取消;3:点击空白处的属性
        /**
         * These amounts are filled in only for type 1 and stay 0 for cancel and background events.
         */
        public long cash, oilCard, deposit;

        public PopDismissEvent(int type) {
            this.type = type;
        }
    }

}
