/*
 * A concrete UnitPriceItem that inflates item_unit_price into itself and binds its two text views.
 * Construction registers the instance on its own OnViewChangedNotifier. The first onFinishInflate
 * inflates the layout and notifies, which leads to onViewChanged, the field lookups and
 * afterViews. Both build methods call onFinishInflate themselves, so the returned view is ready
 * for update.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnitPriceItem_
        extends UnitPriceItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls neither inflate the layout again nor rebind
     * the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UnitPriceItem_(Context context) {
        super(context);
        init_();
    }

    public UnitPriceItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static UnitPriceItem build(Context context) {
        UnitPriceItem_ instance = new UnitPriceItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_unit_price, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced only around the registration and then put back.
        // The listener goes to this instance's notifier without disturbing any other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static UnitPriceItem build(Context context, AttributeSet attrs) {
        UnitPriceItem_ instance = new UnitPriceItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvUnitPrice = (TextView) hasViews.findViewById(R.id.tv_unit_price);
        tvUnitPriceName = (TextView) hasViews.findViewById(R.id.tv_unit_price_name);
        afterViews();
    }

}
