/*
 * Row view for an order that can be put on a bill, drawn in one of several modes chosen by the
 * caller. build() goes through BillNewItem_, which inflates item_bill_new, binds the views and
 * then calls afterView(). update(type, data) first decides whether the check mark and the state
 * block are visible for the mode. It then fills route, order number, amount and time, which are
 * written the same way in every mode.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.BillOrder;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_bill_new)
public class BillNewItem extends LinearLayout {

    @ViewById(R.id.moneyText)
    TextView moneyText;

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.checkImage)
    ImageView checkImage;

    @ViewById(R.id.orderNumber)
    TextView orderNumberText;

    @ViewById(R.id.stateText)
    TextView stateText;

    @ViewById(R.id.stateLayout)
    RelativeLayout stateLayout;
    @ViewById(R.id.routeText)
    TextView routeText;

    @ViewById(R.id.reasonText)
    TextView reasonText;

    @ViewById(R.id.alarmImage)
    ImageView alarmImage;

    public BillNewItem(Context context) {
        super(context);
    }

    @AfterViews
    public void afterView() {

    }

    public static BillNewItem build(Context context) {
        return BillNewItem_.build(context);
    }

    /**
     * type selects the mode: 0 is selectable with a check mark; 1 shows the state block with state
     * memo and optional reason; 2 shows the state block with the reason only; 3 and any other
     * value show neither. Null data returns before anything, including the mode visibility, is
     * changed.
     */
    public void update(int type, BillOrder data) {
        if (data == null) {
            return;
        }
        switch (type) {
            case 0:
                checkImage.setVisibility(View.VISIBLE);
                stateLayout.setVisibility(View.GONE);
                // The check mark's selected state mirrors isCheck, so the caller changes selection
                // by updating isCheck and calling update again.
                if (data.isCheck) {
                    checkImage.setSelected(true);
                } else {
                    checkImage.setSelected(false);
                }
                break;

            case 1:
                checkImage.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.VISIBLE);
                // The alarm icon and reason text become visible together only when orderreason is
                // non-empty; mode 2 repeats the same rule.
                if (!TextUtils.isEmpty(data.orderreason)) {
                    alarmImage.setVisibility(View.VISIBLE);
                    reasonText.setVisibility(View.VISIBLE);
                    reasonText.setText(data.orderreason);
                } else {
                    alarmImage.setVisibility(View.GONE);
                    reasonText.setVisibility(View.GONE);
                }
                // An empty memo clears stateText rather than hiding it, since mode 1 has already
                // made it visible.
                if (!TextUtils.isEmpty(data.orderbillstatememo)) {
                    stateText.setText(data.orderbillstatememo);
                } else {
                    stateText.setText("");
                }
                break;

            case 2:
                checkImage.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.orderreason)) {
                    alarmImage.setVisibility(View.VISIBLE);
                    reasonText.setVisibility(View.VISIBLE);
                    reasonText.setText(data.orderreason);
                } else {
                    alarmImage.setVisibility(View.GONE);
                    reasonText.setVisibility(View.GONE);
                }
                break;

            case 3:
                checkImage.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                break;
            default:
                checkImage.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                break;
        }

        // The route needs both load and unload names. If either one is empty the whole route is
        // cleared; for example, "A" with "" gives "".
        if (!TextUtils.isEmpty(data.loadname) && !TextUtils.isEmpty(data.unloadname)) {
            routeText.setText(data.loadname + "-" + data.unloadname);
        } else {
            routeText.setText("");
        }
        if (!TextUtils.isEmpty(data.ordernumber)) {
            orderNumberText.setText("运单号：" + data.ordernumber);
        } else {
            orderNumberText.setText("");
        }
        // billtotalmoney goes through Wallet.format before the currency sign is added, and paytime
        // is divided by 1000 before TimeStamp formats it with toStringMD3.
        moneyText.setText("￥" + Wallet.format(data.billtotalmoney));
        TimeStamp ts = new TimeStamp(data.paytime / 1000);
        timeText.setText(ts.toStringMD3());
    }
}
