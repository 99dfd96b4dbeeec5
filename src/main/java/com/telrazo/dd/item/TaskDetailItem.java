/*
 * Fills a row describing one order taken from AssureOrders. update writes straight into the bound
 * fields, so it must run on a view built through TaskDetailItem_. It sets the trip count, and
 * picks a state color and an optional action button from ordersimplestate. It then sets the memo
 * text, the load and unload times with their values colored, and the order number, hiding that
 * line when the number is empty. Last it sets the formatted freight rate.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_task_order_detail)
public class TaskDetailItem extends LinearLayout {
    public TaskDetailItem(Context context) {
        super(context);
    }

    public static TaskDetailItem builder(Context context) {
        return TaskDetailItem_.build(context);
    }

    @ViewById(R.id.stateText)
    TextView stateText;

    @ViewById(R.id.orderNumberText)
    TextView orderNumerText;

    @ViewById(R.id.countText)
    TextView countText;

    @ViewById(R.id.state)
    TextView stateBtn;

    @ViewById(R.id.uploadTimeText)
    TextView uploadTimeText;

    @ViewById(R.id.priceText)
    TextView priceText;

    @ViewById(R.id.loadTimeText)
    TextView loadTimeText;

    /**
     * Hold the argument of the latest update that passed the null checks, and the order taken from
     * it.
     */
    AssureOrders assureOrders;
    AssureOrder assureOrder;

    public void update(AssureOrders assureOrders) {

        if (assureOrders == null || assureOrders.assureOrderDTO == null) return;
        this.assureOrders = assureOrders;
        assureOrder = assureOrders.assureOrderDTO;
        countText.setText("第" + assureOrder.worktimes + "次");

        // The button starts hidden on every call. It is shown only for states 3 and 13 when the
        // user has permission SJB_P_0002, and for state 12.
        stateBtn.setVisibility(GONE);
        // Right after the switch, the text set in each case is replaced by ordersimplememo, so
        // what lasts from the switch is the color, the visibility and the button. State 1 and
        // unlisted values leave the color from the previous call.
        switch (assureOrder.ordersimplestate) {
            case 1:
                break;
            case 2:
                stateText.setText("已取消");
                stateText.setTextColor(0xffa8a8a8);
                break;
            case 3:
            case 13:
                stateText.setText("待确认");
                stateText.setTextColor(0xff11ab19);
                if (UserPermissionDBHelper.hasUserPermission(getContext(), "SJB_P_0002")) {
                    stateBtn.setText("确认司机");
                    stateBtn.setVisibility(VISIBLE);
                }
                break;
            case 4:
                stateText.setText("待装货");
                stateText.setTextColor(0xff11ab19);
                break;
            case 5:
                stateText.setText("装货待确认");
                stateText.setTextColor(0xff11ab19);
                break;
            case 6:
                stateText.setText("待卸货");
                stateText.setTextColor(0xff11ab19);
                break;
            case 7:
                stateText.setText("待签收");
                stateText.setTextColor(0xff11ab19);
                break;
            case 8:
                stateText.setText("协商中");
                stateText.setTextColor(0xff11ab19);
                break;
            case 9:
                stateText.setText("待复核");
                stateText.setTextColor(0xff11ab19);
                break;
            case 10:
                if (assureOrder.commenttag == 1) {
                    stateText.setText("待评论");
                    stateText.setTextColor(0xff11ab19);
                } else if (assureOrder.commenttag == 2) {
                    stateText.setText("已完成");
                    stateText.setTextColor(0xff11ab19);

                } else {
                    stateText.setText("已完成");
                    stateText.setTextColor(0xff11ab19);
                }
                break;
            case 11:
                stateText.setText("已失效");
                stateText.setTextColor(0xffa8a8a8);

                break;
            case 12:
                stateText.setVisibility(VISIBLE);
                stateText.setText("取消运单中");
                stateText.setTextColor(0xff11ab19);
                stateBtn.setText("取消详情");
                stateBtn.setVisibility(VISIBLE);
                break;
        }
        stateText.setText(assureOrder.ordersimplememo);
        // Padding of 3 dp is converted to pixels for this display and applied on all four sides.
        int padding  = DimenTool.dip2px(getContext(),3);
        stateText.setPadding(padding, padding, padding, padding);

        String loadTime, uploadTime;
        // A zero time shows "--"; otherwise the value is divided by 1000 before it is given to
        // TimeStamp.
        if (assureOrder.loadtime != 0) {
            TimeStamp timeStamp = new TimeStamp(assureOrder.loadtime / 1000);
            loadTime = "装货时间：" + timeStamp.toString();
        } else {
            loadTime = "装货时间：--";
        }
        if (assureOrder.uploadtime != 0) {
            TimeStamp timeStamp = new TimeStamp(assureOrder.uploadtime / 1000);
            uploadTime = "卸货时间：" + timeStamp.toString();
        } else {
            uploadTime = "卸货时间：--";
        }
        // Index 5 is the length of the label "装货时间：", so only the value after it is colored; for
        // example "--" spans indices 5 to 7.
        SpannableString spelTimeLoad = new SpannableString(loadTime);
        spelTimeLoad.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.secondary_txt_color))
                , 5, loadTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clearing and then appending keeps the span and replaces any text from an earlier update.
        loadTimeText.setText("");
        loadTimeText.append(spelTimeLoad);

        SpannableString spelTime = new SpannableString(uploadTime);
        // The label "卸货时间：" is also 5 characters long, so the span again starts at index 5.
        spelTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.secondary_txt_color))
                , 5, uploadTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        uploadTimeText.setText("");
        uploadTimeText.append(spelTime);

        // An empty order number hides the line instead of showing the label alone.
        if (!TextUtils.isEmpty(assureOrder.orderNumber)) {
            orderNumerText.setText("运单号：" + assureOrder.orderNumber);
            orderNumerText.setVisibility(VISIBLE);
        }else {
            orderNumerText.setVisibility(GONE);
        }
        priceText.setText("运价：" + Wallet.format(assureOrder.freightRates));

    }
}
