/*
 * Shows the order summary of one approval item handed over through the fragment's arguments. build
 * stores the item under "detail", and afterView fills the stock name, description, carrier driver
 * and a total formatted by Wallet.format.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.widget.TextView;

import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_payment_approval_order_info)
public class PaymentApprovalOrderInfoFrg extends BaseFragment {

    @ViewById(R.id.tv_stock_name)
    TextView tvStockName;

    @ViewById(R.id.tv_stock_desc)
    TextView tvStockDesc;

    @ViewById(R.id.tv_driver_name)
    TextView tvDriverName;

    @ViewById(R.id.tv_sum)
    TextView tvSum;

    public static PaymentApprovalOrderInfoFrg build(ApprovalRecordCategoryItem item) {
        PaymentApprovalOrderInfoFrg frg = new PaymentApprovalOrderInfoFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("detail", item);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        Bundle bundle = getArguments();
        // Missing arguments or a null item leave the views at their layout defaults; the detail
        // fragment can pass a null item when its intent has none.
        if (bundle != null) {
            ApprovalRecordCategoryItem item = bundle.getParcelable("detail");
            if (item == null) {
                return;
            }
            tvStockName.setText(item.getStockName());
            tvStockDesc.setText(item.getStockDesc());
            tvDriverName.setText("承运：" + item.getDriverName());
            // The price goes through Wallet.format before the currency sign is prefixed.
            tvSum.setText("合计：￥" + Wallet.format(item.getStockPrice()));
        }
    }
}
