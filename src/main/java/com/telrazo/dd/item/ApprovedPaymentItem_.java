/*
 * ApprovedPaymentItem_ is the concrete ApprovedPaymentItem that the build methods return. Its
 * constructors register the instance for view-change callbacks. onFinishInflate inflates
 * approved_payment_list_item into the view once and notifies. onViewChanged then binds the five
 * views by id and calls afterView, so update and displayRedTip can be used only once build has
 * returned.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApprovedPaymentItem_
        extends ApprovedPaymentItem
        implements HasViews, OnViewChangedListener {

    /**
     * Makes the layout inflate once, even when onFinishInflate is called both by build and by the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ApprovedPaymentItem_(Context context) {
        super(context);
        init_();
    }

    public ApprovedPaymentItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view made with new is not inflated from XML and
     * would otherwise have no children or bound fields.
     */
    public static ApprovedPaymentItem build(Context context) {
        ApprovedPaymentItem_ instance = new ApprovedPaymentItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.approved_payment_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this instance's notifier only while registering the listener, then restores the
     * previous one so the swap does not outlive the constructor.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Same sequence as the single-argument build, passing attrs to the constructor.
     */
    public static ApprovedPaymentItem build(Context context, AttributeSet attrs) {
        ApprovedPaymentItem_ instance = new ApprovedPaymentItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvStockName = (TextView) hasViews.findViewById(R.id.tv_stcok_name);
        tvPrice = (TextView) hasViews.findViewById(R.id.tv_price);
        rlRedTip = (RelativeLayout) hasViews.findViewById(R.id.rl_red_tip);
        tvStockDesc = (TextView) hasViews.findViewById(R.id.tv_stock_desc);
        tvState = (TextView) hasViews.findViewById(R.id.tv_state);
        afterView();
    }
}
