/*
 * Month header for grouped bill lists, with one setData overload per source type. The
 * BorrowingBill and PayHistory overloads take a timestamp and a total, and show year, month and
 * the formatted total. The two group overloads decode a numeric year-and-month header and set only
 * the date text. builder() returns a BorrowingBillHeadItem_ with its views bound, and setData must
 * be called after it.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.frg.CreditBillListFrg;
import com.telrazo.dd.wallet.frg.CreditHistoryRepayFrg;
import com.telrazo.ixlebex.bean.BorrowingBill;
import com.telrazo.ixlebex.bean.PayHistory;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_borrowing_bill_head)
public class BorrowingBillHeadItem extends LinearLayout {

    @ViewById(R.id.date)
    TextView dateText;

    @ViewById(R.id.total)
    TextView totalText;

    @ViewById(R.id.parentLayout)
    RelativeLayout relativeLayout;

    public BorrowingBillHeadItem(Context context) {
        super(context);
    }

    public static BorrowingBillHeadItem builder(Context context) {
        return BorrowingBillHeadItem_.build(context);
    }

    public void setData(BorrowingBill data) {
        if (data == null) {
            return;
        }
        // Calendar.MONTH is zero-based, so one is added for display. The device's default time
        // zone decides which month a timestamp near a month boundary falls in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(data.beginTime));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        dateText.setText(year + "年" + (month + 1) + "月");

        long total = data.totalBill;
        totalText.setText("￥" + Wallet.format(total));
    }

    public void setData(CreditBillListFrg.GroupCreditItem data) {
        if (data == null) {
            return;
        }
        // header packs year and month as year*100+month, so 202403 gives year 2024 and month 3.
        // This overload puts a dash after the year, unlike the timestamp overloads, and leaves
        // totalText unchanged.
        long year = data.header / 100;
        long month = data.header % 100;
        dateText.setText(year + "年-" + month + "月");
    }

    public void setData(CreditHistoryRepayFrg.GroupCreditHistoryRepayItem data) {
        if (data == null) {
            return;
        }
        long year = data.header / 100;
        long month = data.header % 100;
        dateText.setText(year + "年-" + month + "月");

    }

    public void setData(PayHistory data) {
        if (data == null) {
            return;
        }
        // Only the PayHistory overload resizes the header row, to full width and
        // DimenTool.dip2px(context, 32) high. The new params stay on the view for any later
        // setData call.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 32));
        relativeLayout.setLayoutParams(params);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(data.beginTime));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        dateText.setText(year + "年" + (month + 1) + "月");

        long total = data.totalBill;
        totalText.setText("￥" + Wallet.format(total));
    }
}
