/*
 * Subclass that inflates the editable layout into CancelOrderView1, binds its annotated fields by
 * view id and then runs initView. build constructs an instance and calls onFinishInflate itself,
 * so a panel created in code is ready when it is returned. The inflated flag stops a later
 * onFinishInflate call from inflating a second copy.
 */
package com.telrazo.dd.ddorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancelOrderView1_ extends CancelOrderView1
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag is set on the first onFinishInflate so that inflation and binding happen once per
     * instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CancelOrderView1_(Context context) {
        super(context);
        init_();
    }

    public CancelOrderView1_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CancelOrderView1 build(Context context) {
        CancelOrderView1_ instance = new CancelOrderView1_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_cancel_order_enable, this);
            // This triggers onViewChanged on this instance, which binds the fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is swapped in only while registering, so the listener lands on
        // its own notifier and the notifier that was current before is restored for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Works like build(Context) but passes the attributes to the two-argument constructor.
     */
    public static CancelOrderView1 build(Context context, AttributeSet attrs) {
        CancelOrderView1_ instance = new CancelOrderView1_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its layout id. initView is called last because its listeners
        // use the bound switch and input area.
        tvServiceMoney = ((TextView) hasViews.findViewById(R.id.tv_service_money));
        tvDiaodufei = ((TextView) hasViews.findViewById(R.id.tv_diaodu_money));
        switchPay2Driver = ((SwitchButton) hasViews.findViewById(R.id.switch_pay2driver));
        rlCashInputArea = ((RelativeLayout) hasViews.findViewById(R.id.rl_cash_input_area));
        rlServiceMoney = ((RelativeLayout) hasViews.findViewById(R.id.rl_service_money));
        tvCash = ((TextView) hasViews.findViewById(R.id.tv_cash));
        rlDiaodufei = ((RelativeLayout) hasViews.findViewById(R.id.rl_diaodufei));
        initView();
    }
}
