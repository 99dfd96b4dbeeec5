/*
 * Concrete row class that inflates and binds views for AddressDetailItemV4. Each constructor
 * registers the instance with its own OnViewChangedNotifier. build then calls onFinishInflate,
 * which inflates send_source_address_itemv4 into this view and fires the notifier. That leads to
 * onViewChanged, which looks up each view by id, assigns the parent's fields and finally calls
 * afterView. The alreadyInflated_ flag limits inflation to the first onFinishInflate call, so a
 * later framework call does not add the children twice.
 */
package com.telrazo.dd.source.frg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressDetailItemV4_
    extends AddressDetailItemV4
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddressDetailItemV4_(Context context) {
        super(context);
        init_();
    }

    public AddressDetailItemV4_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * onFinishInflate is called by hand because a view constructed in code does not get that call
     * from the framework, and without it the view fields would stay null.
     */
    public static AddressDetailItemV4 build(Context context) {
        AddressDetailItemV4_ instance = new AddressDetailItemV4_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root adds the layout's children directly under this
            // LinearLayout.
            inflate(getContext(), R.layout.send_source_address_itemv4, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call attaches to whichever notifier is current. So this instance's
        // notifier is swapped in, the listener is registered, and the previous notifier is put
        // back so other views being built keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AddressDetailItemV4 build(Context context, AttributeSet attrs) {
        AddressDetailItemV4_ instance = new AddressDetailItemV4_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type. A missing id leaves the field null, and a view
        // of another type throws ClassCastException.
        phoneText = ((TextView) hasViews.findViewById(R.id.relationPhone));
        nameTV = ((TextView) hasViews.findViewById(R.id.nameTV));
        relationLayout = ((LinearLayout) hasViews.findViewById(R.id.relationLayout));
        addressTV = ((TextView) hasViews.findViewById(R.id.addressTV));
        memoTv = ((TextView) hasViews.findViewById(R.id.memoTv));
        nameText = ((TextView) hasViews.findViewById(R.id.relationName));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        afterView();
    }

}
