/*
 * Row view for one entry in a timeline of TruckingOrderTrack records. update() hides the connector
 * above the first entry and below the last. It then formats the track's createTime through
 * TimeStamp and picks a fixed label from trackType.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TruckingOrderTrack;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_paidan_history)
public class PaidanHistoryItem extends LinearLayout
{

    public PaidanHistoryItem(Context context)
    {
        super(context);
    }

    public static PaidanHistoryItem builder(Context context)
    {
        return PaidanHistoryItem_.build(context);
    }

    @AfterViews
    public void afterview()
    {
    }

    public void update(TruckingOrderTrack truckingOrderTrack, boolean isFirst, boolean isLast)
    {
        // 4 is View.INVISIBLE, which hides the connector but keeps its space, so rows stay
        // aligned; 0 makes it visible.
        if(isFirst)
            firstView.setVisibility(4);
        else
            firstView.setVisibility(0);
        // A single-entry list has isFirst and isLast both true; there lastView stays visible and
        // only firstView is hidden.
        if(isLast && !isFirst)
            lastView.setVisibility(4);
        else
            lastView.setVisibility(0);
        timeText.setText(TimeStamp.newInstanceHaomiao(truckingOrderTrack.createTime).toStringByChineseNoNian());
        // Only trackType values 1 to 6 set a label; any other value leaves memoText unchanged, so
        // a reused row keeps its earlier label.
        switch(truckingOrderTrack.trackType)
        {
        case 1:
            memoText.setText("\u6536\u5230\u6D3E\u5355");
            break;
        case 2:
            memoText.setText("\u53D1\u5E03\u5230\u5E73\u53F0");
            break;
        case 3:
            memoText.setText("\u53F8\u673A\u62A2\u5355\u6210\u529F");
            break;
        case 4:
            memoText.setText("\u53F8\u673A\u88C5\u8D27\u5730\u7B7E\u5230");
            break;
        case 5:
            memoText.setText("\u53F8\u673A\u5378\u8D27\u5730\u7B7E\u5230");
            break;
        case 6:
            memoText.setText("\u6536\u8D27\u4EBA\u7B7E\u6536");
            break;
        default:
            break;
        }
    }

    @ViewById(R.id.first)
    View firstView;
    @ViewById(R.id.last)
    View lastView;
    @ViewById(R.id.memoText)
    TextView memoText;
    @ViewById(R.id.timeText)
    TextView timeText;
}
