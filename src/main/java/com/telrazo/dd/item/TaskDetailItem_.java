/*
 * Gives TaskDetailItem its layout and bound fields. The constructor registers this object with a
 * private notifier. The first onFinishInflate inflates R.layout.item_task_order_detail and
 * triggers onViewChanged, which looks up the seven text fields by id. No click handlers or
 * after-view hooks are attached here.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskDetailItem_ extends TaskDetailItem
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate from adding the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TaskDetailItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view made in code gets no such callback; update
     * relies on the fields this step binds.
     */
    public static TaskDetailItem build(Context context) {
        TaskDetailItem_ instance = new TaskDetailItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    // Inflates the layout only once, then notifies the view listeners
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_task_order_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    /**
     * Registers with this instance's notifier by swapping it in briefly and restoring the previous
     * one, so other views' registrations are untouched.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stateText = (TextView) hasViews.findViewById(R.id.stateText);
        orderNumerText = (TextView) hasViews.findViewById(R.id.orderNumberText);
        countText = (TextView) hasViews.findViewById(R.id.countText);
        stateBtn = (TextView) hasViews.findViewById(R.id.state);
        uploadTimeText = (TextView) hasViews.findViewById(R.id.uploadTimeText);
        priceText = (TextView) hasViews.findViewById(R.id.priceText);
        loadTimeText = (TextView) hasViews.findViewById(R.id.loadTimeText);
    }

}
