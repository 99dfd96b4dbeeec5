/*
 * Shares one MediaPlayer through a lazily created static instance and treats play(url) as a
 * toggle. The same url while playing pauses it, the same url while paused resumes it, and any
 * other url ends the previous item's listener and loads the new url asynchronously. pre_url and
 * pre_listener remember the current item. Completion, pause() and release() clear pre_url, so the
 * next play reloads.
 */
package com.telrazo.ixlebex.group.frg;

import android.media.MediaPlayer;

import java.io.IOException;

public class SoundPlayer {
	private MediaPlayer mediaPlayer;
	private String pre_url;
	PlayListener pre_listener;

	public interface PlayListener {
		void onCompletion();

		void onError();
	}

	private SoundPlayer() {
		mediaPlayer = new MediaPlayer();
	}

	public static SoundPlayer soundPlayer;

	public static SoundPlayer newInstace() {
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayer();
		}
		return soundPlayer;
	}

	public void play(String url, final PlayListener listener) throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			if (pre_url != null && url.equals(pre_url)) {
				pre_listener.onCompletion();
				listener.onCompletion();
				pre_listener = listener;
				pre_url = url;
				return;
			} else {
				if (pre_listener != null) {
					pre_listener.onCompletion();
				}
			}

		} else {
			if (pre_url != null && url.equals(pre_url)) {
				mediaPlayer.start();
				pre_listener = listener;
				pre_url = url;
				return;
			}
		}

		// reset() returns a used player to the idle state that setDataSource requires.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(url);
		mediaPlayer.prepareAsync();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer.start();
			}

		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				pre_url = null;
				pre_listener=null;
				if (listener != null) {
					listener.onCompletion();
				}
			}

		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (listener != null) {
					listener.onError();
				}
				// Returning false makes MediaPlayer also call the completion listener, so listener
				// gets onError and then onCompletion.
				return false;
			}
		});
		pre_listener = listener;
		pre_url = url;
	}

	public void pause() {
		pre_url = null;
		if (pre_listener != null) {
			pre_listener.onCompletion();
		}
		mediaPlayer.pause();
	}

	public void stop() {
		mediaPlayer.stop();
	}

	public void release() {
		pre_url = null;
		mediaPlayer.release();
		// Clearing the singleton makes newInstace() build a new player instead of returning the
		// released one.
		soundPlayer = null;
	}

	public void isPlaying() {
		mediaPlayer.isPlaying();
	}

}
