/*
 * Subclass of BalanceRemindNotifierItem that inflates item_balance_remind_notifier into itself,
 * binds tvName, tvPhone and ivDel, and then runs afterViews. Both build overloads construct the
 * view and call onFinishInflate at once, so the returned row is ready to use.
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

public final class BalanceRemindNotifierItem_ extends BalanceRemindNotifierItem implements HasViews,
        OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BalanceRemindNotifierItem_(Context context) {
        super(context);
        init_();
    }

    public BalanceRemindNotifierItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BalanceRemindNotifierItem build(Context context) {
        BalanceRemindNotifierItem_ instance = new BalanceRemindNotifierItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflating only on the first call means a second onFinishInflate reaches the superclass
        // without adding the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_balance_remind_notifier, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier by making that notifier current briefly, then
        // restores the previous one. This is how notifyViewChanged later reaches onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BalanceRemindNotifierItem build(Context context, AttributeSet attrs) {
        BalanceRemindNotifierItem_ instance = new BalanceRemindNotifierItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = (TextView) hasViews.findViewById(R.id.tv_name);
        tvPhone = (TextView) hasViews.findViewById(R.id.tv_phone);
        ivDel = (ImageView) hasViews.findViewById(R.id.iv_del);
        // afterViews runs only after all three fields are bound.
        afterViews();
    }

}
