/*
 * Header row for the payment approval list, holding a checkbox and a member name; update() sets
 * both, and getCheckedView() exposes the checkbox's surrounding layout.
 */
package com.telrazo.dd.item;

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

@EViewGroup(R.layout.payment_approval_list_header)
public class PaymentApprovalHeaderItem extends LinearLayout
{

    /**
     * Constructor taking attributes, for use when the view is created from XML.
     */
    public PaymentApprovalHeaderItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaymentApprovalHeaderItem(Context context)
    {
        super(context);
    }

    public static PaymentApprovalHeaderItem build(Context context)
    {
        return PaymentApprovalHeaderItem_.build(context);
    }

    /**
     * Returns the RelativeLayout wrapping the checkbox, not the CheckBox itself.
     */
    public RelativeLayout getCheckedView()
    {
        return rlCbHeader;
    }

    public void update(boolean isChecked, String memName)
    {
        // setChecked can fire a listener already attached to cbHeader, so calling update() may
        // trigger that listener.
        cbHeader.setChecked(isChecked);
        tvMemName.setText(memName);
    }

    @AfterViews
    public void afterView()
    {
    }

    @ViewById(R.id.cb_header)
    CheckBox cbHeader;
    @ViewById(R.id.rl_cb_header)
    RelativeLayout rlCbHeader;
    @ViewById(R.id.tv_mem_name)
    TextView tvMemName;
}
