/*
 * Shows one chat row with the sender's avatar and either a text message or a voice message. update
 * fills the row. For a voice message, update also installs a click listener that marks the message
 * read and then either plays the cached audio or downloads it first. The download goes through a
 * Volley DownloadRequest into the VoiceCache path, and RequestOk starts playback once it succeeds.
 * startPlay and the SoundPlayer listener share the anim field to start and stop the voice icon's
 * frame animation. Long-pressing a non-voice message posts an operation-dialog event on the bus.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.SoundPlayer;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.utl.VoiceCache;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_talk)
public class TalkItem extends LinearLayout {

	@ViewById(R.id.logo)
	NetworkImageView logoImagView;
	@ViewById(R.id.voice_img)
	ImageView imagView;
	@ViewById(R.id.un_read_tip)
	ImageView unreadTipImageView;

	@ViewById(R.id.progress)
	ProgressBar progress;
	@ViewById(R.id.text)
	TextView textView;

	/**
	 * Holds the last message passed to update, and the long-click listener reads it; it stays null
	 * until the first update.
	 */
	Message message;
	/**
	 * Taken again from the voice icon's background each time the animation is started or stopped,
	 * so it always refers to the current background.
	 */
	AnimationDrawable anim;

	public TalkItem(Context context) {
		super(context);
	}

	public static TalkItem build(Context context) {
		return TalkItem_.build(context);
	}

	/**
	 * Runs once, after the views are bound. These listeners read the message field when they fire,
	 * so they stay correct across later update calls without being reinstalled.
	 */
	@AfterViews
	void afterView() {
		logoImagView.setDefaultImageResId(R.drawable.driver_logo);
		logoImagView.setErrorImageResId(R.drawable.image_fail);

		logoImagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new TitleFragment.TitleButton("详情"));
			}
		});
		
		textView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// voice messages (type 16384) get no operation dialog
				if(message != null && !(message.type == Message.VOICE_TYPE)) {
					BusProvider.getInstance().post(new TalkImageItem.OprateDialogEvent(message));
				}
				// Returning true consumes the long press even when no dialog is posted, so no
				// click follows it.
				return true;
			}
		});
	}

	/**
	 * A null or empty logo falls back to the driver_logo drawable. Any other logo is resolved with
	 * Rop.getUrl and loaded by Volley's image loader.
	 */
	public void update(final String logo, final Message msg) {
		if (logo != null && !logo.equals("")) {
			logoImagView.setImageUrl(Rop.getUrl(getContext(), logo),
					BaseVolley.getImageLoader(getContext()));
		} else {
			logoImagView.setImageResource(R.drawable.driver_logo);
		}

		this.message = msg;
		if (msg.type == Message.VOICE_TYPE) {
			imagView.setVisibility(View.VISIBLE);
			textView.setText("          \t \t " + msg.content + "''");

			if (msg.read) {
				unreadTipImageView.setVisibility(View.GONE);
			} else {
				unreadTipImageView.setVisibility(View.VISIBLE);
			}

			// The listener captures msg, not the field, and update replaces or clears it each time
			// it runs, so a reused row never plays an earlier message's audio.
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks the message read only once: it hides the dot, sets the in-memory flag,
					// and then persists the change through readMessage.
					if (!msg.read) {
						unreadTipImageView.setVisibility(View.GONE);
						msg.read = true;
						readMessage(msg);
					}

					// VoiceCache.get returns a local path for the resolved URL, or null on a miss.
					// A cached file plays at once, and any playback exception is only printed.
					final String path = VoiceCache.get(
							Rop.getUrl(getContext(), msg.url), getContext());
					if (path != null) {
						try {
							startPlay(path);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// On a cache miss the target file is created at the cache path, and the
						// progress bar stays visible until RequestOk or RequestError hides it.
						final File file = new File(VoiceCache.getFilePath(
								Rop.getUrl(getContext(), msg.url), getContext()));
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						progress.setVisibility(View.VISIBLE);
						getMedia(Rop.getUrl(getContext(), msg.url),
								file.getAbsolutePath());
					}
				}
			});
		} else {
			imagView.setVisibility(View.GONE);
			textView.setText(msg.content);
			textView.setOnClickListener(null);
			unreadTipImageView.setVisibility(View.GONE);
		}
		// Runs for both message types, so the progress bar shows only while msg.status is
		// STATUS_ING.
		if (msg.status == Message.STATUS_ING) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Queues a download of url into path on the shared queue. Success goes to RequestOk(path) and
	 * failure to RequestError. The tag lets callers cancel this view's requests with Volley's
	 * cancelAll(tag).
	 */
	public void getMedia(String url, String path) {
		RequestQueue queue = BaseVolley.getRequestQueue(getContext());
		DownloadRequest request = new DownloadRequest(url, path,
				RequestOk(path), RequestError());
		request.setTag(this);
		request
				.setOnProgressListener(new Response.ProgressListener() {

					@Override
					public void onProgress(long transferredBytes, long totalSize) {

					}
				});
		queue.add(request);
	}

	/**
	 * Always hides the progress bar. The error text is shown as a toast only when MyApp.isDevelop
	 * is set.
	 */
	private Response.ErrorListener RequestError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.setVisibility(View.GONE);
				if (MyApp.isDevelop) {
					ToastUtl.showToast(error.toString(), getContext(),
							R.drawable.toast_background);
				}
			}
		};
	}

	/**
	 * If playback throws after the download, the icon's animation is stopped and the exception is
	 * printed.
	 */
	private Response.Listener<String> RequestOk(final String path) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					progress.setVisibility(View.GONE);
					startPlay(path);
				} catch (Exception e) {
					anim = (AnimationDrawable) imagView.getBackground();
					anim.stop();
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * Sets talk_list as the icon's background and starts it as an AnimationDrawable; a failed cast
	 * is only printed. It then hands path and a fresh listener to SoundPlayer.newInstace().play.
	 * Exceptions from play reach the caller.
	 */
	private void startPlay(String path) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		SoundPlayer.PlayListener listener = getListener();
		imagView.setBackgroundResource(R.drawable.talk_list);
		try {
			anim = (AnimationDrawable) imagView.getBackground();
			anim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SoundPlayer.newInstace().play(path, listener);

	}

	@Background
	void readMessage(Message msg) {
		MessageDBHelper.getDaoSession(getContext()).getMessageDao()
				.readMessage(msg);
	}

	/**
	 * 音频播放状态变化事件
	 */
	public SoundPlayer.PlayListener getListener() {
		// Each playback gets its own listener. onCompletion leaves the icon's animation stopped
		// and only prints any exception.
		SoundPlayer.PlayListener listener = new SoundPlayer.PlayListener() {
			@Override
			public void onError() {

			}

			@Override
			public void onCompletion() {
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
		return listener;
	}
}
