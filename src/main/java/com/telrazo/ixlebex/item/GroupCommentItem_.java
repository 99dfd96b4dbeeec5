package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_group_comment, assigns the view fields and wires the reply and revise clicks. Get
 * rows through build() so they arrive ready.
 */
public final class GroupCommentItem_ extends GroupCommentItem implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public GroupCommentItem_(Context context) {
		super(context);
		init_();
	}

	public static GroupCommentItem build(Context context) {
		GroupCommentItem_ instance = new GroupCommentItem_(context);
		// A view made in code is not inflated from XML, so onFinishInflate is called here to load
		// the layout.
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps the layout from being inflated twice if the framework also calls this.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_group_comment, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Registration goes to this instance's notifier. The previous global notifier is then put
		// back so other views being built are not affected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		timeText = (TextView) hasViews.findViewById(R.id.time);
		reviseText = (TextView) hasViews.findViewById(R.id.revise);
		replyImageLayout = (LinearLayout) hasViews.findViewById(R.id.replyImageLayout);
		lineText2 = (TextView) hasViews.findViewById(R.id.line2);
		ratingView = (CustomizeRatingView) hasViews.findViewById(R.id.ratingBar);
		myReplyLayout = (LinearLayout) hasViews.findViewById(R.id.myReplyLayout);
		commentImageLayout = (LinearLayout) hasViews.findViewById(R.id.commentImageLayout);
		replayOprateLayout = (LinearLayout) hasViews.findViewById(R.id.replayOprateLayout);
		replyContentText = (TextView) hasViews.findViewById(R.id.replyContent);
		contentText = (TextView) hasViews.findViewById(R.id.content);
		replyText = (TextView) hasViews.findViewById(R.id.reply);
		// Click wiring is skipped when the layout has no such view.
		if (replyText != null) {
			replyText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupCommentItem_.this.reply();
				}
			});
		}
		if (reviseText != null) {
			reviseText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupCommentItem_.this.revise();
				}
			});
		}
		// Called last so afterView sees every field already assigned.
		afterView();
	}

}
