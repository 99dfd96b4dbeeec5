/*
 * Renders one wallet transaction row from either a WalletLog or a CreditLog. Both overloads write
 * the same three views: the time without the year, a signed or plain amount coloured by direction,
 * and a type description. The WalletLog path also marks pending and failed trades with a coloured
 * bracket prefix. The views are bound by AndroidAnnotations before update is called.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.CreditLog;
import com.telrazo.dd.wallet.bean.WalletLog;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_wallet_log)
public class WalletLogItem extends LinearLayout {

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.jineText)
    TextView jineText;

    @ViewById(R.id.typeText)
    TextView typeText;

    public WalletLogItem(Context context) {
        super(context);
    }

    public static WalletLogItem builder(final Context context) {
        return WalletLogItem_.build(context);
    }

    @AfterViews
    void afterView() {
    }

    public void update(WalletLog log) {
        timeText.setText(TimeStamp.newInstanceHaomiao(log.bizTime).toStringByChineseNoNian());
        // isAdd picks both the sign and the colour. Incoming amounts are shown as "+" in one
        // colour and outgoing as "-" in another.
        if (log.isAdd()) {
            jineText.setTextColor(0xFF11AB19);
            jineText.setText("+" + log.getMonyString());
        } else {
            jineText.setTextColor(0xFF727272);
            jineText.setText("-" + log.getMonyString());
        }

        // Trade states 0 and 3 count as in progress, 1 as done and 2 as failed. Any other state
        // leaves typeText unchanged.
        switch (log.tradeState) {
            case 0:
            case 3: {
                SpannableString spanString = new SpannableString("[处理中]" + log.typeDesc);
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF9900);
                // The span covers characters 0 to 5, which is exactly the five-character "[处理中]"
                // prefix, so only the tag is coloured. For state 2 the span length is 4, matching
                // "[失败]".
                spanString.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                typeText.setText(spanString, TextView.BufferType.SPANNABLE);
                break;
            }
            case 1:
                typeText.setText(log.typeDesc);
                break;
            case 2: {
                SpannableString spanString = new SpannableString("[失败]" + log.typeDesc);
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFF35856);
                spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                typeText.setText(spanString, TextView.BufferType.SPANNABLE);
            }
            break;
        }
    }

    /**
     * Unlike the WalletLog overload, no sign is added here. The amount string is shown as
     * getMonyString returns it, and only the colour reflects isAdd.
     */
    public void update(CreditLog log) {
        timeText.setText(TimeStamp.newInstanceHaomiao(log.bizTime).toStringByChineseNoNian());
        typeText.setText(log.transdesc);
        jineText.setText(log.getMonyString());
        if (log.isAdd()) {
            jineText.setTextColor(0xFF11AB19);
        } else {
            jineText.setTextColor(0xFF727272);
        }
    }
}
