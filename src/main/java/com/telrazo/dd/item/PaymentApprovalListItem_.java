/*
 * Binds the PaymentApprovalListItem views. Each constructor registers this object with its own
 * OnViewChangedNotifier. Each build() overload then calls onFinishInflate(), which inflates
 * payment_approval_list_item and fires the notifier. onViewChanged() assigns the six view fields
 * by id and then calls afterView(). update() in the superclass needs this binding first, because
 * it dereferences every field without a null check.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentApprovalListItem_ extends com.telrazo.dd.item.PaymentApprovalListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when onFinishInflate() runs more than once.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PaymentApprovalListItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public PaymentApprovalListItem_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * Factory that builds and inflates in one step, so the returned view is ready for update().
     */
    public static PaymentApprovalListItem build(Context context)
    {
        PaymentApprovalListItem_ instance = new PaymentApprovalListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PaymentApprovalListItem build(Context context, AttributeSet attrs)
    {
        PaymentApprovalListItem_ instance = new PaymentApprovalListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_()
    {
        // This instance's notifier is made current only for the static register call, then the
        // previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        // Inflation and the notification both happen only the first time; super.onFinishInflate()
        // still runs every time.
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.payment_approval_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        cbItem = (CheckBox)hasViews.findViewById(R.id.cb_item);
        tvDriverName = (TextView)hasViews.findViewById(R.id.tv_driver_name);
        tvStockDesc = (TextView)hasViews.findViewById(R.id.tv_stock_desc);
        tvStockName = (TextView)hasViews.findViewById(R.id.tv_stock_name);
        tvPrice = (TextView)hasViews.findViewById(R.id.tv_price);
        rlCbItem = (RelativeLayout)hasViews.findViewById(R.id.rl_cb_item);
        // Runs after all six fields are assigned, so afterView() sees the bound views.
        afterView();
    }
}
