/*
 * Shows one text or voice message sent by the current user: avatar, text bubble, voice icon and
 * send status. Tapping the bubble of a voice message plays it from its local path, else from the
 * cached copy of its remote URL, else downloads it with Volley to the cache path and plays it when
 * the download succeeds. Playback goes through SoundPlayer; the anim field holds the voice icon's
 * frame animation, started when playback begins and stopped on completion or when starting
 * playback fails. The long press and the failure icon post bus events carrying the bound message.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.android.volley.ui.NetworkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.SoundPlayer;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.utl.VoiceCache;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 我自己发出的布局
 *
 */
@EViewGroup(R.layout.item_talk_me)
public class TalkMeItem extends LinearLayout {
	@ViewById(R.id.logo)
	NetworkImageView logoimagView;
	@ViewById(R.id.parentLayout)
	LinearLayout relativeLayout;
	@ViewById(R.id.progress)
	ProgressBar progress;
	@ViewById(R.id.fail)
	ImageView failimagView;// 发送失败
	@ViewById(R.id.text)
	TextView textView;

	@ViewById(R.id.voice_img)
	ImageView imagView;
	public Message message;

	/**
	 * Reassigned from the icon's background each time it is read, so it always refers to the
	 * current background drawable.
	 */
	AnimationDrawable anim;

	public TalkMeItem(Context context) {
		super(context);
	}

	public static TalkMeItem build(Context context) {
		return TalkMeItem_.build(context);
	}

	@AfterViews
	void afterView() {
		logoimagView.setDefaultImageResId(R.drawable.dispatch_logo);
		logoimagView.setErrorImageResId(R.drawable.dispatch_logo);
		textView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// The long press is consumed even when no message is bound, so the click listener
				// does not also fire.
				if (message != null) {
					BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
				}
				return true;
			}
		});
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on text messages are ignored; only voice messages play.
				if (message.type != Message.VOICE_TYPE)
					return;
				String path = null;
				if (message.pathCanUse()) {
					path = message.path;
				} else {
					if (TextUtils.isEmpty(message.url))
						return;
					// A null result is treated as no cached copy and leads to the download branch.
					path = VoiceCache.get(Rop.getUrl(getContext(), message.url), getContext());
				}

				if (path != null) {
					try {
						startPlay(path);
					} catch (Exception e1) {
						// Stops the icon animation that startPlay may already have started before
						// the exception.
						anim = (AnimationDrawable) imagView.getBackground();
						anim.stop();
						e1.printStackTrace();
					}
				} else {
					// The download target is the cache path for the same resolved URL; a failure
					// to create the file is only logged and the download is still queued.
					File file = new File(VoiceCache.getFilePath(Rop.getUrl(getContext(), message.url), getContext()));
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The spinner stays visible until the success or error listener hides it.
					progress.setVisibility(View.VISIBLE);

					getMedia(Rop.getUrl(getContext(), message.url), file.getAbsolutePath());
				}
			}
		});
	}

	// 获取音频文件。
	public void getMedia(String url, final String path) {
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getContext());
		DownloadRequest request = new DownloadRequest(url, path, RequestOk(path), RequestError());
		// Tagging the request with this view lets the queue cancel it by that tag.
		request.setTag(this);
		request.setOnProgressListener(new Response.ProgressListener() {
			@Override
			public void onProgress(long transferredBytes, long totalSize) {

			}
		});
		requestQueue.add(request);
	}

	private Response.ErrorListener RequestError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Error details are shown only when MyApp.isDevelop is set; otherwise a generic
				// message is shown.
				progress.setVisibility(View.GONE);
				if (MyApp.isDevelop) {
					ToastUtl.showToast("" + arg0.toString(), getContext(),
							R.drawable.toast_background);
				} else {
					ToastUtl.showToast("声音播放异常", getContext(), R.drawable.toast_background);
				}
			}
		};
	}

	/**
	 * 语音播放
	 */
	private Response.Listener<String> RequestOk(final String path) {

		// Called after the download completes; any exception from starting playback is shown as a
		// toast instead of propagating.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					progress.setVisibility(View.GONE);
					startPlay(path);
				} catch (Exception e1) {
					e1.printStackTrace();
					ToastUtl.showToast("声音播放异常", getContext(), R.drawable.toast_background);
				}

			}
		};
	}

	public void update(Message msg, String myLogo) {
		if (myLogo != null) {
			logoimagView.setImageUrl(Rop.getUrl(getContext(), myLogo),
					BaseVolley.getImageLoader(getContext()));
		} else {
			// Unlike the image item, a missing avatar URL clears the image rather than showing a
			// drawable.
			logoimagView.setImageBitmap(null);
		}
		this.message = msg;
		if (msg.type == Message.VOICE_TYPE) {
			imagView.setVisibility(View.VISIBLE);
			// For voice messages the content is followed by two apostrophes and a run of spaces
			// and tabs, widening the bubble.
			textView.setText(msg.content + "''" + "          \t \t");
		} else {
			imagView.setVisibility(View.GONE);
			textView.setText(msg.content);
		}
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

	/**
	 * A background that cannot be cast or started is only logged, and playback still begins;
	 * exceptions from SoundPlayer.play reach the caller.
	 */
	private void startPlay(String path)
			throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {

		SoundPlayer.PlayListener listener = getListener();
		// 播放的时候，动画相应改变
		imagView.setBackgroundResource(R.drawable.talk_me_list);
		try {
			anim = (AnimationDrawable) imagView.getBackground();
			anim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SoundPlayer.newInstace().play(path, listener);

	}

	public SoundPlayer.PlayListener getListener() {
		return new SoundPlayer.PlayListener() {

			@Override
			public void onError() {
			}

			@Override
			public void onCompletion() {
				// Stopping, restarting and stopping again leaves the icon on its first frame
				// instead of whatever frame it was showing.
				try {
					anim = (AnimationDrawable) imagView.getBackground();
					anim.stop();
					anim.start();
					anim.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	@Click(R.id.fail)
	public void sendAgain() {
		if (message == null)
			return;
		BusProvider.getInstance().post(new TalkImageItem.SendAgainEvent(message));
	}
}
