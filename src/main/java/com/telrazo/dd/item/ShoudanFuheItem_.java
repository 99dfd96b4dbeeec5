/*
 * Subclass that builds a usable ShoudanFuheItem: it inflates item_shoudan_fuhe into itself, looks
 * up each @ViewById child by id and then calls afterViews. Construction registers the instance
 * with its own OnViewChangedNotifier. onFinishInflate fires that notifier, which in turn calls
 * onViewChanged.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoudanFuheItem_ extends ShoudanFuheItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShoudanFuheItem_(Context context) {
        super(context);
        init_();
    }

    public ShoudanFuheItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate call from the framework, so build makes that
     * call itself. Without it the child fields stay null.
     */
    public static ShoudanFuheItem build(Context context) {
        ShoudanFuheItem_ instance = new ShoudanFuheItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ limits inflation and binding to the first call, so a repeated call only
        // reaches super.
        if(!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_shoudan_fuhe, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register this view on it. It
        // then restores whatever notifier was current before, so other views being built are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShoudanFuheItem build(Context context, AttributeSet attrs) {
        ShoudanFuheItem_ instance = new ShoudanFuheItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvRoute = (TextView) hasViews.findViewById(R.id.tv_route);
        tvCarNumber = (TextView) hasViews.findViewById(R.id.tv_car_number);
        tvMoney = (TextView) hasViews.findViewById(R.id.tv_money);
        ivChoose = (ImageView) hasViews.findViewById(R.id.iv_choose);
        tvStockInfo = (TextView) hasViews.findViewById(R.id.tv_stock_info);
        tvState = (TextView) hasViews.findViewById(R.id.tv_state);
        tvDriverName = (TextView) hasViews.findViewById(R.id.tv_driver_name);
        rlChoose = (RelativeLayout) hasViews.findViewById(R.id.rl_choose);
        tvShoudanyuan = (TextView) hasViews.findViewById(R.id.tv_shoudanyuan);
        tvTime = (TextView) hasViews.findViewById(R.id.tv_time);
        afterViews();
    }
}
