/*
 * Renders one withdrawal row: the creation date without the year, the amount, and a status label
 * whose text and colour come from statesjb. The views are bound by AndroidAnnotations and the row
 * is created through builder via the generated WithdrawLogItem_.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Withdraw;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_wallet_withdraw)
public class WithdrawLogItem extends LinearLayout {

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.jineText)
    TextView jineText;

    @ViewById(R.id.typeText)
    TextView typeText;

    public WithdrawLogItem(Context context) {
        super(context);
    }

    public static WithdrawLogItem builder(Context context) {
        return WithdrawLogItem_.build(context);
    }

    @AfterViews
    void afterView() {

    }

    public void update(Withdraw withdraw) {
        timeText.setText(TimeStamp.newInstanceHaomiao(withdraw.createdate).toStringByChineseNoNian());
        jineText.setText(withdraw.getMonyString());
        // Status 1 is shown as in progress in the theme colour, 2 as failed and 3 as succeeded.
        if (withdraw.statesjb == 1) {
            typeText.setText("提现中");
            typeText.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (withdraw.statesjb == 2) {
            typeText.setText("提现失败");
            typeText.setTextColor(Color.parseColor("#f35856"));
        } else if (withdraw.statesjb == 3) {
            typeText.setText("提现成功");
            typeText.setTextColor(0xFFA3A3A3);
        } else {
            // Any other status sets only the colour, so the label keeps its previous text.
            typeText.setTextColor(0xFFA3A3A3);
        }
    }
}
