/*
 * AddressDetailItem_ is the concrete AddressDetailItem that the build methods return. Its
 * constructors load the two marker drawables and register the instance for view-change callbacks.
 * onFinishInflate then inflates send_source_address_item into the view once and notifies.
 * onViewChanged binds the fields by id and calls afterView, which can rely on the drawables
 * because init_ has already loaded them.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressDetailItem_
        extends AddressDetailItem
        implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen once, even when onFinishInflate is called both by build and again by
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddressDetailItem_(Context context) {
        super(context);
        init_();
    }

    public AddressDetailItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created with new is not inflated from XML, so the framework never calls
     * onFinishInflate. build calls it so the layout and fields exist before the view is returned.
     */
    public static AddressDetailItem build(Context context) {
        AddressDetailItem_ instance = new AddressDetailItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.send_source_address_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's own notifier is installed only while registering, so the listener lands
        // on it. The previous notifier is then restored for whatever code runs next.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        iconLoading = resources_.getDrawable(R.drawable.icon_huoyuan_zhuang);
        iconUnloading = resources_.getDrawable(R.drawable.icon_huoyuan_xie);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AddressDetailItem build(Context context, AttributeSet attrs) {
        AddressDetailItem_ instance = new AddressDetailItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAddressName = (TextView) hasViews.findViewById(R.id.tv_address_name);
        nameText = (TextView) hasViews.findViewById(R.id.relationName);
        addressTV = (TextView) hasViews.findViewById(R.id.addressTV);
        ivFahuoIcon = (ImageView) hasViews.findViewById(R.id.iv_fahuo_icon);
        memoTv = (TextView) hasViews.findViewById(R.id.memoTv);
        phoneText = (TextView) hasViews.findViewById(R.id.relationPhone);
        afterView();
    }
}
