/*
 * Push-to-talk recording screen. Pressing starts SoundMeter and a 100 ms Timer, whose ticks reach
 * the UI thread through handler to update the elapsed time and the level images; releasing or
 * cancelling stops both. On release it posts a RecordCompleteEvent on the bus with the timestamped
 * AMR file and its whole seconds. The file is null when the press lasted under a second, was
 * dragged upward past 100 dp, or left no file. isPause, set by onPause and by ACTION_CANCEL,
 * suppresses both the short-press toast and the event.
 */
package com.telrazo.ixlebex.group.frg;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_voice)
public class VoiceFrg extends BaseFragment {
	@ViewById(R.id.time)
	public TextView timeTextView;
	@ViewById(R.id.tip)
	public TextView tipTextView;
	@ViewById(R.id.voice_left)
	public ImageView leftimageView;
	@ViewById(R.id.voice)
	public ImageView midimageView;
	@ViewById(R.id.voice_right)
	public ImageView rightimageView;

	public File file;

	private Timer timer;
	private Timer timerVoice;
	private SoundMeter soundMeter;
	private Handler handler;
	private Handler handlerVoice;
	private boolean isStart;
	private int time;
	private String voiceName;
	private boolean isCancel = false;
	private MoveGestureDetector mMoveDetector;
	public boolean isPause = false;

	public static VoiceFrg build() {
		VoiceFrg frg = new VoiceFrg_();
		Bundle arguments = new Bundle();
		frg.setArguments(arguments);
		return frg;
	}

	/**
	 * al comes from getAmplitude (peak/2700). A peak of 1000 gives 0.37 and level 1, 2700 gives
	 * 1.0 and level 2, and 5400 or more reaches 2 and level 3.
	 */
	public int getResoures(double al, boolean left) {
		if (left) {
			if (al < 0.5) {
				return R.drawable.voice_left1;
			} else if (al >= 0.5 && al < 2) {
				return R.drawable.voice_left2;
			} else {
				return R.drawable.voice_left3;
			}
		} else {
			if (al < 0.5) {
				return R.drawable.voice_right1;
			} else if (al >= 0.5 && al < 2) {
				return R.drawable.voice_right2;
			} else {
				return R.drawable.voice_right3;
			}
		}

	}

	@AfterViews
	void afterView() {
		timeTextView.setVisibility(View.GONE);
		leftimageView.setVisibility(View.GONE);
		rightimageView.setVisibility(View.GONE);
		soundMeter = new SoundMeter(getActivity());
		mMoveDetector = new MoveGestureDetector(getActivity(), new MoveListener());
		// Created here on the main thread, so messages sent from the Timer thread run where views
		// may be touched.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// time counts tenths of a second
				if (time % 10 == 0) {
					timeTextView.setText(getTimeString(time / 10));
				}

				double al = soundMeter.getAmplitude();

				leftimageView.setImageResource(getResoures(al, true));
				rightimageView.setImageResource(getResoures(al, false));
			}
		};

		getView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector sees every event first, so a drag updates isCancel before ACTION_UP
				// calls stop().
				mMoveDetector.onTouchEvent(event);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isStart = true;
					start();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					isStart = false;
					stop();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					isStart = false;
					isPause = true;
					stop();
				}

				// Returning true claims the gesture; otherwise the view would not receive
				// ACTION_UP after ACTION_DOWN.
				return true;
			}
		});
	}

	private String getName() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		String datestr = df.format(new Date());
		return "Voice_" + datestr + ".amr";
	}

	public void start() {
		isPause = false;
		voiceName = getName();
		isCancel = false;
		if (timer != null) {
			timer.cancel();
		}
		timeTextView.setText(getTimeString(0));
		time = 0;
		// A failed start has already shown its dialog, and returning here leaves no timer running
		// and the level images hidden.
		try {
			soundMeter.start(voiceName);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		timer = new Timer();
		// The first tick comes after 100 ms and then every 100 ms; time is incremented on the
		// timer thread before the message is posted.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time++;
				handler.sendEmptyMessage(0);
			}
		}, 100, 100);
		timeTextView.setText(getTimeString(time));
		timeTextView.setVisibility(View.VISIBLE);
		leftimageView.setVisibility(View.VISIBLE);
		rightimageView.setVisibility(View.VISIBLE);
		tipTextView.setText("向上移动取消发送");
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
		}

		// Fewer than 10 ticks is under one second, which counts as a cancel.
		if (time < 10) {
			isCancel = true;
			if (!isPause) {
				toastInfo("时间太短");
			}
		}
		soundMeter.stop();

		timeTextView.setText(getTimeString(0));
		timeTextView.setVisibility(View.GONE);
		leftimageView.setVisibility(View.GONE);
		rightimageView.setVisibility(View.GONE);
		tipTextView.setText("按下开始说话");
		if (!isPause) {
			// This is the same path SoundMeter wrote to; the file is missing, for example, when
			// start returned early for lack of storage.
			String fileName = Environment.getExternalStorageDirectory() + "/ixlebex/" + voiceName;
			File file = new File(fileName);
			if (!file.exists()) {
				getBus().post(new RecordCompleteEvent(null));
			} else {
				if (!isCancel) {
					// Duration is truncated to whole seconds: 37 ticks give 3.
					getBus().post(new RecordCompleteEvent(voiceName, time / 10));
				} else {
					getBus().post(new RecordCompleteEvent(null));
				}
			}
		}
	}

	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			// An upward drag gives a negative y. Beyond 100 dp a release cancels, and moving back
			// below the line clears the cancel.
			if (d.y < -DimenTool.dip2px(getActivity(), 100)) {
				tipTextView.setText("松开取消发送");
				isCancel = true;
			} else {
				tipTextView.setText("向上移动取消发送");
				isCancel = false;
			}
			return false;
		}

	}

	public static class RecordCompleteEvent {
		public int time;
		public File file;

		public RecordCompleteEvent(String name) {
			this(name, 0);
		}

		/**
		 * time is only stored with a name; a null name leaves file null and time 0.
		 */
		public RecordCompleteEvent(String name, int time) {
			if (name == null) {
				file = null;
			} else {
				this.time = time;
				file = new File(Environment.getExternalStorageDirectory() + "/ixlebex/" + name);
			}
		}
	}

	/**
	 * t is in seconds, so 125 gives 02:05; minutes are not capped, so 6000 gives 100:00.
	 */
	private String getTimeString(int t) {
		int m = t / 60;
		int s = t % 60;
		StringBuilder sb = new StringBuilder();
		sb.append(to2(m)).append(":").append(to2(s));
		return sb.toString();
	}

	private String to2(int i) {
		return i > 9 ? "" + i : "0" + i;

	}

}
