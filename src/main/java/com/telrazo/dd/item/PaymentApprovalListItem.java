/*
 * Row view for one payment approval entry. update() sets the checkbox state and a formatted price.
 * It also sets the stock name, the stock description and a labelled driver name, and
 * getCheckedView() exposes the layout wrapping the checkbox. build() returns the instance made by
 * PaymentApprovalListItem_.build.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.payment_approval_list_item)
public class PaymentApprovalListItem extends LinearLayout
{

    public PaymentApprovalListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaymentApprovalListItem(Context context)
    {
        super(context);
    }

    public static PaymentApprovalListItem build(Context context)
    {
        return PaymentApprovalListItem_.build(context);
    }

    public RelativeLayout getCheckedView()
    {
        return rlCbItem;
    }

    public void update(boolean isChecked, long price, String stockName, String stockDesc, String driverName)
    {
        cbItem.setChecked(isChecked);
        // The price passes through Wallet.format and gets a fixed prefix character; the raw long
        // is never shown directly.
        tvPrice.setText((new StringBuilder()).append("\uFFE5").append(Wallet.format(price)).toString());
        tvStockName.setText(stockName);
        tvStockDesc.setText(stockDesc);
        // A fixed label is prepended to the driver name; StringBuilder.append turns a null
        // driverName into the text "null".
        tvDriverName.setText((new StringBuilder()).append("\u627F\u8FD0\uFF1A").append(driverName).toString());
    }

    @AfterViews
    public void afterView()
    {
    }

    /**
     * View fields are set by PaymentApprovalListItem_.onViewChanged and stay null until the layout
     * is inflated.
     */
    @ViewById(R.id.cb_item)
    CheckBox cbItem;
    @ViewById(R.id.rl_cb_item)
    RelativeLayout rlCbItem;
    @ViewById(R.id.tv_driver_name)
    TextView tvDriverName;
    @ViewById(R.id.tv_price)
    TextView tvPrice;
    @ViewById(R.id.tv_stock_desc)
    TextView tvStockDesc;
    @ViewById(R.id.tv_stock_name)
    TextView tvStockName;
}
