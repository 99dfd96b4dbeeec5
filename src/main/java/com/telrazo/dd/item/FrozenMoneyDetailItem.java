/*
 * A row view for one frozen-money detail shows the order number, date and amount, copied as text
 * from an item the detail screen supplies. Create it with build so the layout is inflated and the
 * fields are bound before setData.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.ddorder.activity.FrozenMoneyDetailActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_frozen_money_detail)
public class FrozenMoneyDetailItem extends RelativeLayout {

    @ViewById(R.id.tv_order_num)
    TextView tvOrderNum;

    @ViewById(R.id.tv_date)
    TextView tvDate;

    @ViewById(R.id.tv_money)
    TextView tvMoney;

    public static FrozenMoneyDetailItem build(Context context) {
        return FrozenMoneyDetailItem_.build(context);
    }

    public FrozenMoneyDetailItem(Context context) {
        super(context);
    }

    public FrozenMoneyDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void afterViews() {

    }

    /**
     * The three values are shown exactly as the item returns them, with no formatting. data must
     * not be null, and the views must already be bound.
     */
    public void setData(FrozenMoneyDetailActivity.IFrozneMoneyDetail data) {
        tvDate.setText(data.getDate());
        tvMoney.setText(data.getMoney());
        tvOrderNum.setText(data.getOrderNum());
    }
}
