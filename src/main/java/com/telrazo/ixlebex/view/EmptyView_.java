/*
 * Subclass that carries out what the annotations on EmptyView declare: it inflates view_empty into
 * itself, binds the view fields by id and wires the send button click. The constructor registers
 * the instance with its own notifier; build then calls onFinishInflate, which inflates the layout
 * and fires that notifier so onViewChanged binds the fields. If an instance is made with the
 * constructor alone, nothing inflates it and the fields stay null.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyView_ extends EmptyView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when the framework also calls onFinishInflate, for example
     * when this view is created from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyView_(Context context) {
        super(context);
        init_();
    }

    public static EmptyView build(Context context) {
        EmptyView_ instance = new EmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_empty, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is static, process-wide state, so it is swapped for this instance's
        // notifier just long enough to register, then restored so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        hintText = (TextView) hasViews.findViewById(R.id.emptyHint);
        tvSendSource = (TextView) hasViews.findViewById(R.id.tv_send_source);
        imageView = (ImageView) hasViews.findViewById(R.id.emptyImage);
        parentLayout = (LinearLayout) hasViews.findViewById(R.id.parentLayout);
        oprateText = (TextView) hasViews.findViewById(R.id.emptyOprate);
        // This listener does the work of the @Click on sendSource, and it is only set when the
        // layout has the button.
        if (tvSendSource != null) {
            tvSendSource.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EmptyView_.this.sendSource();
                }
            });
        }
    }
}
