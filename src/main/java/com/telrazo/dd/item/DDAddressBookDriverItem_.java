/*
 * Subclass that inflates dd_item_addressbook_child into the row and binds each annotated field of
 * DDAddressBookDriverItem. Construction registers this object with its own OnViewChangedNotifier.
 * build then calls onFinishInflate, which inflates the layout once and notifies the notifier. That
 * runs onViewChanged, which looks up every view and then calls afterView.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDAddressBookDriverItem_ extends DDAddressBookDriverItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since build calls onFinishInflate and the framework may call
     * it too.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DDAddressBookDriverItem_(Context context) {
        super(context);
        init_();
    }

    public static DDAddressBookDriverItem build(Context context) {
        DDAddressBookDriverItem_ instance = new DDAddressBookDriverItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dd_item_addressbook_child, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register the listener, then
        // restores the previous one so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts throw if a view with that id has a different type.
        chepaiTV = (TextView) hasViews.findViewById(R.id.chepaiTV);
        starRating = ((CustomizeRatingView) hasViews.findViewById(R.id.star_rating));
        imgRL = ((RelativeLayout) hasViews.findViewById(R.id.imgRL));
        xianTV = ((TextView) hasViews.findViewById(R.id.xianTV));
        infoText = ((TextView) hasViews.findViewById(R.id.info));
        authIMG = ((ImageView) hasViews.findViewById(R.id.auth));
        nameText = ((TextView) hasViews.findViewById(R.id.name));
        touXiangImage = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.touxiang));
        checkB = ((CheckBox) hasViews.findViewById(R.id.checkb));
        // Called last, so afterView can rely on every field being assigned.
        afterView();
    }

}
