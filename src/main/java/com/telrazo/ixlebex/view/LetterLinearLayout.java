/*
 * A vertical index strip of 28 entries, an up arrow, '#' and the capitals A to Z, that reports
 * which entry the finger is over. dispatchTouchEvent maps each touch's y coordinate to an entry
 * index, tells the listener when that index changes and when the touch ends, and toggles showBkg
 * so onDraw tints the background only while the strip is touched. It handles every touch itself
 * without calling super, so child views and the normal onTouchEvent path receive none.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;

public class LetterLinearLayout extends LinearLayout {
    /**
     * The order matters because indexes given to the listener are positions in this array: 0 is
     * the arrow, 1 is '#', and 2 to 27 are A to Z.
     */
    private String[] ALPHAS;

    /**
     * -1 means no letter is selected. It is reset on ACTION_UP or ACTION_CANCEL so the next touch
     * reports its first letter again, even if it is the same one.
     */
    private int choose = -1;//选中

    private boolean showBkg = false;

    public LetterLinearLayout(Context context) {
        super(context);
        initAlphaView();
    }

    public LetterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAlphaView();
    }

    public LetterLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAlphaView();
    }

    private void initAlphaView() {
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        ALPHAS = new String[28];
        ALPHAS[0] = "↑";
        ALPHAS[1] = "#";
        for (int i = 0; i < 26; i++) {
            // Casting 65 + i to char gives the capitals, so i = 0 stores "A" at index 2 and i = 25
            // stores "Z" at index 27.
            ALPHAS[i + 2] = String.valueOf((char) (65 + i));
        }
    }


    /**
     * 重写这个方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 是否有触摸
        if (showBkg) {
            // showBkg is set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so the strip
            // is tinted only while touched.
            this.setBackgroundColor(getResources().getColor(R.color.lettertiao));
        } else {
            this.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
    }

    private void setMaxTextSize(int autoSize, int maxTextSize) {

    }

    /**
     * 重写这个方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final int oldChoose = choose;
        // The height is split into 28 equal bands. With a height of 560 and y = 100, 100 / 560 *
        // 28 = 5, which is "D". A y just above the top still truncates to 0, while a y below the
        // bottom gives 28 or more and is dropped by the bounds checks below.
        final int c = (int) (y / getHeight() * ALPHAS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                // The listener fires only when the index changes, so dragging within one band
                // reports once; choose is left unchanged when no listener is set.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < ALPHAS.length) {
                        listener.OnAlphaChanged(ALPHAS[c], c);
                        choose = c;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < ALPHAS.length) {
                        listener.OnAlphaChanged(ALPHAS[c], c);
                        choose = c;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBkg = false;
                choose = -1;
                if (listener != null) {
                    listener.OnUp();
                }
                invalidate();
                break;
        }
        // Returning true for every action keeps the later MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param onAlphaChangedListener
     */
    public void setOnAlphaChangedListener(OnAlphaChangedListener onAlphaChangedListener) {
        this.listener = onAlphaChangedListener;
    }

    /**
     * 接口
     */
    public interface OnAlphaChangedListener {
        void OnAlphaChanged(String alpha, int position);

        void OnUp();
    }

    private OnAlphaChangedListener listener;

}
