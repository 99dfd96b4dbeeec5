/*
 * Makes DD_TongZhi_Item usable by inflating dd_item_tongzhi into it and binding its view fields by
 * id. The constructor registers the instance on its own notifier. build then calls
 * onFinishInflate, which inflates the layout once, fires the notifier, and leads to onViewChanged
 * filling the fields and calling afterView.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DD_TongZhi_Item_ extends DD_TongZhi_Item implements
		HasViews, OnViewChangedListener {

	/**
	 * Set on the first onFinishInflate, so any later call skips inflation and does not add the
	 * layout a second time.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public DD_TongZhi_Item_(Context context) {
		super(context);
		init_();
	}

	public static DD_TongZhi_Item build(Context context) {
		DD_TongZhi_Item_ instance = new DD_TongZhi_Item_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.dd_item_tongzhi, this);
			onViewChangedNotifier_.notifyViewChanged((HasViews) this);
		}
		super.onFinishInflate();
	}

	/**
	 * The notifier is swapped in only while registering, so this listener lands on this instance's
	 * notifier. The previous global notifier is put back afterwards.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	/**
	 * This binds by the same ids the base class uses, including route, info and time, whose fields
	 * take their id from the field name. afterView runs only after every field is set.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		info = (TextView) hasViews.findViewById(R.id.info);
		parentLayout = (RelativeLayout) hasViews
				.findViewById(R.id.parentLayout);
		img = (ImageView) hasViews.findViewById(R.id.img);
		time = (TextView) hasViews.findViewById(R.id.time);
		imageRL = (RelativeLayout) hasViews.findViewById(R.id.imgRL);
		route = (TextView) hasViews.findViewById(R.id.route);
		contentLayout = (LinearLayout) hasViews
				.findViewById(R.id.contentLayout);
		checkB = (CheckBox) hasViews.findViewById(R.id.checkb);
		afterView();
	}
}
