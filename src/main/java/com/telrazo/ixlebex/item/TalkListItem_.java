/*
 * Generated AndroidAnnotations subclass that inflates item_talk_list into a TalkListItem. It binds
 * the eight view fields in onViewChanged and then calls afterView.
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

public final class TalkListItem_ extends TalkListItem implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated and the fields are bound at most once, even if
     * onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkListItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is created in code rather than from XML, so build calls onFinishInflate itself to
     * trigger inflation and binding.
     */
    public static TalkListItem build(Context context) {
        TalkListItem_ instance = new TalkListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one, so the registration goes to this view alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        beizhuTV = ((TextView) hasViews.findViewById(R.id.beizhuTV));
        nameText = ((TextView) hasViews.findViewById(R.id.name));
        authView = ((ImageView) hasViews.findViewById(R.id.auth));
        countText = ((TextView) hasViews.findViewById(R.id.count));
        timeTV = ((TextView) hasViews.findViewById(R.id.time));
        touXiangImage = ((RoundedImageView) hasViews.findViewById(R.id.touxiang));
        infoText = ((TextView) hasViews.findViewById(R.id.info));
        xianTV = ((TextView) hasViews.findViewById(R.id.xianTV));
        afterView();
    }

}
