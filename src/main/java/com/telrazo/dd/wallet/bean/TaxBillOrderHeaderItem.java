/*
 * Renders the header row of one month group: the month text and a checkbox whose container can be
 * shown or hidden. Its views are bound by the AndroidAnnotations subclass TaxBillOrderHeaderItem_,
 * so instances should come from build, and update needs those views already bound.
 */
package com.telrazo.dd.wallet.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.taxbill_order_list_header)
public class TaxBillOrderHeaderItem extends LinearLayout {

    @ViewById(R.id.tv_month)
    TextView tv_month;

    @ViewById(R.id.cb_header)
    CheckBox cbHeader;

    @ViewById(R.id.rl_cb_header)
    RelativeLayout rlCbHeader;

    public TaxBillOrderHeaderItem(Context context) {
        super(context);
    }

    public TaxBillOrderHeaderItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public static TaxBillOrderHeaderItem build(Context mContext) {
        // Goes through the subclass so the layout is inflated and the view fields filled before
        // the instance is returned.
        return TaxBillOrderHeaderItem_.build(mContext);
    }

    @AfterViews
    public void afterView() {

    }

    public void update(TaxBillMonthCategory monthCategory, boolean isCheckboxShow) {
        // Shows the category's own flag, not a count of checked orders; GONE below also removes
        // the checkbox area from the layout.
        cbHeader.setChecked(monthCategory.isCategoryChecked());
        tv_month.setText(monthCategory.getStringMonth());
        if(isCheckboxShow){
            rlCbHeader.setVisibility(VISIBLE);
        }else{
            rlCbHeader.setVisibility(GONE);
        }

    }

    public RelativeLayout getCheckedView(){
        // Returns the container rather than the CheckBox itself.
        return rlCbHeader;
    }

}
