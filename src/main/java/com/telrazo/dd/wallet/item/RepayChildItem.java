/*
 * Repayment history row. setData writes amount, payment method, date and state description from a
 * HistoryRepayItem, and colors the state text by its numeric state. Call builder() first so the
 * four views are bound.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.frg.CreditHistoryRepayFrg;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_repay_child)
public class RepayChildItem extends LinearLayout {

    @ViewById(R.id.tvType)
    TextView tvType;

    @ViewById(R.id.tvTypeDesc)
    TextView tvTypeDesc;

    @ViewById(R.id.tvDate)
    TextView tvDate;

    @ViewById(R.id.tvMoney)
    TextView tvMoney;


    public RepayChildItem(Context context) {
        super(context);
    }

    public static RepayChildItem builder(Context context) {
        return RepayChildItem_.build(context);
    }

    public void setData(CreditHistoryRepayFrg.HistoryRepayItem data) {
        if (data == null) {
            return;
        }
        long money = data.money;
        tvMoney.setText(Wallet.format1(money));
        tvTypeDesc.setText(data.waydesc);

        long time = data.time;
        // time is divided by 1000 for TimeStamp and formatted even when it is zero, unlike in
        // BorrowingBillItem, which hides a non-positive date.
        TimeStamp ts = new TimeStamp(time / 1000);
        tvDate.setText(ts.toStringByChineseNoNian());

        tvType.setText(data.statedesc);
        // States 0 and 2 share the same red, 1 uses the theme color and 3 is orange; any other
        // state keeps the previous text color.
        if (data.state == 1) {
            tvType.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (data.state == 2) {
            tvType.setTextColor(Color.parseColor("#f35856"));
        } else if (data.state == 3) {
            tvType.setTextColor(Color.parseColor("#FF9933"));
        } else if (data.state == 0) {
            tvType.setTextColor(Color.parseColor("#f35856"));
        }
    }
}
