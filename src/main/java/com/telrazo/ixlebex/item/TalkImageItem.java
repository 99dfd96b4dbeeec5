/*
 * Shows one sent image in the chat: a sender logo, a caption from the message content, a progress
 * bar while sending, and the picture loaded from the message URL. afterView sets logo fallbacks
 * and tap handlers once the views are bound. update() is then called for each message and keeps it
 * in a field, so the tap and long-press handlers act on the latest message through the event bus.
 * The nested event classes carry a Message to bus subscribers.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ChatImageLoader;
import com.telrazo.volley.BaseVolley;

import me.grantland.widget.ChatImageView2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_talk_img)
public class TalkImageItem extends LinearLayout {

	@ViewById(R.id.type)
	TextView typeTextView;

	@ViewById(R.id.progress)
	ProgressBar progress;

	@ViewById(R.id.img)
	ChatImageView2 imagView;

	@ViewById(R.id.logo)
	NetworkImageView logoImagView;

	Message message;

	public TalkImageItem(Context context) {
		super(context);
	}

	public static TalkImageItem build(Context context) {
		return TalkImageItem_.build(context);
	}

	public void update(String type) {
	}

	/**
	 * Runs after the views are bound. The picture's long-click at first returns false, leaving the
	 * press unconsumed, until update loads a URL and replaces it.
	 */
	@AfterViews
	void afterView() {
		logoImagView.setDefaultImageResId(R.drawable.driver_logo);
		logoImagView.setErrorImageResId(R.drawable.image_fail);
		logoImagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(
						new TitleFragment.TitleButton("详情"));
			}
		});
		imagView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	public void update(String logo, Message message) {
		// Only STATUS_ING shows the spinner; every other status hides it.
		if (message.status == Message.STATUS_ING) {// 发送中
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}

		if (logo != null && !logo.equals("")) {
			logoImagView.setImageUrl(Rop.getUrl(getContext(), logo),
					BaseVolley.getImageLoader(getContext()));
		} else {
			logoImagView.setImageResource(R.drawable.driver_logo);
		}

		this.message = message;
		imagView.setVisibility(View.VISIBLE);
		typeTextView.setText(message.content);
		// The old bitmap is cleared before loading, so a reused row does not show the previous
		// picture while the new one arrives.
		imagView.setImageBitmap(null);
		if (message.url != null) {
			// The chat image listener gets 0 for both the placeholder and the error image.
			BaseVolley
					.getImageLoader(getContext())
					.get(Rop.getUrl(getContext(), message.url),
							ChatImageLoader.getChatImageListener(imagView, 0,
									0, getContext()));
				imagView.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// Reads the field rather than the argument, so the message stored by the
						// latest update is the one acted on.
						if (TalkImageItem.this.message != null) {
							BusProvider.getInstance().post(
									new OprateDialogEvent(TalkImageItem.this.message));
						}
						return true;
					}
				});
		}
	}

	/**
	 * Tapping the picture asks subscribers to show it full size; the event carries whatever
	 * message the last update stored.
	 */
	@Click(R.id.img)
	public void lookBigImage() {
		BusProvider.getInstance().post(new LookBigImageEvent(message));
	}

	public static class LookBigImageEvent {
		public Message message;

		public LookBigImageEvent(Message message) {
			this.message = message;
		}
	}

	/**
	 * Posted on long press by this item and by TalkCustom5Item to request the operation dialog for
	 * a message.
	 */
	public static class OprateDialogEvent {
		public Message message;

		public OprateDialogEvent(Message message) {
			this.message = message;
		}
	}

	public static class SendAgainEvent {
		public Message message;

		public SendAgainEvent(Message message) {
			this.message = message;
		}
	}
}
