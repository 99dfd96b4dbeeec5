/*
 * Shows an approval record as a row with stock title, price after a currency sign, description and
 * a colored status label. update turns an ApprovalRecordCategoryItem into plain values for the
 * four-argument form. That form always hides the red tip, so displayRedTip takes effect only when
 * it is called after update.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.approved_payment_list_item)
public class ApprovedPaymentItem extends LinearLayout {
    @ViewById(R.id.tv_stcok_name)
    TextView tvStockName;
    @ViewById(R.id.tv_price)
    TextView tvPrice;
    @ViewById(R.id.rl_red_tip)
    RelativeLayout rlRedTip;
    @ViewById(R.id.tv_stock_desc)
    TextView tvStockDesc;
    @ViewById(R.id.tv_state)
    TextView tvState;

    public ApprovedPaymentItem(Context context) {
        super(context);
    }

    public ApprovedPaymentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ApprovedPaymentItem build(Context context) {
        return ApprovedPaymentItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    public void update(ApprovalRecordCategoryItem item) {
        // Concatenating "" turns whatever Wallet.format returns into a String for the price
        // parameter. item must not be null.
        update(item.getStockTitle(), Wallet.format(item.getStockPrice()) + "", item.getStockDesc(), item.getApproveResult());
    }

    public void update(String stockName, String price, String stockDesc, int state) {
        tvStockName.setText(stockName);
        tvPrice.setText("￥" + price);
        tvStockDesc.setText(stockDesc);
        // State 1 is agreed in the theme color, 2 is rejected in gray, and 0 or 3 is pending. Any
        // other value leaves tvState's text and color as they were.
        if (state == 1) {
            tvState.setText("已同意");
            tvState.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (state == 2) {
            tvState.setText("已驳回");
            tvState.setTextColor(getResources().getColor(R.color.txt_gray));
        } else if(state==3||state==0){
            tvState.setText("待审批");
            tvState.setTextColor(getResources().getColor(R.color.fangkong_danbao_color));
        }
        // Resets the tip on every update, so a recycled row does not keep an earlier record's red
        // tip.
        rlRedTip.setVisibility(GONE);
    }

    public void displayRedTip(boolean isShow) {
        rlRedTip.setVisibility(isShow ? VISIBLE : GONE);
    }
}
