/*
 * Subclass that binds ExpressItem's fields. Construction registers the instance with its own
 * OnViewChangedNotifier. The first onFinishInflate inflates item_express into the instance and
 * fires that notifier, which calls onViewChanged to look up every view and assign it. Both build
 * methods call onFinishInflate themselves, so the returned item has its fields set before update
 * is called.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressItem_
    extends ExpressItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called both by build and by the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressItem_(Context context) {
        super(context);
        init_();
    }

    public ExpressItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpressItem build(Context context) {
        ExpressItem_ instance = new ExpressItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ =true;
            inflate(getContext(), R.layout.item_express, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after the views are first added.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, so the listener lands on it,
        // and then restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExpressItem build(Context context, AttributeSet attrs) {
        ExpressItem_ instance = new ExpressItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the inflated item_express content, so the field stays null if an id
        // is missing from that layout.
        timeText = ((TextView) hasViews.findViewById(R.id.time));
        stateText = ((TextView) hasViews.findViewById(R.id.state));
        rightArrow = ((ImageView) hasViews.findViewById(R.id.rightArrow));
        memoLayout = ((RelativeLayout) hasViews.findViewById(R.id.memoLayout));
        memoText = ((TextView) hasViews.findViewById(R.id.memo));
        stateImage = ((ImageView) hasViews.findViewById(R.id.stateImage));
        linearLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout));
    }

}
