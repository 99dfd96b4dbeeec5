/*
 * Row view for a submitted bill in a history list. build() goes through BillHistoryItem_ to
 * inflate item_bill_history and bind five TextViews. update() then fills type, serial number,
 * amount, submit time and state from a Bill. Missing type or serial number writes an empty string
 * instead of hiding the view, so those fields never keep text from an earlier update.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Bill;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_bill_history)
public class BillHistoryItem extends LinearLayout {

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.billTypeText)
    TextView billTypeText;

    @ViewById(R.id.flowIdText)
    TextView flowIdText;

    @ViewById(R.id.moneyText)
    TextView moneyText;

    @ViewById(R.id.stateText)
    TextView stateText;

    public BillHistoryItem(Context context) {
        super(context);
    }

    public static BillHistoryItem build(Context context) {
        return BillHistoryItem_.build(context);
    }

    public void update(Bill data) {
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.billtypename)) {
            billTypeText.setText(data.billtypename);
        } else {
            billTypeText.setText("");
        }
        if (!TextUtils.isEmpty(data.flowid)) {
            flowIdText.setText("流水号：" + data.flowid);
        } else {
            flowIdText.setText("");
        }
        // The amount is joined to the currency sign as it stands, without going through Wallet's
        // formatting.
        moneyText.setText("￥" + data.billmoney);
        // submitdate is divided by 1000 before it reaches TimeStamp, and the formatted date gets a
        // "submitted" suffix.
        TimeStamp ts = new TimeStamp(data.submitdate / 1000);
        timeText.setText(ts.toStringByChineseNoNian() + "提交");
        // States 1 and 2 use black, 3 an orange ARGB value and 4 the app's red; any other
        // billstate leaves both text and color unchanged.
        switch (data.billstate) {
            case 1:
                stateText.setText("已申请");
                stateText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                break;
            case 2:
                stateText.setText("已受理");
                stateText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                break;
            case 3:
                stateText.setText("已开票");
                stateText.setTextColor(Color.parseColor("#ffff9900"));
                break;
            case 4:
                stateText.setText("已驳回");
                stateText.setTextColor(getResources().getColor(R.color.redColor));
                break;
        }
    }
}
