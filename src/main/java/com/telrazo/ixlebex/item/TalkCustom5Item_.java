/*
 * Subclass of TalkCustom5Item that inflates item_talk_custom5 into itself and binds its view
 * fields. Construction registers this instance with its own OnViewChangedNotifier. build() then
 * calls onFinishInflate, which inflates once and notifies, so onViewChanged looks up each view and
 * wires the left-logo tap to detail().
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkCustom5Item_ extends TalkCustom5Item implements
		HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TalkCustom5Item_(Context context) {
		super(context);
		init_();
	}

	public static TalkCustom5Item build(Context context) {
		TalkCustom5Item_ instance = new TalkCustom5Item_(context);
		// Items made in code never get onFinishInflate from a layout inflater, so it is called
		// here; the alreadyInflated_ flag stops a second call from inflating the layout again.
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_talk_custom5, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The static current notifier is swapped for this instance's only while registering, then
		// restored, so the listener is added to this item's notifier alone.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		carImage = (ImageView) hasViews.findViewById(R.id.img);
		rightLogo = ((RoundedNetWorkImageView) hasViews
				.findViewById(R.id.rightLogo));
		titleTV = ((TextView) hasViews.findViewById(com.telrazo.push.R.id.title));
		contentLayout = ((LinearLayout) hasViews
				.findViewById(R.id.contentLayout));
		infoTV = ((TextView) hasViews.findViewById(R.id.info));
		leftLogo = ((RoundedNetWorkImageView) hasViews
				.findViewById(R.id.leftlogo));
		View view = hasViews.findViewById(R.id.leftlogo);
		// A layout without leftlogo leaves the tap unwired rather than failing.
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TalkCustom5Item_.this.detail();
				}
			});
		}
	}

}
