/*
 * Inflates the address-item layout into itself and binds the parent's view fields and avatar
 * click. build constructs the instance, and the constructor registers it as a listener on its own
 * notifier. build then calls onFinishInflate, which inflates once and notifies; that runs
 * onViewChanged, which looks up every view and finally calls afterView. The fields stay null until
 * that first onFinishInflate.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkAddressItem_
        extends TalkAddressItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkAddressItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkAddressItem build(Context context) {
        TalkAddressItem_ instance = new TalkAddressItem_(context);
        // Called by hand because the view is not created from XML, so nothing else would trigger
        // the inflation.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_address, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to a static current notifier. It is swapped to this instance's
        // notifier and restored afterwards, which keeps the listener tied to this view only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rightLogo = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.rightLogo));
        nameText = ((TextView) hasViews.findViewById(R.id.relationName));
        memoTv = ((TextView) hasViews.findViewById(R.id.memoTv));
        addressTV = ((TextView) hasViews.findViewById(R.id.addressTV));
        phoneText = ((TextView) hasViews.findViewById(R.id.relationPhone));
        nameTV = ((TextView) hasViews.findViewById(R.id.nameTV));
        leftLogo = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.leftlogo));
        relationLayout = ((LinearLayout) hasViews.findViewById(R.id.relationLayout));
        contentLayout = hasViews.findViewById(R.id.contentLayout);
        {
            // Looks the avatar up again and wires its click to detail(); a layout without leftlogo
            // simply gets no listener.
            View view = hasViews.findViewById(R.id.leftlogo);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkAddressItem_.this.detail();
                    }
                });
            }
        }
        // Runs last so the hook sees every field bound.
        afterView();
    }
}
