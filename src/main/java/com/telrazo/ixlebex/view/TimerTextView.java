/*
 * Countdown text view. setTime starts a Timer, held by a Handler, that ticks every second, and
 * each tick shows the remaining seconds formatted by TimeStamp. When the count reaches zero it
 * shows a deadline message and, one second later, posts an UpdateOrderHistoryEvent carrying
 * orderNumber on the bus. The handler holds the view through a weak reference and stops its timer
 * once the view has been collected.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.dd.ddorder.frg.DDOrderdDetailFrg;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTextView extends TextView {

	long time;
	MyHandler myHandler;
	String orderNumber;

	public TimerTextView(Context context) {
		this(context, null);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void updateTime(long duraion) {
		if (duraion > 0) {
			setText(TimeStamp.changeTimeFromSecond(duraion)+"");
		} else {
			setText("时间已截止");
			// new Handler() binds to the looper of the thread calling updateTime, which is the
			// thread MyHandler delivers its messages on.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					DDOrderdDetailFrg.UpdateOrderHistoryEvent event = new DDOrderdDetailFrg.UpdateOrderHistoryEvent();
					event.orderNumber = orderNumber;
					BusProvider.getInstance().post(event);
				}
			}, 1000);
			
		}
	}

	public void setTime(long time) {
		// Cancels any earlier countdown so that two timers never write to the same text.
		if(myHandler != null){
			myHandler.cancelTimer();
		}
		this.time = time;
		myHandler = new TimerTextView.MyHandler(time, this);
		myHandler.startTime();
	}
	
	/**
	 * Shows the value once without ticking, formatted by secondToString, and leaves any running
	 * countdown untouched.
	 */
	public void setTimeNoTimer(long time){
		this.time = time;
		setText(TimeStamp.secondToString(time)+"");
	}
	
	public void setOrderNumber(String orderNumber){
		this.orderNumber = orderNumber;
	}
	
	public void cancelTimer(){
		if(myHandler != null){
			myHandler.cancelTimer();
		}
	}

	/**
	 * A static nested class holding the view weakly, so queued messages do not keep the view
	 * alive.
	 */
	static class MyHandler extends Handler {

		WeakReference<TimerTextView> frg;
		Timer timer;
		TimerTask task;
		/**
		 * Incremented on the Timer thread and handed over through message arg1, so handleMessage
		 * reads only the message.
		 */
		int durationTime = 0;
		long time;
		
		public MyHandler(long time,TimerTextView billFrg) {
			frg = new WeakReference<TimerTextView>(billFrg);
			this.time = time;
		}

		@Override
		public void handleMessage(Message msg) {
			TimerTextView frg = this.frg.get();
			if (frg == null) {
				if(timer != null){
					timer.cancel();
				}
				timer = null;
				return;
			}
			// arg1 is the number of elapsed ticks. With time 3, ticks 1, 2 and 3 show 2, 1 and
			// then the deadline message, and tick 4 exceeds time and cancels the timer.
			int duration = msg.arg1;
			if(duration > time){
				if(timer != null){
					timer.cancel();
				}
				timer = null;
			}else {
				frg.updateTime(time - duration);
				super.handleMessage(msg);
			}
			
		}

		public void startTime() {
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					durationTime++;
					Message message = Message.obtain();
					message.arg1 = durationTime;
					sendMessage(message);
				}

			};
			// The first tick runs immediately, then one runs every 1000 ms.
			timer.schedule(task, 0, 1000);
		}
		
		public void cancelTimer(){
			if(timer != null){
				timer.cancel();
			}
			timer = null;
		}

	}
	
}
