/*
 * Generated subclass that carries out the view binding for AssureHistoryCardItem. The constructor
 * registers this instance as a listener on its own notifier. build then calls onFinishInflate by
 * hand, since no XML inflation triggers it. That first call inflates the layout into this view and
 * notifies the listener. onViewChanged then looks up each field by id and finally calls afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssureHistoryCardItem_
        extends AssureHistoryCardItem
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AssureHistoryCardItem_(Context context) {
        super(context);
        init_();
    }

    public static AssureHistoryCardItem build(Context context) {
        AssureHistoryCardItem_ instance = new AssureHistoryCardItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_assure_history_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands there, then restores
        // whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in item_assure_history_card, or the field is left null.
        last = hasViews.findViewById(R.id.last);
        timeText = ((TextView) hasViews.findViewById(R.id.timeText));
        reson = ((TextView) hasViews.findViewById(R.id.reson));
        first = hasViews.findViewById(R.id.first);
        iv_middle_icon = ((ImageView) hasViews.findViewById(R.id.iv_middle_icon));
        cardLayout = hasViews.findViewById(R.id.cardLayout);
        memoText = ((TextView) hasViews.findViewById(R.id.memoText));
        touxiang = ((RoundedImageView) hasViews.findViewById(R.id.touxiang));
        // afterView runs only after every field has been assigned.
        afterView();
    }
}
