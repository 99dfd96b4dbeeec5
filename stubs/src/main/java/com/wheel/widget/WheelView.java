package com.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wheel.widget.adapters.WheelViewAdapter;

/**
 * Stand-in for android-wheel's WheelView (the renamed kankan wheel that no registry serves): a
 * column showing the given number of adapter rows with the current item in the middle, under the
 * foreground drawable. Dragging up or down moves the current item one row per row height.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean drawShadows = true;
    private Drawable foreground;
    private float lastY;
    private float dragged;
    private float totalMove;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            currentItem = Math.max(0, index);
            return;
        }
        int count = adapter.getItemsCount();
        currentItem = Math.max(0, Math.min(count - 1, index));
        invalidateWheel(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        invalidateWheel(true);
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = getResources().getDrawable(resource);
        invalidate();
    }

    /** Rebuilds the rows from the adapter; clearCaches drops the recycled row views too. */
    public void invalidateWheel(boolean clearCaches) {
        if (adapter != null && adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = clearCaches ? null : getChildAt(i);
        }
        removeAllViews();
        if (adapter == null) {
            invalidate();
            return;
        }
        int count = adapter.getItemsCount();
        int half = visibleItems / 2;
        for (int k = 0; k < visibleItems; k++) {
            int index = currentItem - half + k;
            View cached = k < old.length ? old[k] : null;
            View row;
            if (index >= 0 && index < count) {
                row = adapter.getItem(index, cached != null && cached.getVisibility() == VISIBLE ? cached : null, this);
                row.setVisibility(VISIBLE);
                row.setAlpha(drawShadows && index != currentItem ? 0.5f : 1f);
            } else {
                // 首尾之外的空行
                row = new View(getContext());
                row.setVisibility(INVISIBLE);
            }
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (foreground != null && getChildCount() > 0) {
            View middle = getChildAt(getChildCount() / 2);
            foreground.setBounds(0, middle.getTop(), getWidth(), middle.getBottom());
            foreground.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                totalMove = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                dragged += event.getY() - lastY;
                totalMove += Math.abs(event.getY() - lastY);
                lastY = event.getY();
                float rowHeight = getChildCount() > 0 ? Math.max(1, getHeight() / (float) getChildCount()) : 1;
                int rows = (int) (dragged / rowHeight);
                if (rows != 0) {
                    dragged -= rows * rowHeight;
                    setCurrentItem(currentItem - rows);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float rowHeight = getChildCount() > 0 ? getHeight() / (float) getChildCount() : 0;
                if (totalMove < 1 && rowHeight > 0) {
                    // A tap on a row brings that row to the middle.
                    int tapped = (int) (event.getY() / rowHeight);
                    setCurrentItem(currentItem + tapped - getChildCount() / 2);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
