/*
 * Animates an ImageView by cycling drawable frames with a java.util.Timer whose tasks post each
 * frame change to the main looper. setRunning starts a fast cycle through all four frames of imgs
 * every 200 ms. stop(-1) shows a fixed image, while stop(0) or stop(1) starts a slow cycle through
 * the two frames of imgs2 every 1500 ms. Each frame task schedules its successor on the shared
 * myTimer, so cancelling that timer ends the chain. Detaching cancels the timer and flags the view
 * to restart the matching mode when it is attached again.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telrazo.ixlebex.dd.R;

import java.util.Timer;
import java.util.TimerTask;

public class RunningXinhaoIMG extends ImageView {
	
	
	//正在发货的图片数组
	private int[] imgs = new int[]{R.drawable.signal0,R.drawable.signal1,R.drawable.signal2,R.drawable.signal3};
	//正常的显示图片数组
	private int[] imgs2 = new int[]{R.drawable.signal2,R.drawable.signal3};
	/**
	 * True after setRunning and false after stop; onAttachedToWindow uses it to pick which cycle
	 * to restart.
	 */
	private boolean isRunning;
	
	//正在货物中的Task
	MyRunningTimerTask myRunningTask;
	//正在货物中的Timer
	Timer myTimer;
	
	//刚刚开始发货的Task
	TimerTask myTimerTask;

	/**
	 * Set only when detaching cancelled a live timer, and cleared again by the next attach.
	 */
	private boolean resumeOnAttach;

	public RunningXinhaoIMG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RunningXinhaoIMG(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RunningXinhaoIMG(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(resumeOnAttach){
			resumeOnAttach = false;
			if(isRunning){
				setRunning();
			}else{
				stop(0);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(myTimer != null){
			// Cancelling also discards any task still scheduled on this timer, so no more frames
			// are posted to the detached view.
			myTimer.cancel();
			myTimer = null;
			resumeOnAttach = true;
		}
		super.onDetachedFromWindow();
	}
	
	public void setRunning(){
		isRunning = true;
		//刚开始的进程线程
		if(myTimerTask != null){
			myTimerTask.cancel();
			myTimerTask = null;
		}
		myTimerTask = new MyTimerTask(0);
		
		if(myTimer != null){
			myTimer.cancel();
			myTimer = null;
		}
		// A fresh Timer is created because a cancelled Timer throws IllegalStateException on
		// schedule.
		myTimer = new Timer();
		myTimer.schedule(myTimerTask, 0);
	}
	
	/**
	 * 
	 * @param iskai 是否开Open状态
	 */
	public void stop(int iskai){
		isRunning = false;
		if(myTimerTask != null){
			myTimerTask.cancel();
			myTimerTask = null;
		}
		if(myTimer != null){
			myTimer.cancel();
			myTimer = null;
		}
		// -1 leaves no timer running, and 0 or 1 starts the slow cycle; any other value leaves
		// both timers cancelled and the current image unchanged.
		if(iskai == -1){
			this.setImageResource(R.drawable.qiuhuo_send);
		}else if(iskai == 1 || iskai == 0){
			myRunningTask = new MyRunningTimerTask(0);
			if(myTimer != null){
				myTimer.cancel();
				myTimer = null;
			}
			myTimer = new Timer();
			myTimer.schedule(myRunningTask, 0);
		}
	}
	
	public boolean isRunning(){
		return isRunning;
	}

	private class MyTimerTask extends TimerTask{
		int position;

		public MyTimerTask(int position){
			this.position = position;
		}
		
		@Override
		public void run() {
			new Handler(getContext().getMainLooper()).post(new Runnable() {
	    		@Override
	    		public void run() {
	    			setImageResource(imgs[position]);
	    			// The index wraps to the start: after index 3, 4 % 4 gives 0.
	    			position ++;
	    			position = position % imgs.length;
	    			if(myTimerTask != null){
	    				myTimerTask.cancel();
	    				myTimerTask = null;
	    			}
	    			myTimerTask = new MyTimerTask(position);
	    			// If stop or detach has already nulled the timer, the next frame is not
	    			// scheduled and the chain ends.
	    			if(myTimer != null){
	    				myTimer.schedule(myTimerTask, 200);
	    			}
	    		}
		 	});
		}
		
	}
	
	
	 private class MyRunningTimerTask extends TimerTask{
    	int position;
    	public MyRunningTimerTask(int position){
    		this.position = position;
    	}
    	
    	@Override
    	public void run() {
    		new Handler(getContext().getMainLooper()).post(new Runnable() {
	    		@Override
	    		public void run() {
	    			setImageResource(imgs2[position]);
	    			position ++;
	    			// With two frames the index alternates 0, 1, 0, 1.
	    			position = position % imgs2.length;
	    			if(myRunningTask != null){
	    				myRunningTask.cancel();
	    				myRunningTask = null;
	    			}
	   
	    			myRunningTask = new MyRunningTimerTask(position);
	    			if(myTimer != null){
	    				myTimer.schedule(myRunningTask, 1500);
	    			}
	    		}
		 	});
    	}
    }
}
