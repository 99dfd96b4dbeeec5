/*
 * Builds an order list row by inflating the item_my_order layout into this MyOrderItem subclass
 * once, then binding its child views and click handlers. The constructor registers this object as
 * a listener on its own notifier. onFinishInflate inflates the layout and fires that notifier,
 * which calls onViewChanged to fill the inherited view fields. build performs both steps for rows
 * created in code.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderItem_ extends MyOrderItem implements HasViews, OnViewChangedListener {

	/**
	 * Keeps the layout to a single inflation when onFinishInflate runs more than once, for example
	 * from build and again from a caller.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public MyOrderItem_(Context context) {
		super(context);
		init_();
	}




	public static MyOrderItem build(Context context) {
		MyOrderItem_ instance = new MyOrderItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_my_order, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this object's notifier so the registration lands on it, then restores the
		// previous notifier so other registrations are unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		routeLayout = (LinearLayout) hasViews.findViewById(R.id.routeLayout);
		goodsText = (TextView) hasViews.findViewById(R.id.goods);
		time = (TextView) hasViews.findViewById(R.id.time);
		selectImage = (ImageView) hasViews.findViewById(R.id.selectImage);
		qiangdanChepaiText = (TextView) hasViews.findViewById(R.id.qiangdan_chepai);
		createTimeText = (TextView) hasViews.findViewById(R.id.createTime);
		nameText = (TextView) hasViews.findViewById(R.id.name);
		yunJiaText = (TextView) hasViews.findViewById(R.id.yunJiaTV);
		leftLayout = (RelativeLayout) hasViews.findViewById(R.id.leftLayout);
		stateText = (TextView) hasViews.findViewById(R.id.state);
		info = (TextView) hasViews.findViewById(R.id.info);
		tonText = (TextView) hasViews.findViewById(R.id.ton);
		route = (TextView) hasViews.findViewById(R.id.route);

		// findViewById returns null when the layout lacks the id, so the listener is attached only
		// if the view exists.
		if (stateText != null) {
			stateText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					MyOrderItem_.this.state();
				}
			});
		}

		// headLayout is not stored in a field; it is looked up only to route its clicks to
		// detail().
		View view_headLayout = hasViews.findViewById(R.id.headLayout);
		if (view_headLayout != null) {
			view_headLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					MyOrderItem_.this.detail();
				}
			});
		}
	}

}
