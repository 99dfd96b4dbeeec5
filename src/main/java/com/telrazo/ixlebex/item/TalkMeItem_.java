/*
 * Builds the view tree of the text and voice item it extends: inflates item_talk_me into itself,
 * stores the child views in the parent's fields, wires the failure icon to sendAgain and runs
 * afterView. Registration on its own notifier happens in the constructor, and build triggers the
 * inflation, so binding completes before build returns; the bubble's tap and long-press listeners
 * are added later by afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkMeItem_ extends TalkMeItem implements HasViews, OnViewChangedListener {

	/**
	 * Keeps the layout from being inflated twice when onFinishInflate is called again after build.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TalkMeItem_(Context context) {
		super(context);
		init_();
	}

	public static TalkMeItem build(Context context) {
		TalkMeItem_ instance = new TalkMeItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_talk_me, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this view's notifier so the static registration lands on it, then restores the
		// previous one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup may return null if the id is missing from the layout; only the failure icon
		// gets a null check here.
		logoimagView = (NetworkImageView) hasViews.findViewById(R.id.logo);
		imagView = (ImageView) hasViews.findViewById(R.id.voice_img);
		failimagView = (ImageView) hasViews.findViewById(R.id.fail);
		progress = (ProgressBar) hasViews.findViewById(R.id.progress);
		relativeLayout = (LinearLayout) hasViews.findViewById(R.id.parentLayout);
		textView = (TextView) hasViews.findViewById(R.id.text);
		if (failimagView != null) {
			failimagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					sendAgain();
				}
			});
		}
		// Runs after every field is assigned, since afterView uses logoimagView and textView
		// directly.
		afterView();
	}

}
