/*
 * View that plays a looping four-frame background animation while attached and slides itself
 * sideways with property animators chosen by setState. The frame loop is a self-reposting Runnable
 * on the view's Handler, started on attach and removed on detach. setState cancels both animators
 * before acting. State 0 moves x from 0 to 100 over 5 s, state 1 leaves the car where it stopped,
 * and state 2 moves x from 100 toward the far side of the screen.
 */
package com.telrazo.ixlebex.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class CarAnimationView extends View {

    ObjectAnimator animator;
    ObjectAnimator animator2;
    Handler handler = new Handler();
    /**
     * Next frame to show, cycling 0 to 3 and back to 0.
     */
    int currentIndex;
    int state;
    /**
     * Cycles four background frames, 250 ms each, so one loop takes 1 second. It reposts itself
     * after every frame until the view is detached from its window.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {

            switch (currentIndex) {
                case 0:
                    setBackgroundResource(R.drawable.car_anim_1);
                    currentIndex++;
                    break;
                case 1:
                    setBackgroundResource(R.drawable.car_anim_2);
                    currentIndex++;
                    break;
                case 2:
                    setBackgroundResource(R.drawable.car_anim_3);
                    currentIndex++;
                    break;
                case 3:
                    setBackgroundResource(R.drawable.car_anim_4);
                    currentIndex = 0;
                    break;

            }

            handler.postDelayed(run, 250);
        }
    };

    public CarAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CarAnimationView(Context context) {
        this(context, null);
    }

    public CarAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a detach-and-reattach from running two loops at once, which would
        // switch frames twice as often.
        handler.removeCallbacks(run);
        handler.post(run);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the Runnable would keep reposting itself and holding the view after it
        // leaves the window.
        handler.removeCallbacks(run);
        super.onDetachedFromWindow();
    }

    /**
     * 设置状态 0 正在行驶 1 停止 2 返回
     */
    public void setState(int state) {
        // Only one animator moves the car at a time: a new state stops the previous movement.
        if (animator != null) {
            animator.cancel();
        }
        if (animator2 != null) {
            animator2.cancel();
        }
        switch (state) {
            case 0:

                // Linear 5 s move of the x property from 0 to 100 pixels; every listener callback
                // is empty.
                animator = ObjectAnimator.ofFloat(this, "x", 0, 100);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(5000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
                break;
            case 1:
                // The cancels above already halted any running animator, so the view stays at
                // whatever x it had reached.
                clearAnimation();
                break;
            case 2:
                clearAnimation();

                // Starts at 100, where state 0 ends, and stops at the DimenTool.getWidthPx result
                // minus DimenTool.dip2px(context, 100). If those were 1080 and 300, the view would
                // travel from 100 to 780 over 5 s.
                animator2 = ObjectAnimator.ofFloat(this, "x", 100, DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 100));
                animator2.setInterpolator(new LinearInterpolator());
                animator2.setDuration(5000);
                animator2.start();
                break;
        }

    }


    public class BackgroundEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return null;
        }
    }


}
