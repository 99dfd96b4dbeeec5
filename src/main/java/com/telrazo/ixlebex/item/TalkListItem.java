package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Conversation list row. Rows are reused, so update resets every piece of per-talk state it sets.
 */
@EViewGroup(R.layout.item_talk_list)
public class TalkListItem extends LinearLayout {

	@ViewById(R.id.name)
	TextView nameText;
	@ViewById(R.id.auth)
	ImageView authView;
	@ViewById(R.id.count)
	TextView countText;
	@ViewById(R.id.time)
	TextView timeTV;
	@ViewById(R.id.touxiang)
	RoundedImageView touXiangImage;
	@ViewById(R.id.info)
	TextView infoText;
	@ViewById(R.id.xianTV)
	TextView xianTV;
	@ViewById(R.id.beizhuTV)
	TextView beizhuTV;

	public TalkListItem(Context context) {
		super(context);
	}

	public static TalkListItem builder(Context context) {
		return TalkListItem_.build(context);
	}

	@AfterViews
	public void afterView() {
		touXiangImage.setOval(false);
	}

	/**
	 * talk is dereferenced immediately, so it must not be null. isLast hides the divider under the
	 * final row.
	 */
	public void update(Talk talk, Activity activity, boolean isLast) {
		infoText.setVisibility(View.VISIBLE);
		touXiangImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Group avatars are 50dp ovals; every other type gets a 45dp square.
		if (talk.type == Talk.GROUP_TYPE) {
			touXiangImage.setOval(true);
			ViewGroup.LayoutParams layoutParams = touXiangImage.getLayoutParams();
			layoutParams.height = DimenTool.dip2px(this.getContext(), 50);
			layoutParams.width = DimenTool.dip2px(this.getContext(), 50);
			touXiangImage.setLayoutParams(layoutParams);
		} else {
			ViewGroup.LayoutParams layoutParams = touXiangImage.getLayoutParams();
			layoutParams.height = DimenTool.dip2px(this.getContext(), 45);
			layoutParams.width = DimenTool.dip2px(this.getContext(), 45);
			touXiangImage.setLayoutParams(layoutParams);
			touXiangImage.setOval(false);
		}
		
		if(isLast) {
			// INVISIBLE rather than GONE keeps the last row the same height as the others.
			xianTV.setVisibility(View.INVISIBLE);
		} else {
			xianTV.setVisibility(View.VISIBLE);
		}
		
		if(talk.istop) {
			this.setBackgroundResource(R.drawable.top_talk_selector);
		} else {
			this.setBackgroundResource(R.drawable.list_selector);
		}

		if (talk.renzheng) {
			authView.setVisibility(View.VISIBLE);
			if (talk.type == Talk.GROUP_TYPE) {
				authView.setImageResource(R.drawable.group_auth);
			} else {
				authView.setImageResource(R.drawable.driver_auth);
			}
		} else {
			authView.setVisibility(View.GONE);
		}
		if (talk != null) {
			timeTV.setText(TimeStamp.newInstanceHaomiao(talk.lastMessageTime)
					.toStringBySimple());
			if (talk.count > 0) {
				countText.setVisibility(View.VISIBLE);
				countText.setText("" + talk.count);
			} else {
				countText.setVisibility(View.GONE);
			}

			String remark = talk.remark;
			String name;
			if (!TextUtils.isEmpty(remark)) {
				name = remark;
			} else {
				name = talk.targetName;
			}

			if (name != null && !name.equals("")) {
				nameText.setText(name);
			} else {
				nameText.setText(talk.targetName);
			}

			if (talk.lastMessage != null) {
				infoText.setText(talk.lastMessage);
			} else {
				infoText.setText("");
			}
			String targetLogo = talk.targetLogo;
			if (targetLogo != null && !targetLogo.equals("")) {
				// The logo is decoded at no more than 90dp on each side, with the default and
				// error drawables as fallbacks.
				BaseVolley.getImageLoader(getContext()).get(
						Rop.getUrl(getContext(), targetLogo),
						ImageLoader.getImageListener(touXiangImage,
								R.drawable.driver_logo, R.drawable.image_fail),
						DimenTool.dip2px(getContext(), 90),
						DimenTool.dip2px(getContext(), 90));
			} else {
				touXiangImage.setImageResource(R.drawable.driver_logo);
			}

			// Runs last so these types override the avatar, name and auth badge set above.
			// ORDER_TYPE keeps its name and badge.
			if(talk.type == Talk.ORDER_TYPE) {
			    touXiangImage.setImageResource(R.drawable.order_message_icon);
		    } else if(talk.type == Talk.SYSTEM_MSG_TYPE) {
		    	nameText.setText("系统消息");
		    	touXiangImage.setImageResource(R.drawable.system_msg_icon);
		    	authView.setVisibility(View.GONE);
		    } else if(talk.type == Talk.ACTIVITY_MSG) {
		    	nameText.setText("活动广播");
		    	touXiangImage.setImageResource(R.drawable.list_news__huodong);
		    	authView.setVisibility(View.GONE);
		    }
		}
	}
}
