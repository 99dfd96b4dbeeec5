/*
 * Child row for borrowing and credit lists, with three setData overloads that reuse the same three
 * TextViews for different meanings. For a BorrowingBillChild it shows principal, borrowing date
 * and days until or past due. For a credit list item or a repayment history item, the first view
 * holds a description and the due-day view holds the amount. Call builder() first so the views are
 * bound.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.frg.CreditBillListFrg;
import com.telrazo.dd.wallet.frg.CreditHistoryRepayFrg;
import com.telrazo.ixlebex.bean.BorrowingBill;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_borrowing_bill)
public class BorrowingBillItem extends LinearLayout {

    @ViewById(R.id.money)
    TextView moneyText;

    @ViewById(R.id.date)
    TextView dateText;

    @ViewById(R.id.dueDay)
    TextView dueDayText;

    public BorrowingBillItem(Context context) {
        super(context);
    }

    public static BorrowingBillItem builder(Context context) {
        return BorrowingBillItem_.build(context);
    }

    public void setData(BorrowingBill.BorrowingBillChild data) {
        if (data == null) {
            return;
        }
        long money = data.capital;
        // The amount uses Wallet.format1 here, not the Wallet.format used by the header row.
        moneyText.setText("￥" + Wallet.format1(money));

        long time = data.borrowingDate;
        // A date of zero or below hides the date view instead of formatting it.
        if (time > 0) {
            dateText.setVisibility(View.VISIBLE);
            TimeStamp ts = new TimeStamp(time / 1000);
            dateText.setText(ts.toStringByChineseNoNian());
        } else {
            dateText.setVisibility(View.GONE);
        }

        int day = data.dueDays;
        // A positive dueDays reads as days until due, in orange. Zero or negative reads as days
        // overdue, in red, with the sign dropped: -3 shows 3, and 0 shows overdue by 0 days.
        if (day > 0) {
            dueDayText.setText(data.dueDays + "天后到期");
            dueDayText.setTextColor(0xffdd8903);
        } else {
            dueDayText.setText("已到期" + Math.abs(day) + "天");
            dueDayText.setTextColor(0xffff0101);
        }
    }

    public void setData(CreditBillListFrg.CreditListItem data) {
        if (data == null) {
            return;
        }
        moneyText.setText(data.loantypedesc);

        long time = data.bizdate;
        if (time > 0) {
            dateText.setVisibility(View.VISIBLE);
            // bizdate is passed to newInstanceHaomiao unchanged, while the other two overloads
            // divide by 1000 and use the TimeStamp constructor.
            dateText.setText(TimeStamp.newInstanceHaomiao(time).toStringByChineseNoNian());
        } else {
            dateText.setVisibility(View.GONE);
        }
        // Setting the color here replaces the orange or red that the BorrowingBillChild overload
        // puts on the same view.
        dueDayText.setTextColor(Color.parseColor("#121212"));
        dueDayText.setText(Wallet.format1(data.money));
    }

    public void setData(CreditHistoryRepayFrg.HistoryRepayItem data) {
        if (data == null) {
            return;
        }
        moneyText.setText(data.statedesc);

        long time = data.time;
        if (time > 0) {
            dateText.setVisibility(View.VISIBLE);
            TimeStamp ts = new TimeStamp(time / 1000);
            dateText.setText(ts.toStringByChineseNoNian());
        } else {
            dateText.setVisibility(View.GONE);
        }
        dueDayText.setText(Wallet.format1(data.money));
    }
}
