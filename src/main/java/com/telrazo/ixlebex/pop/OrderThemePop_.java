/*
 * Subclass of OrderThemePop that inflates order_theme_pop into itself, looks up its child views
 * and connects their clicks to the parent's handlers. The constructor registers the instance with
 * its own notifier. build then calls onFinishInflate, which inflates once and notifies, so
 * onViewChanged fills the view fields, sets the click listeners and finally runs afterView. Create
 * it through OrderThemePop.builder so the statics that afterView reads are set first.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderThemePop_
        extends OrderThemePop
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice if onFinishInflate is called again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderThemePop_(Context context) {
        super(context);
        init_();
    }

    public static OrderThemePop build(Context context) {
        OrderThemePop_ instance = new OrderThemePop_(context);
        // The constructor alone does not inflate; without this call the fields stay null and no
        // clicks are wired.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.order_theme_pop, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one so other notifiers are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned before any listener is set or afterView runs, since setTextType
        // dereferences them.
        credit = (CheckedTextView) hasViews.findViewById(R.id.credit);
        assure = (CheckedTextView) hasViews.findViewById(R.id.assure);
        emptyView = (View) hasViews.findViewById(R.id.empty);
        normal = (CheckedTextView) hasViews.findViewById(R.id.normal);
        {
            View view = hasViews.findViewById(R.id.normal);
            // A listener is set only when the view exists in the layout; ids that are not found
            // are skipped without error.
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderThemePop_.this.normal();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.assure);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderThemePop_.this.assure();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.credit);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderThemePop_.this.credit();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.empty);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderThemePop_.this.empty();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.cancel);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderThemePop_.this.cancel();
                    }
                });
            }
        }
        // Runs last, once every field is set, so the initial selection can be applied.
        afterView();
    }
}
