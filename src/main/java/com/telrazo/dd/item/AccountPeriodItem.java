/*
 * Shows one account period as a row with its start date, order count, amount and a due or overdue
 * label, and opens BillActivity when the row is tapped. setData stores the period and fills the
 * texts. The click handler sends that stored period and the label text currently shown, so a tap
 * always reflects the latest setData call.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.AccountPeriod;
import com.telrazo.dd.main.activity.BillActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_account_period)
public class AccountPeriodItem extends LinearLayout {
    @ViewById(R.id.timeText)
    TextView timeText;
    @ViewById(R.id.orderCountText)
    TextView orderCountText;
    @ViewById(R.id.moneyText)
    TextView moneyText;
    @ViewById(R.id.dayText)
    TextView dayText;

    public static AccountPeriodItem build(Context context) {
        return AccountPeriodItem_.build(context);
    }

    public AccountPeriodItem(Context context) {
        super(context);
    }

    /**
     * Kept so the click handler can send the period. It is null until setData runs, or after
     * setData(null), and then the extra sent is null.
     */
    AccountPeriod accountPeriod;

    /**
     * With null data only the stored period is cleared and every TextView keeps its previous text.
     * isBad picks the red overdue style; otherwise the gray due style is used.
     */
    public void setData(AccountPeriod data, boolean isBad) {
        accountPeriod = data;
        if (data != null) {
            // A beginTime of 0 hides the time row instead of showing a date for zero.
            if(data.beginTime!=0) {
                timeText.setVisibility(VISIBLE);
                // Integer division drops the last three digits, e.g. 86,400,999 becomes 86,400
                // before it reaches TimeStamp.
                TimeStamp stamp = new TimeStamp(data.beginTime / 1000);
                timeText.setText(stamp.toStringByChineseIngnoreTime());
            }else {
                timeText.setVisibility(GONE);
            }
            orderCountText.setText("运单数：" + data.detailCount);
            moneyText.setText("￥" + Wallet.format(data.resultMoney));
            if (isBad) {
                // Math.abs makes the day count print without a sign whichever sign overDays has,
                // e.g. -3 prints as 3.
                dayText.setText("逾期" + Math.abs(data.overDays) + "天");
                dayText.setTextColor(getResources().getColor(R.color.redColor));
            } else {
                // Only an exact 0 gets the due-today text. Any other value, positive or negative,
                // goes through Math.abs into the due-in-N-days text.
                if (data.overDays == 0) {
                    dayText.setText("今天到期");
                } else {
                    dayText.setText(Math.abs(data.overDays) + "天后到期");
                }
                dayText.setTextColor(getResources().getColor(R.color.gray_one));
            }
        }
    }

    @AfterViews
    public void afterView() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= BillActivity.intentBuilder(getContext());
                intent.putExtra("accountPeriod",accountPeriod);
                intent.putExtra("overDayStr",getOverDayStr());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Returns whatever dayText shows, which is empty or stale if setData never reached the day
     * branch.
     */
    public String getOverDayStr() {
        return dayText.getText().toString();
    }
}
