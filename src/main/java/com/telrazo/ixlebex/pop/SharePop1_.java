/*
 * Subclass of SharePop1 that inflates pop_share into itself, binds the inherited view fields,
 * wires each clickable row to the matching SharePop handler and then runs afterView. The
 * constructor registers the instance with its private notifier; build then calls onFinishInflate,
 * which inflates once and fires that notifier so onViewChanged runs on this same instance. It also
 * re-declares the bus subscriber for the SMS tip event.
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

public final class SharePop1_
        extends SharePop1
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SharePop1_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns a SharePop1 whose views are bound and whose afterView has run, since onFinishInflate
     * drives the whole binding chain synchronously.
     */
    public static SharePop1 build(Context context) {
        SharePop1_ instance = new SharePop1_(context);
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
        // Makes this instance's notifier the static current one only long enough to register this
        // as its listener, then restores the previous notifier so other views being built are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups that find nothing leave the field null, and the null checks below skip attaching a
     * listener to such views.
     */
    public void onViewChanged(HasViews hasViews) {
        wxFriendText = (TextView) hasViews.findViewById(R.id.share_weixin_freind_text);
        smsTipImg = hasViews.findViewById(R.id.smsTipImg);
        smsImage = (ImageView) hasViews.findViewById(R.id.smslogo);
        smsLayout = hasViews.findViewById(R.id.smsLayout);
        msgText = (TextView) hasViews.findViewById(R.id.share_msg_text);
        qqText = (TextView) hasViews.findViewById(R.id.share_qq_text);
        wxLayout = hasViews.findViewById(R.id.wxLayout);
        wxImage = (ImageView) hasViews.findViewById(R.id.wxlogo);
        titleText = (TextView) hasViews.findViewById(com.telrazo.push.R.id.title);
        wxText = (TextView) hasViews.findViewById(R.id.share_weixin_text);
        View _id = hasViews.findViewById(R.id.wxFriendLayout);
        if (_id != null) {
            _id.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    wxFriend();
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
        _id = hasViews.findViewById(R.id.cancel);
        if (_id != null) {
            _id.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    cancel();
                }
            });
        }
        if (smsLayout != null) {
            smsLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    smsLogo();
                }
            });
        }
        // Runs after every field and listener is set, because afterView writes into the bound text
        // views.
        afterView();
        afterView();
    }

    @Override
    @Subscribe
    public void smsTipImg(SharePop.ShareSmsTipEvent event) {
        super.smsTipImg(event);
    }

}
