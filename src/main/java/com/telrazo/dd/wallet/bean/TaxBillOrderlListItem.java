/*
 * A list row that shows one tax order, built from the taxbill_order_list_item layout through
 * AndroidAnnotations. build hands back the generated TaxBillOrderlListItem_, which inflates the
 * layout, fills the @ViewById fields and then calls afterView. update may only run after that
 * binding, because it writes to every bound view. It formats the price, name, description and time
 * from a TaxOrder, shows or hides the checkbox area, and can show a state label. getCheckedView
 * and getFailItemView return the two containers that update toggles.
 */
package com.telrazo.dd.wallet.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.taxbill_order_list_item)
public class TaxBillOrderlListItem extends LinearLayout {

    @ViewById(R.id.tv_price)
    TextView tvPrice;

    @ViewById(R.id.tv_stock_name)
    TextView tvStockName;

    @ViewById(R.id.tv_stock_desc)
    TextView tvStockDesc;

    @ViewById(R.id.tv_time)
    TextView tv_time;

    @ViewById(R.id.rl_cb_item)
    RelativeLayout rlCbItem;

    @ViewById(R.id.cb_item)
    CheckBox cbItem;

    @ViewById(R.id.ll_fail_item)
    LinearLayout llFailItem;

    @ViewById(R.id.tv_fail_state)
    TextView tvFailState;

    @ViewById(R.id.tv_fail_reason)
    TextView tvFailReason;


    public TaxBillOrderlListItem(Context context) {
        super(context);
    }

    public TaxBillOrderlListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows should be created here rather than through the constructors, since a plain constructor
     * never inflates the layout and update would then dereference null views.
     */
    public static TaxBillOrderlListItem build(Context context) {
        return TaxBillOrderlListItem_.build(context);
    }

    @AfterViews
    public void afterView(){
    }

    /**
     * Every shown field is rebound from taxOrder, so a reused row keeps nothing from its previous
     * order.
     */
    public void update(TaxOrder taxOrder, boolean isCheckboxShow, boolean isFailStateItemShow){
        long price = taxOrder.getTaxAmount();
        String stockName = taxOrder.getStockName();
        String stockDesc = taxOrder.getStockDesc();
        String time = taxOrder.getItemTime();
        int state = taxOrder.state;

        cbItem.setChecked(taxOrder.isItemChecked());

        // Wallet.format integer-divides by 100 before scaling by 0.01, so a taxAmount of 12345
        // becomes 123, then 1.23, and the row reads "￥1.23".
        tvPrice.setText("￥" + Wallet.format(price));
        tvStockName.setText(stockName);
        tvStockDesc.setText(stockDesc);
        tv_time.setText(time);

        // GONE rather than INVISIBLE, so a hidden checkbox area also gives up its space in the
        // row.
        if (isCheckboxShow) {
            rlCbItem.setVisibility(View.VISIBLE);
        } else {
            rlCbItem.setVisibility(View.GONE);
        }

        if (isFailStateItemShow) {
            llFailItem.setVisibility(View.VISIBLE);

            // States 4, 5 and 9 set the label. Any other state clears its text and background.
            switch (state) {
                case 4://补充资料
                    tvFailState.setText("补充资料");
                    tvFailState.setBackgroundResource(R.drawable.green_rect_large_corner_selector);
                    tvFailState.setTextColor(getResources().getColor(R.color.theme_color));
                    break;
                case 5:  //审核中
                    tvFailState.setText("审核中…");
                    // The white background comes from the com.telrazo.push module's R class, not
                    // from this module's R.
                    tvFailState.setBackgroundResource(com.telrazo.push.R.color.white);
                    tvFailState.setTextColor(getResources().getColor(R.color.theme_color));
                    break;
                case 9://审核未通过
                    tvFailState.setText("审核未通过");
                    tvFailState.setBackgroundResource(com.telrazo.push.R.color.white);
                    tvFailState.setTextColor(getResources().getColor(R.color.txt_gray));
                    break;
                default:
                    tvFailState.setText("");
                    // Resource id 0 removes any background that an earlier state on this reused
                    // row had set.
                    tvFailState.setBackgroundResource(0);
                    break;
            }
        } else {
            llFailItem.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the checkbox container whose visibility update controls.
     */
    public RelativeLayout getCheckedView() {
        return rlCbItem;
    }

    /**
     * Returns the state container that update shows only when isFailStateItemShow is true.
     */
    public LinearLayout getFailItemView() {
        return llFailItem;
    }

}
