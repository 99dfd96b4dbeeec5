/*
 * Stacks two cancellation panels in one frame and shows at most one of them at a time.
 * CancelOrderView1 is where the user may turn on compensation and enter an amount, and
 * CancelOrderView2 is a read-only breakdown. makeViewEnable and makeViewDisable fill the matching
 * panel and then switch panels through setState. Both panels start hidden, so nothing shows until
 * one of those methods or setState runs. The amount and switch queries always read from the
 * editable panel, even while the read-only one is shown.
 */
package com.telrazo.dd.ddorder.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CancelOrderParentView extends FrameLayout {

    /**
     * These are the state codes setState acts on; any other value is stored but changes no
     * visibility.
     */
    private static final int FLAG_PEND_FOR_CANCELING_ORDER = 0x01;
    private static final int FLAG_FINISH_CANCELING_ORDER = 0x02;
    private int mState = FLAG_PEND_FOR_CANCELING_ORDER;
    private CancelOrderView1 view1;
    private CancelOrderView2 view2;
    /**
     * The listener is kept here so resetState can hand it to the newly built editable panel,
     * because initView does not attach it.
     */
    private CancelOrderView1.ICancelOrderViewListener listener;

    public CancelOrderParentView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CancelOrderParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setListener(CancelOrderView1.ICancelOrderViewListener listener) {
        this.listener = listener;
        if (view1 != null) {
            view1.setListener(listener);
        }
    }

    /**
     * Builds fresh panels, resets the editable one to empty, adds both and hides them. It is
     * called from each constructor and from resetState.
     */
    private void initView() {
        view1 = CancelOrderView1.build(getContext());
        view1.initState();

        view2 = CancelOrderView2.build(getContext());

        addView(view1);
        addView(view2);

        view2.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
    }

    public long getInputCash() {
        return view1.getInputCash();
    }

    /**
     * 可进行填写 赔偿详情
     */
    public void makeViewEnable(long maxMoney) {
        // The limit is set before the panel is shown. It is read again each time the amount dialog
        // opens, so a later call changes the next dialog's limit.
        view1.setMaxInputCash(maxMoney);
        setState(FLAG_PEND_FOR_CANCELING_ORDER);
    }

    /**
     * 不可进行填写 赔偿详情
     *
     * @param moneyGet      总共可获得的赔偿
     * @param moneyGive     赔偿给司机
     * @param driverGet     司机获得赔偿
     * @param diaodufei     调度费
     * @param serviceMoney  服务费
     */
    public void makeViewDisable(String reason, long moneyGet, long moneyGive, long driverGet, long diaodufei, long serviceMoney) {
        view2.updateView(reason, moneyGet, moneyGive, driverGet, diaodufei, serviceMoney);
        // The editable panel is seeded with the driver's compensation only when it holds no amount
        // yet and driverGet is positive. Switching back to the pending state then shows that
        // amount, and an amount the user already entered is kept.
        if (!view1.hasDataInit() && driverGet > 0) {
            view1.initData(driverGet, diaodufei, serviceMoney);
        }
        setState(FLAG_FINISH_CANCELING_ORDER);
    }

    public void setState(int state) {
        this.mState = state;
        if (state == FLAG_PEND_FOR_CANCELING_ORDER) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        } else if (state == FLAG_FINISH_CANCELING_ORDER) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新 调度费和服务费
     */
    public void updateDiaodufeiAndServerMoney(long diaodufei, long serverMoney) {
        view1.updateDiaodufeiAndServerMoney(diaodufei, serverMoney);
    }

    public boolean isSwitchOn() {
        return view1.isSwitchOn();
    }

    /**
     * Discards both panels with their data and rebuilds them, then reattaches the stored listener.
     * Any limit passed to makeViewEnable is gone until makeViewEnable is called again.
     */
    public void resetState() {
        removeAllViews();
        mState = FLAG_PEND_FOR_CANCELING_ORDER;
        view1 = null;
        view2 = null;
        initView();
        view1.setListener(listener);
    }
}
