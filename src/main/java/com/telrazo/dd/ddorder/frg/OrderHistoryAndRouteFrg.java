/*
 * Shows an order's history and its vehicle route as two child fragments stacked in separate
 * frames, with two tab labels that switch which frame is visible. afterView adds both children
 * once and resets to the history tab. The tab handlers swap the frame and underline visibility in
 * pairs, and back closes the host activity.
 */
package com.telrazo.dd.ddorder.frg;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.order.frg.AssureOrderHistoryFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/*实时运单 - 物流轨迹 */
@EFragment(R.layout.frg_route_plan_title)
public class OrderHistoryAndRouteFrg extends BaseFragment {

    @ViewById(R.id.orderHistory)
    TextView orderHistoryText;

    @ViewById(R.id.carRoute)
    TextView carRouteText;

    @ViewById(R.id.orderHistoryLayout)
    FrameLayout orderHistoryLayout;

    @ViewById(R.id.carRouteLayout)
    FrameLayout carRouteLayout;

    @ViewById(R.id.orderHistoryLine)
    TextView orderHistoryLine;

    @ViewById(R.id.carRouteLine)
    TextView carRouteLine;

    /**
     * Returns the OrderHistoryAndRouteFrg_ subclass instead of this class.
     */
    public static OrderHistoryAndRouteFrg build() {
        return new OrderHistoryAndRouteFrg_();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getChildFragmentManager();
        // Skips the transaction when a child already sits in the history frame, as after
        // recreation, so children are not added twice. Both frames are filled in the same commit,
        // so checking one frame covers both.
        if (fm.findFragmentById(R.id.orderHistoryLayout) == null) {
            fm.beginTransaction()
                    .replace(R.id.orderHistoryLayout, AssureOrderHistoryFrg.build())
                    .replace(R.id.carRouteLayout, OrderRouteFrg.build())
                    .commit();
        }
        // Always starts on the history tab, even when restored children exist.
        orderHistoryLayout.setVisibility(View.VISIBLE);
        carRouteLayout.setVisibility(View.GONE);
        orderHistoryLine.setVisibility(View.VISIBLE);
        carRouteLine.setVisibility(View.GONE);
    }

    @Click(R.id.orderHistory)
    public void orderHistory() {
        // Acts only when history is hidden, switching its frame and underline on and the route
        // pair off together.
        if(orderHistoryLayout.getVisibility() == View.GONE){
            orderHistoryLayout.setVisibility(View.VISIBLE);
            carRouteLayout.setVisibility(View.GONE);
            orderHistoryLine.setVisibility(View.VISIBLE);
            carRouteLine.setVisibility(View.GONE);
        }
    }

    @Click(R.id.carRoute)
    public void carRoute() {
        // Mirror of orderHistory: shows the route frame and underline only when they are currently
        // hidden.
        if(carRouteLayout.getVisibility() == View.GONE){
            carRouteLayout.setVisibility(View.VISIBLE);
            orderHistoryLayout.setVisibility(View.GONE);
            carRouteLine.setVisibility(View.VISIBLE);
            orderHistoryLine.setVisibility(View.GONE);
        }
    }

    @Click(R.id.backImage)
    public void back(){
        // Ends the whole hosting activity rather than popping this fragment.
        getActivity().finish();
    }
}
