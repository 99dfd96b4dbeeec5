/*
 * Fills one list row for a failed stock order. It shows the item name, a "|"-joined line of
 * specification fields, the dispatch date and an optional reason. AndroidAnnotations binds the
 * four text views and builds the view through the generated SourceItemFail_ subclass; update must
 * run only after that binding.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_source_fail)
public class SourceItemFail extends LinearLayout {

    @ViewById(R.id.name)
    TextView nameText;

    @ViewById(R.id.stockInfo)
    TextView stockInfoText;

    @ViewById(R.id.stockDate)
    TextView stockDateText;

    @ViewById(R.id.reason)
    TextView reasonText;

    public SourceItemFail(Context context) {
        super(context);
    }

    public static SourceItemFail build(final Context context) {
        return SourceItemFail_.build(context);
    }


    @AfterViews
    public void afterView() {

    }

    /**
     * Reads every display field from order.stockRspDTO, so neither order nor that field may be
     * null. Each non-empty spec field is appended with a trailing "|" separator.
     */
    public void update(AssureOrders order, String reason) {
        nameText.setText(order.stockRspDTO.stockname);

        StringBuffer info = new StringBuffer();
        GoodsInfo goodsInfo = order.stockRspDTO;
        if (!TextUtils.isEmpty(goodsInfo.stockkind)) {
            info.append(goodsInfo.stockkind + "|");
        }

        if (!TextUtils.isEmpty(goodsInfo.unit)) {
            info.append(goodsInfo.unit + "|");
        }
        if (!TextUtils.isEmpty(goodsInfo.construct)) {
            info.append(goodsInfo.construct + "|");
        }
        // Length, when present, closes the line with the "米" suffix; otherwise the last "|" is
        // removed. For example, kind "A", unit "B" and no length gives "A|B|", which is trimmed to
        // "A|B". With length "5" the line is "A|B|5米".
        if (!TextUtils.isEmpty(goodsInfo.length)) {
            info.append(goodsInfo.length + "米");
        } else if (info.length() > 0) {
            // drop the trailing separator
            info.deleteCharAt(info.length() - 1);
        }

        // dispatchdate is parsed as epoch milliseconds. If it is null or not a number, parsing
        // throws and the date text is cleared instead.
        try {
            TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goodsInfo.dispatchdate));
            stockDateText.setText(peisongstamp.toStringIgnoreSecond());
        } catch (Exception e) {
            e.printStackTrace();
            stockDateText.setText("");
        }
        stockInfoText.setText(info.toString());

        // A null reason leaves whatever text the reason view already holds.
        if (reason != null) {
            reasonText.setText(reason);
        }
    }
}
