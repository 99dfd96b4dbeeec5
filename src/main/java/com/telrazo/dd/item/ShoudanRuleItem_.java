/*
 * Subclass that makes a usable ShoudanRuleItem: it inflates item_shoudan_rule into itself, binds
 * tvDesc and tvRuleName by id in onViewChanged, then calls afterViews. update therefore works only
 * on an instance built here.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoudanRuleItem_ extends ShoudanRuleItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShoudanRuleItem_(Context context) {
        super(context);
        init_();
    }

    public ShoudanRuleItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view made in code gets no such call from the
     * framework. Skipping it leaves both text fields null.
     */
    public static ShoudanRuleItem build(Context context) {
        ShoudanRuleItem_ instance = new ShoudanRuleItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation and binding to the first call, and later calls go straight to
        // super.
        if(!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_shoudan_rule, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier only, then restores the notifier that was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShoudanRuleItem build(Context context, AttributeSet attrs) {
        ShoudanRuleItem_ instance = new ShoudanRuleItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDesc = (TextView) hasViews.findViewById(R.id.tv_desc);
        tvRuleName = (TextView) hasViews.findViewById(R.id.tv_rule_name);
        afterViews();
    }
}
