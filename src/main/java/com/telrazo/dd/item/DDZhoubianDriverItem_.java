/*
 * Makes DDZhoubianDriverItem usable by inflating dd_item_zhoubian into it and binding its view
 * fields. Each constructor registers the instance as a listener on its own OnViewChangedNotifier.
 * A build factory then calls onFinishInflate, which inflates the layout and fires the notifier.
 * onViewChanged then looks up each view by id and finally calls afterView.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDZhoubianDriverItem_ extends DDZhoubianDriverItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice: build calls onFinishInflate itself, and Android calls it
     * again after creating the view from XML through the AttributeSet constructors.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DDZhoubianDriverItem_(Context context) {
        super(context);
        init_();
    }

    public DDZhoubianDriverItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DDZhoubianDriverItem_(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DDZhoubianDriverItem build(Context context) {
        DDZhoubianDriverItem_ instance = new DDZhoubianDriverItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this
            // LinearLayout, so findViewById on this view finds them.
            inflate(getContext(), R.layout.dd_item_zhoubian, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every pass, including a repeated one, so the parent's onFinishInflate work is
        // not skipped.
        super.onFinishInflate();
    }

    /**
     * replaceNotifier installs this instance's notifier as the current one and returns the
     * previous one. registerOnViewChangedListener therefore attaches to our notifier, and
     * restoring the previous notifier leaves any other view under construction untouched.
     * Registering before the swap would attach this listener to the wrong notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DDZhoubianDriverItem build(Context context,
                                             AttributeSet attrs, int defStyle) {
        DDZhoubianDriverItem_ instance = new DDZhoubianDriverItem_(context,
                attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DDZhoubianDriverItem build(Context context, AttributeSet attrs) {
        DDZhoubianDriverItem_ instance = new DDZhoubianDriverItem_(context,
                attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view's class in the layout, or a ClassCastException is thrown
        // here. afterView runs last so it sees every field already set.
        shijianTV = (TextView) hasViews.findViewById(R.id.shijianTV);
        weizhiTV = (TextView) hasViews.findViewById(R.id.weizhiTV);
        nameTV = (TextView) hasViews.findViewById(R.id.name);
        touXiangImage = (RoundedNetWorkImageView) hasViews
                .findViewById(R.id.touxiang);
        bgRL = (RelativeLayout) hasViews.findViewById(R.id.bgRL);
        chepaiTV = (TextView) hasViews.findViewById(R.id.chepaiTV);
        tianjiaTV = (TextView) hasViews.findViewById(R.id.tianjia);
        authIMG = (ImageView) hasViews.findViewById(R.id.auth);
        ratingView = (CustomizeRatingView) hasViews.findViewById(R.id.driver_star_rank);
        tvTruckInfo = (TextView) hasViews.findViewById(R.id.tv_truck_info);
        afterView();
    }
}
