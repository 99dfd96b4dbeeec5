/*
 * Inflates the header layout, looks up its three views, assigns them to the parent's fields, then
 * runs afterView. Construction registers the instance with its own notifier, and inflation, done
 * once in onFinishInflate, fires that notifier, which calls onViewChanged.
 */
package com.telrazo.dd.wallet.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaxBillOrderHeaderItem_ extends TaxBillOrderHeaderItem
    implements HasViews, OnViewChangedListener {

    /**
     * Lets onFinishInflate inflate only once, whether it is reached from build or from the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TaxBillOrderHeaderItem_(Context context) {
        super(context);
        init_();
    }

    public TaxBillOrderHeaderItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view made in code never gets that call from the
     * framework, and without it the view fields would stay null.
     */
    public static TaxBillOrderHeaderItem build(Context context) {
        TaxBillOrderHeaderItem_ instance = new TaxBillOrderHeaderItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.taxbill_order_list_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier as the current one just long enough to register the
        // listener, then restores the previous one so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier =  OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TaxBillOrderHeaderItem build(Context context, AttributeSet attrs) {
        TaxBillOrderHeaderItem_ instance = new TaxBillOrderHeaderItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rlCbHeader = (RelativeLayout) hasViews.findViewById(R.id.rl_cb_header);
        tv_month = (TextView) hasViews.findViewById(R.id.tv_month);
        cbHeader = (CheckBox) hasViews.findViewById(R.id.cb_header);
        afterView();
    }
}
