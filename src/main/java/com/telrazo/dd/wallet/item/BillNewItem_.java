/*
 * Concrete subclass of BillNewItem that does the inflation and view lookup. The constructor calls
 * init_(), which registers this object with its own OnViewChangedNotifier. build() then calls
 * onFinishInflate(), which inflates item_bill_new into this view once and fires the notifier. The
 * notifier calls back onViewChanged(), which assigns every @ViewById field and finally calls
 * afterView(). Callers should use build(), because the plain constructor leaves the fields null
 * until onFinishInflate runs.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BillNewItem_ extends BillNewItem implements HasViews, OnViewChangedListener {
    /**
     * Stops the layout from being inflated a second time if onFinishInflate is called again after
     * build() has already called it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BillNewItem_(Context context) {
        super(context);
        init_();
    }

    public static BillNewItem build(Context context) {
        BillNewItem_ instance = new BillNewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_bill_new, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through a static current notifier. This swaps in the instance's own
        // notifier, registers, and restores the previous one, so other views' notifiers are left
        // as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        moneyText = ((TextView) hasViews.findViewById(R.id.moneyText));
        timeText = ((TextView) hasViews.findViewById(R.id.timeText));
        checkImage = ((ImageView) hasViews.findViewById(R.id.checkImage));
        stateLayout = ((RelativeLayout) hasViews.findViewById(R.id.stateLayout));
        orderNumberText = ((TextView) hasViews.findViewById(R.id.orderNumber));
        stateText = ((TextView) hasViews.findViewById(R.id.stateText));
        routeText = ((TextView) hasViews.findViewById(R.id.routeText));
        reasonText = ((TextView) hasViews.findViewById(R.id.reasonText));
        alarmImage = ((ImageView) hasViews.findViewById(R.id.alarmImage));
        // Runs last so that afterView sees every field already assigned.
        afterView();
    }
}
