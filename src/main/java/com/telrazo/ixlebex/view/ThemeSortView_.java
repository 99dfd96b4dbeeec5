/*
 * Subclass that carries out the inflation and binding declared by ThemeSortView's annotations. The
 * constructor registers this view as the listener on its own notifier. build then calls
 * onFinishInflate, which inflates view_theme_sort once and fires the notifier. onViewChanged then
 * assigns the fields, attaches the three click listeners and finally calls afterView.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeSortView_ extends ThemeSortView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second onFinishInflate call from inflating the layout and rebinding the views
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThemeSortView_(Context context) {
        super(context);
        init_();
    }

    public static ThemeSortView build(Context context) {
        ThemeSortView_ instance = new ThemeSortView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_theme_sort, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then restores the
        // previous one so views being built elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        autoText = ((TextView) hasViews.findViewById(R.id.autoText));
        distanceLayout = ((LinearLayout) hasViews.findViewById(R.id.distanceLayout));
        autoLayout = ((LinearLayout) hasViews.findViewById(R.id.autoLayout));
        zanText = ((TextView) hasViews.findViewById(R.id.zanText));
        distanceText = ((TextView) hasViews.findViewById(R.id.distanceText));
        zanLayout = ((LinearLayout) hasViews.findViewById(R.id.zanLayout));
        // An id missing from the layout leaves that field null, and the check skips its listener
        // instead of throwing.
        if (distanceLayout!= null) {
            distanceLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ThemeSortView_.this.distance();
                }
            });
        }
        if (zanLayout!= null) {
            zanLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ThemeSortView_.this.zan();
                }
            });
        }
        if (autoLayout!= null) {
            autoLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ThemeSortView_.this.auto();
                }
            });
        }
        // afterView runs last because setTextChoiced needs the text views already assigned above.
        afterView();
    }

}
