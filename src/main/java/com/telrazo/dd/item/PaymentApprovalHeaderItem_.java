/*
 * Binds the PaymentApprovalHeaderItem views. Each constructor registers this object with its own
 * OnViewChangedNotifier. Each build() overload then calls onFinishInflate(), which inflates
 * payment_approval_list_header once and fires the notifier. The notifier runs onViewChanged(),
 * which fills the three view fields by id and only then calls afterView(). A raw constructor call
 * without onFinishInflate() leaves the fields null.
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

public final class PaymentApprovalHeaderItem_ extends com.telrazo.dd.item.PaymentApprovalHeaderItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate() so repeat calls do not inflate the layout a second time.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PaymentApprovalHeaderItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public PaymentApprovalHeaderItem_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    public static PaymentApprovalHeaderItem build(Context context)
    {
        PaymentApprovalHeaderItem_ instance = new PaymentApprovalHeaderItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as build(Context) but passes the attributes through to the superclass constructor.
     */
    public static PaymentApprovalHeaderItem build(Context context, AttributeSet attrs)
    {
        PaymentApprovalHeaderItem_ instance = new PaymentApprovalHeaderItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_()
    {
        // The static register call attaches to the current notifier, so this instance's notifier
        // is made current only for that call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.payment_approval_list_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, whether or not inflation happened this time.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        tvMemName = (TextView)hasViews.findViewById(R.id.tv_mem_name);
        rlCbHeader = (RelativeLayout)hasViews.findViewById(R.id.rl_cb_header);
        cbHeader = (CheckBox)hasViews.findViewById(R.id.cb_header);
        // Called last so afterView() can rely on every field above being set.
        afterView();
    }
}
