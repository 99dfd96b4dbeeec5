/*
 * Binds TaskOrderItem's views. Construction registers this object with a private notifier. The
 * first onFinishInflate inflates R.layout.item_task_order and notifies, which runs onViewChanged
 * to look up all thirteen fields by id. No listeners are attached and nothing runs after binding.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskOrderItem_ extends TaskOrderItem
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate from inflating the layout a second time, while
     * super.onFinishInflate still runs on every call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TaskOrderItem_(Context context) {
        super(context);
        init_();

    }

    /**
     * Calls onFinishInflate because views made in code get no such callback; without it every
     * field would stay null when update first touches them.
     */
    public static TaskOrderItem build(Context context) {
        TaskOrderItem_ instance = new TaskOrderItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    // Inflates the layout only once, then notifies the view listeners
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_task_order, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier only for the registration, then restores the previous one
     * so no other view's listener lands here.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        carGroupImage = (ImageView) hasViews.findViewById(R.id.carGroupImage);
        etcImage = (ImageView) hasViews.findViewById(R.id.etcImage);
        nameText = (TextView) hasViews.findViewById(R.id.name);
        oilImage = (ImageView) hasViews.findViewById(R.id.oilImage);
        tonText = (TextView) hasViews.findViewById(R.id.tonText);
        taskOrderNumberText = (TextView) hasViews.findViewById(R.id.taskOrderNumberText);
        stateText = (TextView) hasViews.findViewById(R.id.state);
        // Unlike the other ids, the car number id comes from com.telrazo.push.R, the same class
        // the base field's annotation names.
        carNumberText = (TextView) hasViews.findViewById(com.telrazo.push.R.id.carNumber);
        stockKindText = (TextView) hasViews.findViewById(R.id.stockKindText);
        createTimeText = (TextView) hasViews.findViewById(R.id.createTime);
        taskTypeLayout = (RelativeLayout) hasViews.findViewById(R.id.taskTypeLayout);
        routeText = (TextView) hasViews.findViewById(R.id.route);
        countText = (TextView) hasViews.findViewById(R.id.countText);
    }

}
