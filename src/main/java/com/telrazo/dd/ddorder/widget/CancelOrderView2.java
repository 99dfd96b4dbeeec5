/*
 * Read-only panel that shows a finished cancellation: the reason, the total compensation received
 * and given, the driver's share, the dispatch fee and the service fee, with each amount passed
 * through Wallet.format. initView sets three row labels once the views are bound, and updateView
 * fills in the values.
 */
package com.telrazo.dd.ddorder.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.util.AlignedTextUtils;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_cancel_order_disable)
public class CancelOrderView2 extends LinearLayout {

    @ViewById(R.id.tv_reason)
    TextView tvReason;
    @ViewById(R.id.tv_money_driver_get)
    TextView tvMoneyDriverGet;
    @ViewById(R.id.tv_money_get)
    TextView tvMoneyGet;
    @ViewById(R.id.tv_money_give)
    TextView tvMoneyGive;
    @ViewById(R.id.tv_diaodufei)
    TextView tvDiaodufei;
    @ViewById(R.id.tv_service_money)
    TextView tvServiceMoney;
    @ViewById(R.id.tv1)
    TextView tv1;
    @ViewById(R.id.tv2)
    TextView tv2;
    @ViewById(R.id.tv3)
    TextView tv3;

    public static CancelOrderView2 build(Context context) {
        return CancelOrderView2_.build(context);
    }


    public CancelOrderView2(Context context) {
        super(context);
    }

    public CancelOrderView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void initView() {
        // The reason label is formatted with 4 as the second argument, and the two money labels
        // with 5.
        tv3.setText(AlignedTextUtils.formatText("原因",4));
        tv1.setText(AlignedTextUtils.formatText("司机赔偿",5));
        tv2.setText(AlignedTextUtils.formatText("调度费",5));
    }

    public void updateView(String reason, long moneyGet, long moneyGive, long driverGet, long diaodufei,long serverMoney) {
        // A null or empty reason shows a dash placeholder. Received money gets a "+ " prefix and
        // given money a "- " prefix, so a formatted moneyGet of X appears as "+ X".
        tvReason.setText(TextUtils.isEmpty(reason) ? "——" :reason);
        tvMoneyGet.setText("+ ".concat(Wallet.format(moneyGet)));
        tvMoneyGive.setText("- ".concat(Wallet.format(moneyGive)));
        tvMoneyDriverGet.setText(Wallet.format(driverGet));
        tvDiaodufei.setText(Wallet.format(diaodufei));
        tvServiceMoney.setText(Wallet.format(serverMoney));
    }
}
