/*
 * Inflates item_goods_statistics_head and binds the header's six text fields. The single
 * constructor registers the instance with its own notifier. build calls onFinishInflate, which
 * inflates the layout once and makes the notifier call onViewChanged. Unlike the other items,
 * onViewChanged here only binds fields and runs no after-views hook.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsStatisticsHeadItem_
    extends GoodsStatisticsHeadItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Limits inflation and binding to the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GoodsStatisticsHeadItem_(Context context) {
        super(context);
        init_();
    }

    public static GoodsStatisticsHeadItem build(Context context) {
        GoodsStatisticsHeadItem_ instance = new GoodsStatisticsHeadItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_goods_statistics_head, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this instance's notifier only for the registration, then restores the previous one
     * so other views are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * This callback is the only place the header's fields get assigned, so update works only after
     * it has run.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        headText3 = ((TextView) hasViews.findViewById(R.id.headText3));
        timeText = ((TextView) hasViews.findViewById(R.id.timeText));
        countText = ((TextView) hasViews.findViewById(R.id.countText));
        headText2 = ((TextView) hasViews.findViewById(R.id.headText2));
        payText = ((TextView) hasViews.findViewById(R.id.payText));
        sentText = ((TextView) hasViews.findViewById(R.id.sentText));
    }

}
