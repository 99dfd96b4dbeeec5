/*
 * Subclass of SharePop that build constructs, then onFinishInflate inflates pop_share into the
 * view once and notifies the private notifier. onViewChanged then fills the view fields, attaches
 * click listeners that call the SharePop handlers, and finally runs afterView to create the WX API
 * object. The notifier link is set up in the constructor, so build must call onFinishInflate
 * before the instance is usable.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharePop_
        extends SharePop
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so a later onFinishInflate call only forwards to super.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SharePop_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used by SharePop.build; the returned panel already has its layout, bindings and api in
     * place.
     */
    public static SharePop build(Context context) {
        SharePop_ instance = new SharePop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_share, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current before, which is put back right
        // after registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Field binding comes before listener wiring and afterView; views absent from the layout stay
     * null and get no listener.
     */
    public void onViewChanged(HasViews hasViews) {
        wxLayout = hasViews.findViewById(R.id.wxLayout);
        smsTipImg = hasViews.findViewById(R.id.smsTipImg);
        smsImage = (ImageView) hasViews.findViewById(R.id.smslogo);
        smsLayout = hasViews.findViewById(R.id.smsLayout);
        msgText = (TextView) hasViews.findViewById(R.id.share_msg_text);
        wxText = (TextView) hasViews.findViewById(R.id.share_weixin_text);
        wxImage = (ImageView) hasViews.findViewById(R.id.wxlogo);
        qqText = (TextView) hasViews.findViewById(R.id.share_qq_text);
        titleText = (TextView) hasViews.findViewById(com.telrazo.push.R.id.title);
        wxFriendText = (TextView) hasViews.findViewById(R.id.share_weixin_freind_text);
        if (smsLayout != null) {
            smsLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    smsLogo();
                }
            });
        }
        View _id = hasViews.findViewById(R.id.cancel);
        if (_id != null) {
            _id.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    cancel();
                }
            });
        }
        // wxLayout is both a bound field and clickable, so the field is reused instead of a second
        // lookup.
        if (wxLayout != null) {
            wxLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    wxLogo();
                }
            });
        }
        _id = hasViews.findViewById(R.id.qqLayout);
        if (_id != null) {
            _id.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    qqLayout();
                }
            });
        }
        _id = hasViews.findViewById(R.id.empty);
        if (_id != null) {
            _id.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    empty();
                }
            });
        }
        _id = hasViews.findViewById(R.id.wxFriendLayout);
        if (_id != null) {
            _id.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    wxFriend();
                }
            });
        }
        // Called last so api is created only once every view reference exists.
        afterView();
    }

    @Override
    @Subscribe
    public void smsTipImg(SharePop.ShareSmsTipEvent event) {
        super.smsTipImg(event);
    }


}
