/*
 * Subclass that inflates dd_item_new_driver into the item itself, binds every @ViewById field by
 * id and then runs afterView. The constructor registers the item with its own
 * OnViewChangedNotifier. build then calls onFinishInflate, which inflates and notifies, triggering
 * onViewChanged. That order matters: without the registration first, the notification would reach
 * no listener and the fields would stay null.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDNewDriverItem_ extends DDNewDriverItem implements
        HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DDNewDriverItem_(Context context) {
        super(context);
        init_();
    }

    public static DDNewDriverItem build(Context context) {
        DDNewDriverItem_ instance = new DDNewDriverItem_(context);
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
        // Makes this item's notifier the current one for the moment, so the registration lands on
        // it, then restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        touXiangImage = (RoundedNetWorkImageView) hasViews
                .findViewById(R.id.touxiang);
        nameText = (TextView) hasViews.findViewById(R.id.nameTv);
        tianjiaTV = (TextView) hasViews.findViewById(R.id.tianjia);
        yiyaoqingTV = (TextView) hasViews.findViewById(R.id.yiyaoqingTV);
        imgRL = (RelativeLayout) hasViews.findViewById(R.id.imgRL);
        authIMG = (ImageView) hasViews.findViewById(R.id.auth);
        infoText = (TextView) hasViews.findViewById(R.id.tel);
        afterView();
    }

}
