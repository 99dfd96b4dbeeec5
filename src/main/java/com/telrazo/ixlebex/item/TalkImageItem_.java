/*
 * Subclass of TalkImageItem that inflates item_talk_img into itself, binds the four view fields
 * and wires the picture tap to lookBigImage(). It follows the same sequence: the constructor
 * registers with a private notifier, build() calls onFinishInflate, and inflation notifies
 * onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.ixlebex.dd.R;

import me.grantland.widget.ChatImageView2;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkImageItem_ extends TalkImageItem implements HasViews,
		OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TalkImageItem_(Context context) {
		super(context);
		init_();
	}

	public static TalkImageItem build(Context context) {
		TalkImageItem_ instance = new TalkImageItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag makes repeated onFinishInflate calls inflate only the first time, though the
		// super call still runs each time.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_talk_img, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		typeTextView = ((TextView) hasViews.findViewById(R.id.type));
		progress = ((ProgressBar) hasViews.findViewById(R.id.progress));
		logoImagView = ((NetworkImageView) hasViews.findViewById(R.id.logo));
		imagView = ((ChatImageView2) hasViews.findViewById(R.id.img));
		View view = hasViews.findViewById(R.id.img);
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TalkImageItem_.this.lookBigImage();
				}
			});
		}
		// afterView is called last because it uses logoImagView and imagView, which stay null
		// until the lookups above.
		afterView();
	}

}
