/*
 * Subclass of AuthImageItem that inflates auth_image_item into itself, binds the annotated fields
 * and wires the delete and retry clicks. build constructs the view and calls onFinishInflate
 * directly. That call inflates the layout once, then fires the notifier, which calls onViewChanged
 * to fill the fields.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthImageItem_ extends AuthImageItem implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public AuthImageItem_(Context context) {
		super(context);
		init_();
	}

	public static AuthImageItem build(Context context) {
		AuthImageItem_ instance = new AuthImageItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag stops the layout from being inflated a second time if onFinishInflate is called
		// again after build.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.auth_image_item, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this instance's notifier current only while registering, so the registration lands
		// here. Whatever notifier was current before is then restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		uploadText = (TextView) hasViews.findViewById(R.id.uploadText);
		iconImage = (ImageView) hasViews.findViewById(R.id.icon);
		image = (RoundedImageView) hasViews.findViewById(R.id.image);
		hintText = (TextView) hasViews.findViewById(R.id.text);
		sendFailLayout = (LinearLayout) hasViews.findViewById(R.id.sendFailLayout);
		imageLayout = (LinearLayout) hasViews.findViewById(R.id.imageLayout);
		deleteImage = (ImageView) hasViews.findViewById(R.id.delete);
		View view_sendFailBtn = hasViews.findViewById(R.id.sendFailBtn);
		// Click handlers are attached only to views the layout actually contains; a missing view
		// leaves its field null.
		if (view_sendFailBtn != null) {
			view_sendFailBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AuthImageItem_.this.sendAgain();
				}
			});
		}
		if (deleteImage != null) {
			deleteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AuthImageItem_.this.delete();
				}
			});
		}
	}

}
