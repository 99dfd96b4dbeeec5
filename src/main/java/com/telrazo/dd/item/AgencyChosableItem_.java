/*
 * AgencyChosableItem_ is the concrete AgencyChosableItem that the build methods return. Its
 * constructors only register the instance for view-change callbacks. onFinishInflate inflates
 * item_agency into the view once and notifies. onViewChanged then binds the four views by id and
 * calls afterViews, so update must not run before build returns.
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

public final class AgencyChosableItem_
        extends AgencyChosableItem
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is not inflated twice, even though build
     * calls the method and the framework may call it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AgencyChosableItem_(Context context) {
        super(context);
        init_();
    }

    public AgencyChosableItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view created with new never gets that callback from
     * XML inflation. Without the call the fields would stay null.
     */
    public static AgencyChosableItem build(Context context) {
        AgencyChosableItem_ instance = new AgencyChosableItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_agency, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier just long enough to register the listener on it, then
     * restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Same sequence as the single-argument build, passing attrs to the constructor.
     */
    public static AgencyChosableItem build(Context context, AttributeSet attrs) {
        AgencyChosableItem_ instance = new AgencyChosableItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTelNum = (TextView) hasViews.findViewById(R.id.tv_tel_num);
        tvAgencyName = (TextView) hasViews.findViewById(R.id.tv_agency_name);
        ivHeadIco = (ImageView) hasViews.findViewById(R.id.iv_head_ico);
        ivCheckState = (ImageView) hasViews.findViewById(R.id.iv_check_state);
        afterViews();
    }
}
