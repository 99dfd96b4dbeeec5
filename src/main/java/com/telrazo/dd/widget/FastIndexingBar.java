/*
 * Draws a vertical A–Z index strip, with "↑" and "#" in front, and reports which entry is under
 * the finger. onDraw splits the view height evenly among the entries and records the sizes.
 * dispatchTouchEvent then maps the touch y onto the same slots, highlights the chosen one and
 * calls the listener. The chosen index and the background flag are shared between the two methods,
 * and invalidate links them.
 */
package com.telrazo.dd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.telrazo.ixlebex.dd.R;

public class FastIndexingBar extends View {

    /**
     * There are 28 entries. Slot order on screen follows array order from top to bottom.
     */
    public static String[] letters = { "↑", "#", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z" };

    private int barWidth; // 竖条宽度
    private int barHeight; // 竖条高度
    private int letterHeight; // 每个字母的高度


    public FastIndexingBar(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FastIndexingBar(Context context) {
        this(context, null);
    }

    public FastIndexingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Paint paint = new Paint();
    // 是否显示背景
    private boolean isShowBg = false;
    // 当前字母索引
    private int chosenIndex = -1;

    /**
     * Integer division: a 560 px bar gives 20 px per entry, and any remainder is left empty at the
     * bottom. Sizes are only set here, so touch mapping relies on at least one prior draw.
     */
    private void computeDimens() {
        barWidth = getWidth();
        barHeight = getHeight();
        letterHeight = barHeight / letters.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn only while a finger is down, because isShowBg is set on
        // ACTION_DOWN and cleared on release.
        computeDimens();
        // 是否需要画背景
        if (isShowBg) {
            canvas.drawColor(getResources().getColor(R.color.lettertiao));
        }
        // 循环画字母
        for (int i = 0; i < letters.length; i++) {
            // All paint settings are reapplied on each pass because paint.reset at the end of the
            // loop clears them, including the bold and black set for the chosen entry.
            paint.setColor(getResources().getColor(R.color.normal_txt_color));
            paint.setTypeface(Typeface.MONOSPACE);
            paint.setAntiAlias(true);
            paint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 10, getResources()
                            .getDisplayMetrics())); // 将默认sp转换成px
            // 点击后改变画笔颜色
            if (i == chosenIndex) {
                paint.setColor(0xFF000000);
                paint.setFakeBoldText(true);
            }
            // 计算每个字母的xy坐标
            float positionX = barWidth / 2 - paint.measureText(letters[i]) / 2;
            // x centres the glyph horizontally, and y is the baseline at the bottom of slot i.
            // With 20 px slots, "A" at index 2 sits on y = 60.
            float positionY = (i + 1) * letterHeight;
            // 画字母
            canvas.drawText(letters[i], positionX, positionY, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        // A touch outside the bar first reports (null, null), but the action switch below still
        // runs afterwards.
        if ((y < 0 || y > barHeight) && listener != null) {
            listener.onTouchLetterChange(null, null);
        }

        // 获取点击索引
        final int index = (int) (y / letterHeight);
        // The index is y divided by the slot height, truncated. y = 45 with 20 px slots gives 2,
        // which is "A". Small negative y truncates to 0: -5 / 20 = -0.25 becomes 0.
        final int oldChoose = chosenIndex;

        // On down and move, the listener is called only when the slot changes and the index is
        // within 0 to 27. Repeated moves within one slot therefore report once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isShowBg = true;
                if (oldChoose != index && listener != null) {
                    if (index > -1 && index < letters.length) {
                        chosenIndex = index;
                        listener.onTouchLetterChange(event, letters[index]);
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (oldChoose != index && listener != null) {
                    if (index > -1 && index < letters.length) {
                        chosenIndex = index;
                        listener.onTouchLetterChange(event, letters[index]);
                        invalidate();
                    }
                }
                break;
            }
            // Up, cancel and any other action reset the highlight. They report the slot under the
            // finger one more time, with that event, so the listener can tell a release apart by
            // its action.
            case MotionEvent.ACTION_UP:
            default: {
                isShowBg = false;
                chosenIndex = -1;
                if (listener != null) {
                    if (index > -1 && index < letters.length) {
                        listener.onTouchLetterChange(event, letters[index]);
                    }
                }
                invalidate();
                break;
            }
        }
        // Always consumes the event, so the bar keeps receiving the whole gesture even after the
        // finger leaves its bounds.
        return true;
    }

    // 触摸事件监听器
    private OnTouchLetterChangeListener listener;

    // 设置监听器

    public void setOnTouchLetterChangeListener(
            OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTouchLetterChangeListener {

        public void onTouchLetterChange(MotionEvent event, String s);
    }
}
