/*
 * Subclass that inflates the read-only layout into CancelOrderView2, binds its annotated fields by
 * view id and then runs initView to set the labels. build constructs an instance and calls
 * onFinishInflate itself, so the panel is ready when it is returned. The inflated flag stops a
 * later onFinishInflate call from inflating the layout again.
 */
package com.telrazo.dd.ddorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancelOrderView2_ extends CancelOrderView2
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag is set on the first onFinishInflate so that inflation and binding happen once per
     * instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CancelOrderView2_(Context context) {
        super(context);
        init_();
    }

    public CancelOrderView2_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CancelOrderView2 build(Context context) {
        CancelOrderView2_ instance = new CancelOrderView2_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_cancel_order_disable, this);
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
    public static CancelOrderView2 build(Context context, AttributeSet attrs) {
        CancelOrderView2_ instance = new CancelOrderView2_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All nine fields are looked up by their layout ids. initView is called last because it
        // writes to tv1, tv2 and tv3.
        tv1 = ((TextView) hasViews.findViewById(R.id.tv1));
        tvMoneyGive = ((TextView) hasViews.findViewById(R.id.tv_money_give));
        tvDiaodufei = ((TextView) hasViews.findViewById(R.id.tv_diaodufei));
        tvMoneyDriverGet = ((TextView) hasViews.findViewById(R.id.tv_money_driver_get));
        tvServiceMoney = ((TextView) hasViews.findViewById(R.id.tv_service_money));
        tvReason = ((TextView) hasViews.findViewById(R.id.tv_reason));
        tv2 = ((TextView) hasViews.findViewById(R.id.tv2));
        tvMoneyGet = ((TextView) hasViews.findViewById(R.id.tv_money_get));
        tv3 = ((TextView) hasViews.findViewById(R.id.tv3));
        initView();
    }
}
