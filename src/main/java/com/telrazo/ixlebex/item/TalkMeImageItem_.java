/*
 * Builds the view tree of the image item it extends: inflates item_talk_img_me into itself, stores
 * the child views in the parent's fields, wires taps to the parent's handlers and then runs
 * afterView. The constructor registers this object as the listener of its own notifier, and build
 * then calls onFinishInflate, which inflates and fires that notifier, so onViewChanged runs before
 * build returns.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.ixlebex.dd.R;

import me.grantland.widget.ChatImageView2;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkMeImageItem_ extends TalkMeImageItem implements HasViews, OnViewChangedListener {

	/**
	 * Keeps the layout from being inflated twice when onFinishInflate is called again after build.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TalkMeImageItem_(Context context) {
		super(context);
		init_();
	}

	public static TalkMeImageItem build(Context context) {
		TalkMeImageItem_ instance = new TalkMeImageItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_talk_img_me, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this view's notifier so the static registration lands on it, then restores the
		// previous one so other views' registrations are left alone.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A missing id gives a null field; the click listeners below are attached only to views
		// that were found.
		logoimagView = (NetworkImageView) hasViews.findViewById(R.id.logo);
		progress = (ProgressBar) hasViews.findViewById(R.id.progress);
		failimagView = (ImageView) hasViews.findViewById(R.id.fail);
		imagView = (me.grantland.widget.ChatImageView2) hasViews.findViewById(R.id.img);
		typeTextView = (TextView) hasViews.findViewById(R.id.type);
		if (imagView != null) {
			imagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					lookBigImage();
				}
			});
		}
		if (failimagView != null) {
			failimagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					sendAgain();
				}
			});
		}
		// Runs last because afterView dereferences logoimagView and imagView, which must already
		// be assigned.
		afterView();
	}

}
