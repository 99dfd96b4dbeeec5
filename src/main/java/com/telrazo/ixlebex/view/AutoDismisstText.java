/*
 * Text view that hides itself a set number of seconds after its text is set while it is visible.
 * Each such setText restarts a Timer that ticks once a second on a background thread. Each tick
 * posts its count to a main-looper Handler, which sets the view GONE and cancels the timer once
 * the count reaches stayTime. Detaching from the window also cancels the timer.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoDismisstText extends TextView {
    /**
     * Number of one-second ticks before hiding. With the default 5, ticks arrive at 0, 1, 2, 3 and
     * 4 s and count 1 to 5, so the view disappears about 4 s after setText.
     */
    int stayTime = 5;
    Timer timer;
    int periodTime;
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            int arg = msg.arg1;

            if (arg >= stayTime) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                setVisibility(GONE);
            }
            super.handleMessage(msg);
        }
    };

    public AutoDismisstText(Context context) {
        super(context);
    }

    public AutoDismisstText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoDismisstText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only a visible view starts a countdown; setting text on a hidden view just changes the
        // text.
        if (getVisibility() == VISIBLE) {
            periodTime = 0;
            // 如果显示了，就重置
            setAlpha(1.0f);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    periodTime++;

                    Message message = Message.obtain();
                    message.arg1 = periodTime;
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        }
    }

    public void setStayTime(int time) {
        stayTime = time;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
