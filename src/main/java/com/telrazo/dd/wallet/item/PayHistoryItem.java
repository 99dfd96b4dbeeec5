/*
 * Pay history row built from item_pay_history. builder() returns a PayHistoryItem_ with the money,
 * date, due-day and memo views bound by id, and setData(Loan) leaves those views as the layout
 * defines them.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Loan;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_pay_history)
public class PayHistoryItem extends LinearLayout {

    @ViewById(R.id.money)
    TextView moneyText;

    @ViewById(R.id.date)
    TextView dateText;

    @ViewById(R.id.dueDay)
    TextView dueDayText;

    @ViewById(R.id.memo)
    TextView memoText;

    public PayHistoryItem(Context context) {
        super(context);
    }

    public static PayHistoryItem builder(Context context) {
        return PayHistoryItem_.build(context);
    }

    public void setData(Loan data) {

    }
}
