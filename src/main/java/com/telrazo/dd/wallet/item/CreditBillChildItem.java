/*
 * Credit list child row that shows loan type, date, amount and a colored due-date note. setData
 * fills the first three directly and passes the current time and loan end time to setDateDesc,
 * which chooses the note's text and color.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.frg.CreditBillListFrg;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_creditbill_child)
public class CreditBillChildItem extends LinearLayout {

    @ViewById(R.id.tvType)
    TextView tvType;

    @ViewById(R.id.tvDate)
    TextView tvDate;

    @ViewById(R.id.tvMoney)
    TextView tvMoney;

    @ViewById(R.id.tvDueDay)
    TextView tvDueDay;

    public CreditBillChildItem(Context context) {
        super(context);
    }

    public static CreditBillChildItem builder(Context context) {
        return CreditBillChildItem_.build(context);
    }

    public void setData(CreditBillListFrg.CreditListItem data) {
        if (data == null) {
            return;
        }
        long money = data.money;
        tvType.setText(data.loantypedesc);

        long time = data.bizdate;
        // bizdate is passed undivided and formatted without a zero check, unlike in
        // BorrowingBillItem.
        tvDate.setText(TimeStamp.newInstanceHaomiao(time).toStringByChineseNoNian());
        tvMoney.setText(Wallet.format1(money));

        setDateDesc(data.currenttime, data.loanendtime, tvDueDay);
    }

    /**
     * Differences are in milliseconds and divided down to whole days, dropping any remainder.
     * Reaching or passing the end time counts as overdue: 2.5 days past gives "overdue 2 days",
     * and exactly equal gives 0 days. Before the end time, less than one full day shows "due
     * today"; 1 to 7 days is orange and more is grey. For example, 30 hours left gives 108,000,000
     * / 86,400,000 = 1 day.
     */
    public void setDateDesc(long currentTime, long loadEndTime, TextView view) {
        if (currentTime >= loadEndTime) {
            long aged = (currentTime - loadEndTime) / 1000 / 60 / 60 / 24;
            view.setTextColor(Color.parseColor("#F35856"));
            view.setText("已逾期" + aged + "天");
        } else {
            long leftDay = (loadEndTime - currentTime) / 1000 / 60 / 60 / 24;
            if (leftDay < 1) {
                view.setTextColor(Color.parseColor("#FF9933"));
                view.setText("今天到期");
            } else if (leftDay <= 7) {
                view.setTextColor(Color.parseColor("#FF9933"));
                view.setText(leftDay + "天后到期");
            } else {
                view.setTextColor(Color.parseColor("#cccccc"));
                view.setText(leftDay + "天后到期");
            }
        }
    }
}
