/*
 * Order detail screen that hosts an OrderDetailV4Frg and rebuilds its title bar whenever a
 * RefreshEvent arrives on the bus. The title gets a cancel button only for some order states, and
 * only when the event allows cancelling. Back presses are posted as OrderDetailBackEvent instead
 * of finishing the activity, and new intents are passed to the fragment to refresh its address
 * section.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.ddorder.frg.OrderDetailV4Frg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/*
 * 运单详情
 */
@EActivity(R.layout.activity_base)
public class DDOrderDetailActivity extends BaseActivity {

    private OrderDetailV4Frg orderDetailFrg;
    /**
     * Starts from the intent and is overwritten by each RefreshEvent.
     */
    int state;

    public static Intent intentBuilder(Context startCtx) {
        return DDOrderDetailActivity_.intent(startCtx).get();
    }

    @AfterViews
    public void afterView() {

        // Falls back to 0 when the intent has no "state" extra.
        state = getActivity().getIntent().getIntExtra("state", 0);

        orderDetailFrg = OrderDetailV4Frg.build();
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("运单详情", true))
                .replace(R.id.content, orderDetailFrg, "addressFrg").commit();
    }

    @Subscribe
    public void refreshEvent(OrderDetailV4Frg.RefreshEvent refresh) {
        state = refresh.ordersimplestate;
        TitleFragment titleFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // && binds tighter than ||, so this is (3 <= state < 10) or state == 1. Example: state 5
        // with canCancel true gets the button; state 1 with canCancel false, or state 2 or 10,
        // gets none.
        if (state >= 3 && state < 10 || state == 1) {
            TitleFragment.TitleButton suoTitleButton = new TitleFragment.TitleButton("取消运单");

            if (refresh.canCancel)
                titleFragment = TitleFragment.build("运单详情", true, suoTitleButton);
            else
                titleFragment = TitleFragment.build("运单详情", true);
        } else {
            titleFragment = TitleFragment.build("运单详情", true);
        }
        ft.replace(com.telrazo.push.R.id.title, titleFragment).commit();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the activity unless a subscriber to this
        // event does so.
        getBus().post(new OrderDetailBackEvent());
    }

    public class OrderDetailBackEvent {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Skipped until the fragment exists and while its isNull() is true. Missing extras default
        // to isFromSource true and index 0; getIntent() still returns the first intent, because
        // setIntent is not called.
        if (orderDetailFrg != null && !orderDetailFrg.isNull()) {
            DDZoneBean zoneBean = intent.getParcelableExtra("zoneBean");
            int orignalIndex = intent.getIntExtra("originalIndex", 0);
            orderDetailFrg.refreshAddressFrg(intent.getBooleanExtra("isFromSource", true), zoneBean, orignalIndex);
        }
    }
}
