/*
 * Renders one chat bubble in the fifth custom card style: a title, a body cut to 30 characters, a
 * picture and a sender logo. The data comes either from a chat Message whose content is Custom5
 * JSON or from a SystemMsg. update(Message, ...) parses the JSON, passes the text and picture to
 * update(Custom5, Message), then places the bubble on the right for the current user or on the
 * left for others. Tapping the bubble opens the card's link in WebActivity when a user is logged
 * in. For chat messages the tap also marks the message read in the local database and reports it
 * to the server through read(), whose reply goes to listener2().
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.SystemMsg;
import com.telrazo.dd.bean.SystemMsgDetail;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Custom5;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.GsonRequest2;

import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 自定义样式五
 */
@EViewGroup(R.layout.item_talk_custom5)
public class TalkCustom5Item extends LinearLayout {

	/**
	 * The title view id comes from the push module's R class, while the other ids come from this
	 * module's R.
	 */
	@ViewById(com.telrazo.push.R.id.title)
	TextView titleTV;

	@ViewById(R.id.info)
	TextView infoTV;

	@ViewById(R.id.img)
	ImageView carImage;

	@ViewById(R.id.contentLayout)
	LinearLayout contentLayout;

	@ViewById(R.id.leftlogo)
	RoundedNetWorkImageView leftLogo;

	@ViewById(R.id.rightLogo)
	RoundedNetWorkImageView rightLogo;

	public TalkCustom5Item(Context context) {
		super(context);
	}

	/**
	 * Callers create items here so they get the subclass that inflates item_talk_custom5 and binds
	 * the fields; a plain new TalkCustom5Item leaves every view field null.
	 */
	public static TalkCustom5Item builder(Context context) {
		return TalkCustom5Item_.build(context);
	}

	/**
	 * Bound to a tap on the left logo, which is visible only for messages from others; posts a
	 * title-button event named "详情" on the bus for any subscriber.
	 */
	@Click(R.id.leftlogo)
	public void detail() {
		BusProvider.getInstance().post(
				new TitleFragment.TitleButton("详情"));
	}

	/**
	 * Fills the bubble from a chat message: isMe picks the side, and logo is the sender avatar
	 * path passed through Rop.getUrl. sellerInfo is not read here. When content is null or empty,
	 * only the selection state and placeholder images are set, so the text, picture and layout
	 * stay as they were.
	 */
	public void update(Message msg, final boolean isMe, String logo,
			UserInfo sellerInfo) {
		contentLayout.setSelected(msg.select);
		// Placeholder and error images are set on every call, so each logo has fallbacks before
		// any URL load starts.
		rightLogo.setErrorImageResId(R.drawable.image_fail);
		leftLogo.setDefaultImageResId(R.drawable.dispatch_logo);
		rightLogo.setDefaultImageResId(R.drawable.driver_logo);
		leftLogo.setErrorImageResId(R.drawable.image_fail);
		if (msg.content != null && !msg.content.equals("")) {
			// Gson maps the JSON content onto Custom5; malformed JSON makes fromJson throw.
			Custom5 custom5 = new Gson().fromJson(msg.content, Custom5.class);
			update(custom5, msg);
			if (isMe) {
				// Own message: the bubble fills the width to the left of the right logo, with 51dp
				// free on the left and 6dp before the logo, and uses the right-pointing
				// background.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(DimenTool.dip2px(getContext(), 51), 0,
						DimenTool.dip2px(getContext(), 6), 0);
				layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rightLogo);
				contentLayout.setBackgroundResource(R.drawable.chatbg_right);
				// Padding is set after setBackgroundResource because a background drawable with
				// its own padding can replace padding set earlier.
				contentLayout.setPadding(0, DimenTool.dip2px(getContext(), 7), 0,
						DimenTool.dip2px(getContext(), 7));
				contentLayout.setLayoutParams(layoutParams);
				rightLogo.setVisibility(View.VISIBLE);
				leftLogo.setVisibility(View.GONE);
				// An empty logo path falls back to the local driver logo instead of requesting a
				// URL.
				if (logo != null && !logo.equals("")) {
					rightLogo.setImageUrl(Rop.getUrl(getContext(), logo), BaseVolley.getImageLoader(getContext()));
				} else {
					rightLogo.setImageResource(R.drawable.driver_logo);
				}
			} else {
				// Others' messages mirror this: the bubble sits right of the left logo, 6dp after
				// it with 51dp free on the right, and 7dp padding on the left, top and bottom.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(DimenTool.dip2px(getContext(), 6), 0, DimenTool.dip2px(getContext(), 51), 0);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftlogo);
				contentLayout.setBackgroundResource(R.drawable.chatbg_left);
				contentLayout.setPadding(DimenTool.dip2px(getContext(), 7), DimenTool.dip2px(getContext(), 7), 0,
						DimenTool.dip2px(getContext(), 7));
				contentLayout.setLayoutParams(layoutParams);
				rightLogo.setVisibility(View.GONE);
				leftLogo.setVisibility(View.VISIBLE);
				if (logo != null && !logo.equals("")) {
					leftLogo.setImageUrl(Rop.getUrl(getContext(), logo), BaseVolley.getImageLoader(getContext()));
				} else {
					leftLogo.setImageResource(R.drawable.dispatch_logo);
				}
			}
		}
	}

	/**
	 * Fills the same views from a system notice; unlike the chat variant, it sets no long-click
	 * handler and marks nothing read.
	 */
	public void update(SystemMsg msg) {
		// A notice without details shows an error title and leaves the other views and the click
		// handler as they were; only the first detail is ever shown.
		if (msg.details == null || msg.details.isEmpty()) {
			titleTV.setText("消息体错误");
		} else {
			final SystemMsgDetail detail = msg.details.get(0);
			if (detail != null) {
				titleTV.setText(detail.getTitle());
				String info;
				// Bodies longer than 30 characters are cut, so a 45-character body becomes its
				// first 30 characters plus "...", 33 in all. Exactly 30 characters show unchanged,
				// and a null body goes to setText as is.
				if (detail.getContent() != null && detail.getContent().length() > 30) {
					info = detail.getContent().substring(0, 30);
					info += "...";
				} else {
					info = detail.getContent();
				}
				infoTV.setText(info);

				String imageUrl = Rop.getUrl(getContext(), detail.getImageurl());
				// Without a resolved image URL, a stock notice picture is shown; otherwise the
				// shared Volley ImageLoader shows a loading image, then the picture or a failure
				// image.
				if (!TextUtils.isEmpty(imageUrl)) {
					BaseVolley
							.getImageLoader(getContext())
							.get(imageUrl,
									ImageLoader.getImageListener(carImage,
											R.drawable.image_loading_big,
											R.drawable.image_fail_big));
				} else {
					carImage.setImageResource(R.drawable.pic_news_notice);
				}

				contentLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The logged-in user is read at tap time, not at bind time, so a login
						// made after the list was drawn still counts.
						UserInfo info = UserDB.getUserInfo(getContext());
						if (info != null) {
							if (TextUtils.isEmpty(detail.getLinkurl())) {
								Toast.makeText(getContext(), "无效的消息链接",
										Toast.LENGTH_LONG).show();
							} else {
								Intent intent = WebActivity
										.intentBuilder(getContext());
								intent.putExtra("title", "查看详情");
								// Links to other hosts open unchanged. On the app's own host the
								// session is appended: a link ending in "?id=5" gets "&xcsession="
								// plus the session id, and one without a query gets "?xcsession="
								// plus it.
								if (!HttpTool.isOwnHost(detail.getLinkurl())) {
									intent.putExtra("url", detail.getLinkurl());
								} else if (detail.getLinkurl().contains("?")) {
									intent.putExtra("url", detail.getLinkurl()
											+ "&xcsession=" + info.sessionID);
								} else {
									intent.putExtra("url", detail.getLinkurl()
											+ "?xcsession=" + info.sessionID);
								}
								// Every link is opened with cache set to false.
								intent.putExtra("cache", false);
								getContext().startActivity(intent);
							}
						} else {
							ToastUtl.showToast("请先登录", getContext(),
									R.drawable.toast_background);
						}
					}
				});
			}
		}
	}

	/**
	 * Fills title, body and picture from the parsed card and wires the bubble's taps; message is
	 * the chat row the card came from.
	 */
	public void update(Custom5 msg, final Message message) {
		if (msg.details == null || msg.details.isEmpty()) {
			titleTV.setText("消息体错误");
		} else {
			final Custom5.Detail detail = msg.details.get(0);
			if (detail != null) {
				titleTV.setText(detail.title);
				String info;
				if (detail.content != null && detail.content.length() > 30) {
					info = detail.content.substring(0, 30);
					info += "...";
				} else {
					info = detail.content;
				}
				infoTV.setText(info);

				String imageUrl = Rop.getUrl(getContext(), detail.imageurl);
				if (!TextUtils.isEmpty(imageUrl)) {
					BaseVolley
							.getImageLoader(getContext())
							.get(imageUrl,
									ImageLoader.getImageListener(carImage,
											R.drawable.image_loading_big,
											R.drawable.image_fail_big));
				} else {
					carImage.setImageResource(R.drawable.pic_news_notice);
				}

				// A long press posts an OprateDialogEvent for the message, the same event image
				// items use, and returns true so the press is consumed and no click follows.
				contentLayout
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								if (message != null)
									BusProvider
											.getInstance()
											.post(new TalkImageItem.OprateDialogEvent(
													message));

								return true;
							}
						});
				contentLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UserInfo info = UserDB.getUserInfo(getContext());
						if (info != null) {
							if (TextUtils.isEmpty(detail.linkurl)) {
								Toast.makeText(getContext(), "无效的消息链接",
										Toast.LENGTH_LONG).show();
							} else {
								Intent intent = WebActivity
										.intentBuilder(getContext());
								intent.putExtra("title", "查看详情");
								if (!HttpTool.isOwnHost(detail.linkurl)) {
									intent.putExtra("url", detail.linkurl);
								} else if (detail.linkurl.contains("?")) {
									intent.putExtra("url", detail.linkurl
											+ "&xcsession=" + info.sessionID);
								} else {
									intent.putExtra("url", detail.linkurl
											+ "?xcsession=" + info.sessionID);
								}
								intent.putExtra("cache", false);
								getContext().startActivity(intent);
								// The local read flag is written only once, but the server is told
								// on every tap that opens a link.
								if (!message.read) {
									message.read = true;
									MessageDBHelper
											.getDaoSession(getContext())
											.getMessageDao().readMessage(message);
								}
								// The message seq is sent as msgcode and fromCode as origincode.
								read(message.seq, info.sessionID, message.fromCode);
							}
						} else {
							ToastUtl.showToast("请先登录", getContext(),
									R.drawable.toast_background);
						}
					}
				});

			}
		}
	}

	/**
	 * Queues a Volley request to the platform URL. Its parameters name the read-card-message
	 * method at version 1.0 and carry the session, message code and origin code.
	 */
	private void read(String code, final String session, final String origincode) {
		GsonRequest2<RopResult> request = new GsonRequest2<RopResult>(
				RopResult.class, HttpTool.PLATFROM_URL, listener2(),
				new MyErrorListner(getContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = getSysParams(
						"cloadpush.cardmsg.readcardmsg", "1.0",
						HttpTool.APP_CODE);
				params.put("session", session);
				params.put("msgcode", code);
				params.put("origincode", origincode);
				// sign runs last, after every other entry is already in the map it receives.
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// The request runs asynchronously on the shared queue, and failures are reported through
		// MyErrorListner.
		BaseVolley.getRequestQueue(getContext()).add(request);
	}

	/**
	 * A successful result only shows a toast in developer builds; an unsuccessful result is
	 * ignored.
	 */
	private Response.Listener<RopResult> listener2() {
		return new Response.Listener<RopResult>() {
			@Override
			public void onResponse(RopResult result) {
				if (result.isSuccess()) {
					if (MyApp.isDevelop) {
						ToastUtl.showToast("查看成功", TalkCustom5Item.this
								.getContext(), 0);
					}
				}
			}
		};
	}
}
