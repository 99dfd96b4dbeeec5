/*
 * Makes ExpectRouteItem usable by inflating item_expect_route into it and binding its views. Both
 * constructors register the instance on its own notifier through init_. onFinishInflate, called by
 * build or by Android after inflation from XML, inflates the layout once and fires the notifier.
 * The notifier's callback, onViewChanged, looks the views up and calls afterView.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpectRouteItem_ extends ExpectRouteItem implements
        HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so an inflation from XML followed by another call still
     * attaches the layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpectRouteItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * This constructor is used when the view is declared in XML. In that case Android calls
     * onFinishInflate itself after building it.
     */
    public ExpectRouteItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpectRouteItem build(Context context) {
        ExpectRouteItem_ instance = new ExpectRouteItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_expect_route, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    /**
     * The swap, register and restore order makes sure the listener attaches to this instance's
     * notifier and leaves the previously current notifier in place.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExpectRouteItem build(Context context, AttributeSet attrs) {
        ExpectRouteItem_ instance = new ExpectRouteItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // bottomLine is declared as a plain View, so no cast is needed. The two text views must be
        // TextViews in the layout.
        bottomLine = hasViews.findViewById(R.id.bottom_line);
        tvSrcDest = (TextView) hasViews.findViewById(R.id.tv_src_dest);
        tvTargetDest = (TextView) hasViews.findViewById(R.id.tv_target_dest);
        afterView();
    }
}
