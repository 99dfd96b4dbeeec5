/*
 * Completes NewGroupItem by inflating dd_item_new_driver into the instance once and binding its
 * seven @ViewById fields from that layout. build constructs the view, whose constructor registers
 * it on a private OnViewChangedNotifier, and then calls onFinishInflate. That call inflates the
 * layout and fires the notifier, so onViewChanged binds the fields and calls afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewGroupItem_ extends NewGroupItem
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set before inflating, so a repeated onFinishInflate call leaves the already added children
     * and bound fields alone.
     */
    private boolean alreadyInflated_ = false;

    public NewGroupItem_(Context context) {
        super(context);
        init_();
    }

    public static NewGroupItem build(Context context) {
        NewGroupItem_ instance = new NewGroupItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dd_item_new_driver, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes only to this instance's notifier because the static current notifier
        // is swapped for it and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgRL = (RelativeLayout) hasViews.findViewById(R.id.imgRL);
        tianjiaTV = (TextView) hasViews.findViewById(R.id.tianjia);
        nameText = (TextView) hasViews.findViewById(R.id.name);
        yiyaoqingTV = (TextView) hasViews.findViewById(R.id.yiyaoqingTV);
        authIMG = (ImageView) hasViews.findViewById(R.id.auth);
        touXiangImage = (RoundedNetWorkImageView) hasViews.findViewById(R.id.touxiang);
        infoText = (TextView) hasViews.findViewById(R.id.tel);
        // Runs last because afterView calls setOval on touXiangImage, which must already be bound.
        afterView();
    }
}
