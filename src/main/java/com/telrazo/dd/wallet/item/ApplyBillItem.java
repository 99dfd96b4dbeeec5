/*
 * Row view that shows one bill being applied for. build() returns an ApplyBillItem_ instance that
 * inflates item_apply_bill and binds the four TextViews by id. update() then copies a Bill's
 * fields into those views, so it must run after build(), which is when the fields are filled.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Bill;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_apply_bill)
public class ApplyBillItem extends LinearLayout {

    @ViewById(R.id.flowId)
    TextView flowIdText;

    @ViewById(R.id.billTypeText)
    TextView billTypeText;

    @ViewById(R.id.memoText)
    TextView memoText;

    @ViewById(R.id.moneyText)
    TextView moneyText;

    public ApplyBillItem(Context context) {
        super(context);
    }

    @AfterViews
    public void afterView() {

    }

    public static ApplyBillItem build(Context context) {
        return ApplyBillItem_.build(context);
    }

    public void update(Bill data) {
        if (data == null) {
            return;
        }
        // The serial-number row appears with its label only when flowid is non-empty; otherwise it
        // is set to GONE so it takes no space in the layout.
        if (!TextUtils.isEmpty(data.flowid)) {
            flowIdText.setText("流水号：" + data.flowid);
            flowIdText.setVisibility(View.VISIBLE);
        } else {
            flowIdText.setVisibility(View.GONE);
        }
        // Only billtype 1, 2 and 3 map to a label; any other value leaves billTypeText with
        // whatever text it already had.
        switch (data.billtype) {
            case 1:
                billTypeText.setText("运费");
                break;
            case 2:
                billTypeText.setText("服务费");
                break;
            case 3:
                billTypeText.setText("调度费");
                break;
        }
        moneyText.setText(data.billmoney);
        // The memo cell shows a "please fill in" prompt when billmemo is empty and a "view" prompt
        // otherwise; the memo text itself is never shown in this row.
        if (TextUtils.isEmpty(data.billmemo)) {
            memoText.setText("请填写");
        } else {
            memoText.setText("查看");
        }
    }
}
