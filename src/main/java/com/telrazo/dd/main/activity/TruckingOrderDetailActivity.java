/*
 * Shows TruckingOrderDetailFrg under a title whose more-button is named "delete_trucking_order".
 * When that button arrives as an Otto event, popDeleteWindow toggles a popup holding
 * DeleteOperatePop near the top-right, below the title bar. A DeletePaicheDanEvent closes the
 * popup. The popup is built on the first event and reused afterwards, and its vertical offset adds
 * the status-bar height, found by reflection.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.pop.DeleteOperatePop;
import com.telrazo.dd.source.frg.TruckingOrderDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 派车单详情页
 */
@EActivity(R.layout.activity_base)
public class TruckingOrderDetailActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new TruckingOrderDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The button name given here must equal the string checked in popDeleteWindow; otherwise
        // the click opens nothing.
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("派车单货源详情", true, new TitleFragment.TitleButton(R.drawable.nav_more_operate_selector, "delete_trucking_order")))
                .replace(R.id.content, TruckingOrderDetailFrg.build()).commit();
    }

    private PopupWindow pop;

    @Subscribe
    public void popDeleteWindow(TitleFragment.TitleButton btn) {
        // TitleButton events from other buttons are ignored here.
        if ("delete_trucking_order".equals(btn.name)) {
            // Once the popup exists, each event flips it: showing dismisses it, hidden shows it
            // again at the same spot.
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // The x offset is 10 dp from the right edge. The y offset is the title height
                    // plus the status-bar height, for example 96 px + 63 px = 159 px, placing the
                    // popup just below the title bar.
                    pop.showAtLocation(btn.view, Gravity.TOP | Gravity.RIGHT, DimenTool.dip2px(getActivity(), 10), getResources().getDimensionPixelSize(R.dimen.title_height) + getStatusBarHeight(getActivity()));
                }
            } else {
                DeleteOperatePop popView = DeleteOperatePop.build(getActivity());
                pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Fully transparent background.
                ColorDrawable dw = new ColorDrawable(0x00000000);
                pop.setBackgroundDrawable(dw);
                pop.setFocusable(true);
                pop.showAtLocation(btn.view, Gravity.TOP | Gravity.RIGHT, DimenTool.dip2px(getActivity(),
                        10), getResources().getDimensionPixelSize(R.dimen.title_height) + getStatusBarHeight(getActivity()));
            }
        }
    }

    /**
     * Closes the popup only if it exists and is showing, so a stray event is harmless.
     */
    @Subscribe
    public void dismissPopWindow(DeleteOperatePop.DeletePaicheDanEvent event) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 获取状态栏高度
     **/
    public static int getStatusBarHeight(Context context) {
        // Stays 0 if any reflection step throws, and the popup then sits only the title height
        // below the top.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is a resource id, which is then turned into pixels with this app's
            // resources.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }
}
