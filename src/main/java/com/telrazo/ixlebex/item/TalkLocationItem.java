/*
 * Shows a chat row for a shared location. The message content is JSON that Gson parses into a
 * MsgLocation, which supplies the address text and the click target. isMe chooses a right-side
 * bubble with the right avatar or a left-side bubble with the left avatar. The map image is loaded
 * separately from msg.url. Tapping the bubble starts an activity through an implicit intent
 * carrying latitude, longitude and address, and tapping the left avatar posts the same
 * title-button event as TalkItem.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.makeramen.RoundedImageView;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MsgLocation;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The item_talk_location layout is inflated by the generated TalkLocationItem_ subclass, so
 * instances must come from build.
 */
@EViewGroup(R.layout.item_talk_location)
public class TalkLocationItem extends LinearLayout {

	Message message;

	@ViewById(R.id.leftlogo)
	RoundedNetWorkImageView leftLogo;

	@ViewById(R.id.rightLogo)
	RoundedNetWorkImageView rightLogo;

	@ViewById
	TextView address;

	@ViewById(R.id.img)
	RoundedImageView locationImage;

	@ViewById(R.id.contentLayout)
	RelativeLayout contentLayout;

	public TalkLocationItem(Context context) {
		super(context);
	}

	public static TalkLocationItem build(Context context) {
		return TalkLocationItem_.build(context);
	}

	/**
	 * The generated subclass binds this method to clicks on the left avatar.
	 */
	@Click(R.id.leftlogo)
	public void detail() {
		BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
	}

	/**
	 * Placeholder and error images are set on every call. A null or empty content skips parsing,
	 * layout and the click listener, which leaves whatever an earlier update set.
	 */
	public void update(final Message msg, boolean isMe, String logo,
			UserInfo userInfo) {

		rightLogo.setErrorImageResId(R.drawable.image_fail);
		leftLogo.setDefaultImageResId(R.drawable.dispatch_logo);
		rightLogo.setDefaultImageResId(R.drawable.driver_logo);
		leftLogo.setErrorImageResId(R.drawable.image_fail);
		message = msg;

		if (msg.content != null && !msg.content.equals("")) {
			// Malformed JSON makes Gson throw JsonSyntaxException out of this method.
			MsgLocation info = new Gson().fromJson(msg.content,
					MsgLocation.class);
			update(info);
			if (isMe) {
				// In the sender's own row the bubble sits LEFT_OF the right avatar, with 51dp of
				// outer margin and 6dp next to the avatar. The other branch mirrors this as 6dp
				// and 51dp, placed RIGHT_OF the left avatar.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				params.setMargins(DimenTool.dip2px(getContext(), 51), 0,
						DimenTool.dip2px(getContext(), 6), 0);
				params.addRule(RelativeLayout.LEFT_OF, R.id.rightLogo);
				contentLayout.setLayoutParams(params);
				contentLayout.setBackgroundResource(R.drawable.chatbg_right);

				// In both branches the address strip is pinned to the bottom of the bubble at a
				// fixed height of 30dp.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						DimenTool.dip2px(getContext(), 30));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.setMargins(0, 0, 0, 0);
				address.setLayoutParams(layoutParams);

				rightLogo.setVisibility(VISIBLE);
				leftLogo.setVisibility(GONE);

				// An empty logo falls back to each side's own drawable: driver_logo on the right,
				// dispatch_logo on the left.
				if (logo != null && !logo.equals("")) {
					rightLogo.setImageUrl(Rop.getUrl(getContext(), logo),
							BaseVolley.getImageLoader(getContext()));
				} else {
					rightLogo.setImageResource(R.drawable.driver_logo);
				}

			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(DimenTool.dip2px(getContext(), 6), 0,
						DimenTool.dip2px(getContext(), 51), 0);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.leftlogo);
				contentLayout.setLayoutParams(params);
				contentLayout.setBackgroundResource(R.drawable.chatbg_left);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						DimenTool.dip2px(getContext(), 30));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.setMargins(0, 0, 0, 0);
				address.setLayoutParams(layoutParams);

				rightLogo.setVisibility(GONE);
				leftLogo.setVisibility(VISIBLE);

				if (logo != null && !logo.equals("")) {
					leftLogo.setImageUrl(Rop.getUrl(getContext(), logo),
							BaseVolley.getImageLoader(getContext()));
				} else {
					leftLogo.setImageResource(R.drawable.dispatch_logo);
				}
			}
		}
		
		// A resource id of 0 means Volley sets no placeholder or error image. An empty url clears
		// the image so a reused row does not show an earlier map.
		if(msg.url != null && !msg.url.equals("")) {
			BaseVolley.getImageLoader(getContext()).get(
					Rop.getUrl(getContext(), msg.url),
					ImageLoader.getImageListener(locationImage, 0, 0));
		} else {
			locationImage.setImageDrawable(null);
		}
	}
	
	/**
	 * Replaces the bubble's click listener on every call. If no activity handles the DrawPoint
	 * action, startActivity throws ActivityNotFoundException.
	 */
	public void update(final MsgLocation location) {
		address.setText(location.address);
		contentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.telrazo.ixlebex.amap.DrawPoint");
				intent.putExtra("lat", location.latitude);
				intent.putExtra("lon", location.longitude);
				intent.putExtra("content", location.address);
				getContext().startActivity(intent);
			}
		});
	}

}
