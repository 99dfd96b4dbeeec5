/*
 * Subclass that inflates dd_item_address into the row and binds DDAdressItem's view fields. Either
 * constructor registers this instance with its own OnViewChangedNotifier. build then calls
 * onFinishInflate, which inflates the layout once and triggers onViewChanged. That assigns the
 * fields and then runs afterView.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDAdressItem_ extends DDAdressItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation happens at most once per instance, even though build and the framework can
     * both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DDAdressItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Lets the row carry XML attributes; registration is the same as in the single-argument form.
     */
    public DDAdressItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DDAdressItem build(Context context) {
        DDAdressItem_ instance = new DDAdressItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DDAdressItem build(Context context, AttributeSet attrs) {
        DDAdressItem_ instance = new DDAdressItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dd_item_address, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers with this instance's notifier, then restores the previous global notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkb = ((CheckBox) hasViews.findViewById(R.id.checkb));
        nameText = ((TextView) hasViews.findViewById(R.id.relationName));
        nameTV = ((TextView) hasViews.findViewById(R.id.nameTV));
        addressTV = ((TextView) hasViews.findViewById(R.id.addressTV));
        arrow = hasViews.findViewById(R.id.arrow);
        phoneText = ((TextView) hasViews.findViewById(R.id.relationPhone));
        imgRL = hasViews.findViewById(R.id.imgRL);
        memoTv = ((TextView) hasViews.findViewById(R.id.memoTv));
        // The cast throws if the arrow view is not an ImageView; otherwise both fields share that
        // one view.
        arrowImage = ((ImageView) arrow);
        afterView();
    }

}
