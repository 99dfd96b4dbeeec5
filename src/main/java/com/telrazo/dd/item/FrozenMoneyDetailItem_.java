/*
 * Inflates item_frozen_money_detail into the item and binds its three text fields. The
 * constructors register the instance with its own notifier. build then calls onFinishInflate,
 * which inflates the layout once and makes the notifier call onViewChanged. onViewChanged finds
 * the views and calls afterViews last.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FrozenMoneyDetailItem_
        extends FrozenMoneyDetailItem
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the fields bound only on the first onFinishInflate call,
     * even if it is called again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier owned by this instance, so the view-changed callback is delivered only to this
     * item.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FrozenMoneyDetailItem_(Context context) {
        super(context);
        init_();
    }

    public FrozenMoneyDetailItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }


    public static FrozenMoneyDetailItem build(Context context) {
        FrozenMoneyDetailItem_ instance = new FrozenMoneyDetailItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_frozen_money_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier just long enough to register the listener, then puts the
     * previous one back so other views are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FrozenMoneyDetailItem build(Context context, AttributeSet attrs) {
        FrozenMoneyDetailItem_ instance = new FrozenMoneyDetailItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }


    /**
     * The lookup order does not matter, but afterViews must come after all three assignments so it
     * sees bound fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvOrderNum = ((TextView) hasViews.findViewById(R.id.tv_order_num));
        tvDate = ((TextView) hasViews.findViewById(R.id.tv_date));
        tvMoney = ((TextView) hasViews.findViewById(R.id.tv_money));
        afterViews();
    }

}
