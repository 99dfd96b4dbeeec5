/*
 * Builds UploadLinkManView from code. The constructor registers the instance with its own
 * view-change notifier, and build then forces onFinishInflate, which inflates the layout into this
 * view once and fires that notifier. onViewChanged then binds each child view by id and calls
 * afterView, so the views are bound before afterView reads them.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadLinkManView_ extends UploadLinkManView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UploadLinkManView_(Context context) {
        super(context);
        init_();
    }

    public static UploadLinkManView build(Context context) {
        UploadLinkManView_ instance = new UploadLinkManView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dd_view_upload_linkman, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only long enough to register the
        // listener, then restores the previous notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, leaving that field null
        // when afterView uses it.
        titleTV = ((TextView) hasViews.findViewById(R.id.tip));
        uploadingRL = ((RelativeLayout) hasViews.findViewById(R.id.uploadingRL));
        liuliangTV = ((TextView) hasViews.findViewById(R.id.liuliangTV));
        bar = ((ProgressBar) hasViews.findViewById(R.id.progress));
        geshuTV = ((TextView) hasViews.findViewById(R.id.geshuTV));
        reshuTV = ((TextView) hasViews.findViewById(R.id.reshuTV));
        zongTV = ((TextView) hasViews.findViewById(R.id.zongTV));
        uploadRL = ((RelativeLayout) hasViews.findViewById(R.id.uploadRL));
        uploadsuccLL = ((LinearLayout) hasViews.findViewById(R.id.uploadsuccLL));
        afterView();
    }

    @Subscribe
    @Override
    public void updateBar(UpdateBarEvent event) {
        super.updateBar(event);
    }

}
