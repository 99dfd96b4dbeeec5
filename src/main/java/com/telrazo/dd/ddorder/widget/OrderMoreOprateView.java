/*
 * Menu of two order actions that posts an OrderEvent on the shared bus when an item is clicked:
 * type 0 for the history item and type 1 for the task item. Subscribers tell the two actions apart
 * only by that type.
 */
package com.telrazo.dd.ddorder.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_order_more_oprate)
public class OrderMoreOprateView extends LinearLayout {

    public OrderMoreOprateView(Context context) {
        super(context);
    }

    public static OrderMoreOprateView build(Context context) {
        return OrderMoreOprateView_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    @Click(R.id.tv_history)
    public void history() {
        BusProvider.getInstance().post(new OrderEvent(0));
    }

    @Click(R.id.tv_task)
    public void task() {
        BusProvider.getInstance().post(new OrderEvent(1));
    }

    public class OrderEvent {
        /**
         * The value is 0 or 1, as posted by history and task. OrderEvent is an inner class, so
         * each event is created with this view as its outer instance.
         */
        public int type;

        public OrderEvent(int type) {
            this.type = type;
        }
    }
}
