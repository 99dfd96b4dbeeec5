/*
 * Shows one image message sent by the current user in a chat list, with avatar, picture, caption
 * and send status. Instances come from build, which returns the subclass that inflates the layout
 * and binds the view fields before afterView runs; update is then called for each message shown,
 * so one view is reused for many messages. Taps and long presses do not act directly but post
 * events on the shared bus carrying the bound message, leaving the large-image view, the operation
 * dialog and resending to whoever listens.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.CacluteWidthHeight;
import com.telrazo.ixlebex.utl.ChatImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import me.grantland.widget.ChatImageView2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 我自己发出消息的图片布局
 * 
 */
@EViewGroup(R.layout.item_talk_img_me)
public class TalkMeImageItem extends LinearLayout {
	@ViewById(R.id.logo)
	NetworkImageView logoimagView;
	@ViewById(R.id.progress)
	ProgressBar progress;
	@ViewById(R.id.fail)
	ImageView failimagView;// 发送失败
	@ViewById(R.id.img)
	ChatImageView2 imagView;
	@ViewById(R.id.type)
	TextView typeTextView;
	/**
	 * Set by update and used by the click handlers; null until the first update, which the
	 * long-press and resend handlers check for.
	 */
	public Message message;

	public TalkMeImageItem(Context context) {
		super(context);
	}

	/**
	 * The plain constructor leaves every view field null; only the subclass's build inflates and
	 * binds them.
	 */
	public static TalkMeImageItem build(Context context) {
		return TalkMeImageItem_.build(context);
	}

	public void update(final String name) {

	}

	@AfterViews
	void afterView() {
		// The driver_logo drawable is shown both while the avatar URL is loading and when it fails
		// to load.
		logoimagView.setDefaultImageResId(R.drawable.driver_logo);
		logoimagView.setErrorImageResId(R.drawable.driver_logo);
		// Returning true after posting consumes the long press, so releasing it does not also
		// fire the click that posts LookBigImageEvent.
		imagView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if (message == null)
					return false;

				BusProvider.getInstance().post(
						new TalkImageItem.OprateDialogEvent(message));
				return true;
			}
		});
	}

	public void update(Message msg, String myLogo) {
		// With no avatar URL the local drawable is set directly and no network request is made.
		if (myLogo != null) {
			logoimagView.setImageUrl(Rop.getUrl(getContext(), myLogo),
					BaseVolley.getImageLoader(getContext()));
		} else {
			logoimagView.setImageResource(R.drawable.driver_logo);
		}
		this.message = msg;
		imagView.setImageBitmap(null); // 防止滚动流的View快速消失
		imagView.setScaleType(ImageView.ScaleType.FIT_XY); // 在没有图片的时候显示默认图片的时候为了不跳动宽高和默认图片一样
		typeTextView.setText(msg.content); // 获取到发送的内容
		// A usable local path is decoded from storage synchronously; otherwise the remote URL is
		// fetched asynchronously through Volley.
		if (msg.pathCanUse()) {// 图片地址是绝对路径
			Bitmap bitmap = BaseVolley.getSDImageLoader(getContext())
					.getBitmap(getContext(), msg.path, 0, 0);
			if (bitmap != null) {
				int kuan = bitmap.getWidth();
				int gao = bitmap.getHeight();
				// The raw bitmap size is recorded before the zero fallbacks below replace it.
				imagView.setWH(kuan, gao); // 放大查看对话框中做下一次设置。
				// A zero dimension falls back to this item's current size, which is itself 0 if
				// the item has not been laid out yet.
				if (kuan == 0) {
					kuan = getWidth();
				}
				if (gao == 0) {
					gao = getHeight();
				}
				// The source size and a 100dp bound converted to pixels yield a {width, height}
				// pair written straight into the image's layout params.
				int[] wh = CacluteWidthHeight.caluteWH(kuan, gao,
						DimenTool.dip2px(getContext(), 100), getContext());
				imagView.getLayoutParams().width = wh[0];
				imagView.getLayoutParams().height = wh[1];
				// CENTER_CROP is set only once the box has its computed size; the placeholder case
				// above keeps FIT_XY.
				imagView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imagView.setImageBitmap(bitmap);
			} else {
				imagView.setImageBitmap(null);
			}
		} else if (msg.url != null) {
			BaseVolley.getImageLoader(getContext()).get(
					Rop.getUrl(getContext(), msg.url),
					ChatImageLoader.getChatImageListener(imagView, 0, 0,
							getContext()));
		}
		// Both indicators are set on every call because the view is reused: the spinner shows only
		// for STATUS_ING, the failure icon only for STATUS_FAIL, and any other status hides both.
		if (msg.status == Message.STATUS_ING) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}
		if (msg.status == Message.STATUS_FAIL) {// 失败
			failimagView.setVisibility(View.VISIBLE);
		} else {
			failimagView.setVisibility(View.GONE);
		}
	}

	@Click(R.id.img)
	public void lookBigImage() {
		BusProvider.getInstance().post(new TalkImageItem.LookBigImageEvent(message));
	}

	@Click(R.id.fail)
	public void sendAgain() {
		if (message == null)
			return;

		BusProvider.getInstance().post(new TalkImageItem.SendAgainEvent(message));
	}

}
