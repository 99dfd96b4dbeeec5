/*
 * Subclass that makes ShoudanyuanFilterItem usable. Construction registers it with its own
 * OnViewChangedNotifier. The first onFinishInflate inflates item_shoudanyuan_filter into it and
 * fires that notifier, whose onViewChanged binds tvShoudanyuan and calls afterViews.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoudanyuanFilterItem_ extends ShoudanyuanFilterItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShoudanyuanFilterItem_(Context context) {
        super(context);
        init_();
    }

    public ShoudanyuanFilterItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Invokes onFinishInflate directly, since a view built in code never receives that call from
     * the framework and its field would stay null.
     */
    public static ShoudanyuanFilterItem build(Context context) {
        ShoudanyuanFilterItem_ instance = new ShoudanyuanFilterItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Later calls skip inflation and binding and go straight to super.
        if(!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_shoudanyuan_filter, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration, then puts the previous one
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShoudanyuanFilterItem build(Context context, AttributeSet attrs) {
        ShoudanyuanFilterItem_ instance = new ShoudanyuanFilterItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvShoudanyuan = (TextView) hasViews.findViewById(R.id.tv_shoudanyuan);
        afterViews();
    }
}
