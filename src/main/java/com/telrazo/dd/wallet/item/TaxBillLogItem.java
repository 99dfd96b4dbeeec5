/*
 * Renders one invoice-log row: the creation time, the tax amount with a "￥" prefix, and the status
 * description. The status text is coloured by the numeric status code. The views are bound by
 * AndroidAnnotations and the row is obtained through builder, which delegates to the generated
 * TaxBillLogItem_.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.TaxBillLog;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 开票记录
 */
@EViewGroup(R.layout.item_fapiao_log)
public class TaxBillLogItem extends LinearLayout {

    @ViewById(R.id.tvTime)
    TextView tvTime;
    @ViewById(R.id.tvJine)
    TextView tvJine;
    @ViewById(R.id.tvState)
    TextView tvState;

    public TaxBillLogItem(Context context) {
        super(context);
    }

    public static TaxBillLogItem builder(Context context) {
        return TaxBillLogItem_.build(context);
    }

    @AfterViews
    void afterView() {
    }

    /**
     * Time is formatted from epoch milliseconds without seconds. The amount goes through
     * Wallet.format1 before the currency sign is added.
     */
    public void update(TaxBillLog log) {
        tvTime.setText(TimeStamp.newInstanceHaomiao(log.createTime).toStringByChineseIngnoreSecond());
        tvJine.setText("￥" + Wallet.format1(log.taxAmount));
        tvState.setText(log.statusDesc);

        // Codes 1 to 3 each get their own colour, and 4, 5 and 6 share one grey. Any other code
        // leaves the colour the view already had.
        switch (log.status) {
            case 1:
                tvState.setTextColor(0xFFF35856);
                break;
            case 2:
                tvState.setTextColor(0xFFFF9900);
                break;
            case 3:
                tvState.setTextColor(0xFF00B030);
                break;
            case 4:
                tvState.setTextColor(0xFFAAAAAA);
                break;
            case 5:
                tvState.setTextColor(0xFFAAAAAA);
                break;
            case 6:
                tvState.setTextColor(0xFFAAAAAA);
                break;
            default:
                break;
        }
    }
}
