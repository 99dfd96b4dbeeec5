/*
 * Generated AndroidAnnotations subclass that builds a TalkLocationItem. It inflates
 * item_talk_location once, binds the five view fields through onViewChanged, and wires clicks on
 * the left avatar to detail.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkLocationItem_ extends TalkLocationItem implements HasViews, OnViewChangedListener {

    /**
     * Ensures inflation and binding run at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkLocationItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is made in code, so build calls onFinishInflate directly to inflate the layout and
     * bind the fields.
     */
    public static TalkLocationItem build(Context context) {
        TalkLocationItem_ instance = new TalkLocationItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * This instance's notifier is current only while it registers, and the previous notifier is
     * restored afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftLogo = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.leftlogo));
        rightLogo = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.rightLogo));
        address = ((TextView) hasViews.findViewById(R.id.address));
        locationImage = ((RoundedImageView) hasViews.findViewById(R.id.img));
        contentLayout = ((RelativeLayout) hasViews.findViewById(R.id.contentLayout));
        {
            // The click wiring is skipped when the layout has no view with the leftlogo id, so the
            // avatar then ignores clicks.
            View view = hasViews.findViewById(R.id.leftlogo);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        detail();
                    }

                });
            }
        }
    }

}
