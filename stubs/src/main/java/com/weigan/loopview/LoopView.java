package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for weigan's LoopView (no registry serves it): a vertical wheel of text items. The
 * middle row, between two lines, is the selected one; dragging turns the wheel, and on release it
 * settles on the nearest item and tells the listener. It wraps round unless setNotLoop was called.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<String> items = new ArrayList<String>();
    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int selected;
    /** Drag offset in pixels, positive when the wheel is pulled down. */
    private float offset;
    private float lastY;
    private float textSize;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outPaint.setColor(0xFFAFAFAF);
        centerPaint.setColor(0xFF313131);
        linePaint.setColor(0xFFC5C5C5);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        outPaint.setTextSize(textSize);
        centerPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        if (selected >= this.items.size()) {
            selected = Math.max(0, this.items.size() - 1);
        }
        offset = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the item without telling the listener. */
    public void setCurrentPosition(int position) {
        if (items.isEmpty()) {
            return;
        }
        if (position >= 0 && position < items.size()) {
            selected = position;
            offset = 0;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    private float itemHeight() {
        return textSize * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int w = resolveSize((int) (textSize * 6) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private int indexAt(int i) {
        int n = items.size();
        if (loop) {
            return ((i % n) + n) % n;
        }
        return (i >= 0 && i < n) ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float ih = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        canvas.drawLine(0, centerY - ih / 2, getWidth(), centerY - ih / 2, linePaint);
        canvas.drawLine(0, centerY + ih / 2, getWidth(), centerY + ih / 2, linePaint);
        int shift = Math.round(offset / ih);
        float rest = offset - shift * ih;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = indexAt(selected - shift + k);
            if (index < 0) {
                continue;
            }
            float y = centerY + k * ih + rest;
            Paint p = Math.abs(y - centerY) < ih / 2 ? centerPaint : outPaint;
            Paint.FontMetrics fm = p.getFontMetrics();
            canvas.drawText(items.get(index), cx, y - (fm.ascent + fm.descent) / 2, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                if (!loop) {
                    // 不循环时不能越过第一项和最后一项
                    float ih = itemHeight();
                    offset = Math.max(-(items.size() - 1 - selected) * ih, Math.min(selected * ih, offset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int shift = Math.round(offset / itemHeight());
                if (shift == 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap above or below the middle row moves one item that way.
                    float centerY = getHeight() / 2f;
                    if (event.getY() < centerY - itemHeight() / 2) {
                        shift = 1;
                    } else if (event.getY() > centerY + itemHeight() / 2) {
                        shift = -1;
                    }
                }
                offset = 0;
                int target = indexAt(selected - shift);
                if (target < 0) {
                    target = selected - shift < 0 ? 0 : items.size() - 1;
                }
                boolean changed = target != selected;
                selected = target;
                invalidate();
                if (changed && listener != null) {
                    final int index = selected;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemSelected(index);
                        }
                    });
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
