/*
 * Inflates the freight node layout into the item and fills the parent's view fields. Each
 * constructor registers the instance as a listener on the instance's own notifier. Then build
 * calls onFinishInflate, which inflates the layout once and makes the notifier call onViewChanged.
 * onViewChanged looks up the four child views and finally runs afterView.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightNodeItem_
    extends FreightNodeItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and bind only on its first call; any later call only reaches
     * the parent implementation.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier, so notifyViewChanged reaches only the listener registered by this
     * view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreightNodeItem_(Context context) {
        super(context);
        init_();
    }

    public FreightNodeItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FreightNodeItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static FreightNodeItem build(Context context) {
        FreightNodeItem_ instance = new FreightNodeItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.rl_freight_node, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily installs this instance's notifier as the current one so the static registration
     * lands on it. It then restores the previous notifier so views built elsewhere are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FreightNodeItem build(Context context, AttributeSet attrs) {
        FreightNodeItem_ instance = new FreightNodeItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FreightNodeItem build(Context context, AttributeSet attrs, int defStyle) {
        FreightNodeItem_ instance = new FreightNodeItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Fields are bound first and afterView runs last, so the hook can rely on every view field
     * being set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        ivPoint = ((ImageView) hasViews.findViewById(R.id.iv_point));
        tvMoney = ((TextView) hasViews.findViewById(R.id.tv_money));
        tvPercent = ((TextView) hasViews.findViewById(R.id.tv_percent));
        tvPayType = ((TextView) hasViews.findViewById(R.id.tv_pay_type));
        afterView();
    }

}
