/*
 * A single timeline row with a node icon, time text, memo text and connectors above and below.
 * Three update overloads fill it: an order schedule entry positioned by first/last flags, an order
 * schedule entry styled by a status code, and a trucking track whose trackType picks a fixed
 * label. Instances are made through builder, whose generated subclass binds the views.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TruckingOrderTrack;
import com.telrazo.ixlebex.bean.OrderSchedule;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_assure_history)
public class AssureHistoryItem extends LinearLayout {
    @ViewById
    TextView timeText;
    @ViewById
    View first;
    @ViewById
    ImageView iv_middle_icon;
    @ViewById
    View last;
    @ViewById
    TextView memoText;

    public AssureHistoryItem(Context context) {
        super(context);
    }

    public static AssureHistoryItem builder(Context context) {
        return AssureHistoryItem_.build(context);
    }


    @AfterViews
    void afterView() {
    }

    /**
     * The top connector is hidden for the first row. The bottom one is hidden only when the row is
     * last but not first, so a one-item list (isFirst and isLast both true) keeps its bottom
     * connector.
     */
    public void update(OrderSchedule orderSchedule, boolean isFirst, boolean isLast) {
        if (isFirst) {
            first.setVisibility(View.GONE);
        } else {
            first.setVisibility(View.VISIBLE);
        }

        if (isLast && !isFirst) {
            last.setVisibility(View.GONE);
        } else {
            last.setVisibility(View.VISIBLE);
        }
        timeText.setText(new TimeStamp(orderSchedule.createDate).toStringByChineseNoNian());
        memoText.setText(orderSchedule.memo);
    }

    /**
     * @param orderSchedule
     * @param status        0 下一步  1正在进行中  2进行完毕
     */
    public void update(OrderSchedule orderSchedule, int status, boolean isLast) {

        // This overload always shows the top connector and styles the row from status.
        first.setVisibility(View.VISIBLE);
        last.setVisibility(isLast ? View.GONE : View.VISIBLE);
        // Status 0 shows the fixed "下一步" text, 1 the theme color with the in-progress icon, and 2
        // gray with the finished icon; any other value leaves text, colors and icon from the
        // previous bind.
        if (status == 0) {
            timeText.setText("下一步");
            timeText.setTextColor(getResources().getColor(R.color.fangkong_danbao_color));
            memoText.setText(orderSchedule.memo);
            memoText.setTextColor(getResources().getColor(R.color.fangkong_danbao_color));
            iv_middle_icon.setImageResource(R.drawable.ico_jindu_next);
        } else if (status == 1) {
            TimeStamp timeStamp = new TimeStamp(orderSchedule.createDate);
            timeText.setText(timeStamp.toStringMD2() + " " + timeStamp.toStringByHourAndMinute());
            timeText.setTextColor(getResources().getColor(R.color.theme_color));
            memoText.setText(orderSchedule.memo);
            memoText.setTextColor(getResources().getColor(R.color.theme_color));
            iv_middle_icon.setImageResource(R.drawable.ico_jindu_ing);
        } else if (status == 2) {
            TimeStamp timeStamp = new TimeStamp(orderSchedule.createDate);
            timeText.setText(timeStamp.toStringMD2() + " " + timeStamp.toStringByHourAndMinute());
            timeText.setTextColor(getResources().getColor(R.color.txt_gray));
            memoText.setText(orderSchedule.memo);
            memoText.setTextColor(getResources().getColor(R.color.txt_gray));
            iv_middle_icon.setImageResource(R.drawable.ico_jindu_over);
        }
    }

    /**
     * 配载进度轨迹
     *
     * @param truckingOrderTrack
     * @param isFirst
     * @param isLast
     * @param context
     */
    public void update(TruckingOrderTrack truckingOrderTrack, boolean isFirst, boolean isLast, Context context) {
        // Fixes the bottom connector at 10dp converted to pixels; requestLayout is needed because
        // changing the existing LayoutParams does not trigger a relayout by itself.
        last.getLayoutParams().height = DimenTool.dip2px(context, 10);
        last.requestLayout();
        if (isFirst) {
            first.setVisibility(View.GONE);
        } else {
            first.setVisibility(View.VISIBLE);
        }

        if (isLast && !isFirst) {
            last.setVisibility(View.GONE);
        } else {
            last.setVisibility(View.VISIBLE);
        }
        // createTime goes through TimeStamp.newInstanceHaomiao instead of the constructor used for
        // order schedules.
        TimeStamp timestamp = TimeStamp.newInstanceHaomiao(truckingOrderTrack.createTime);
        timeText.setText(timestamp.toStringByChineseNoNian());
        // trackType values 1 to 6 each map to a fixed label; any other value leaves memoText as it
        // was.
        switch (truckingOrderTrack.trackType) {
            case 1:
                memoText.setText("收到派单");
                break;
            case 2:
                memoText.setText("发布到平台");
                break;
            case 3:
                memoText.setText("司机抢单成功");
                break;
            case 4:
                memoText.setText("司机装货地签到");
                break;
            case 5:
                memoText.setText("司机卸货地签到");
                break;
            case 6:
                memoText.setText("收货人签收");
                break;
        }

    }
}
