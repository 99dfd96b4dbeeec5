package com.kyleduo.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * Stand-in for kyleduo's SwitchButton in the version the code calls (the served 2.1.0 lacks
 * setChecked(boolean, boolean) and slideToChecked): a CompoundButton drawn as a track with a round
 * thumb. A click toggles it; a change reaches the OnCheckedChangeListener unless setChecked(c, false)
 * sets it; the thumb slides to its new side on a tap or slideToChecked, or jumps there.
 */
public class SwitchButton extends CompoundButton {

    private static final int ANIMATION_MS = 250;
    private static final int ON_COLOR = 0xFF11AB19;
    private static final int OFF_COLOR = 0xFFE3E3E3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** Thumb position, 0 = off side, 1 = on side. */
    private float progress;
    private ValueAnimator animator;
    private boolean animateNext;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setClickable(true);
        setFocusable(true);
        progress = isChecked() ? 1f : 0f;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private OnCheckedChangeListener listener;

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        listener = l;
        super.setOnCheckedChangeListener(l);
    }

    /** Sets the state; the listener hears the change only when trigger is true. */
    public void setChecked(boolean checked, boolean trigger) {
        if (!trigger) super.setOnCheckedChangeListener(null);
        setChecked(checked);
        if (!trigger) super.setOnCheckedChangeListener(listener);
    }

    /** Slides the thumb to the given state, as a user's tap would. */
    public void slideToChecked(boolean checked) {
        animateNext = true;
        setChecked(checked);
        animateNext = false;
    }

    @Override
    public void toggle() {
        slideToChecked(!isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        float target = checked ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (changed && animateNext && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIMATION_MS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(dp(51) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(dp(31) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(OFF_COLOR, ON_COLOR, progress));
        if (!isEnabled()) {
            paint.setAlpha(128);
        }
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = dp(2);
        float thumbR = radius - inset;
        float cx = left + radius + (w - 2 * radius) * progress;
        paint.setColor(Color.WHITE);
        if (!isEnabled()) {
            paint.setAlpha(200);
        }
        canvas.drawCircle(cx, top + radius, thumbR, paint);
    }

    private static int blend(int from, int to, float f) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
