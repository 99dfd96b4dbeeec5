package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Stand-in for Almer's MoveGestureDetector (android-gesture-detectors; no registry serves it):
 * follows the focus point (the mean of the pointers) of a touch and reports each move. The focus
 * delta is measured from the last move the listener accepted (returned true), or from the touch
 * down if it accepted none.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final Context context;
    private final OnMoveGestureListener listener;
    private final PointF prevFocus = new PointF();
    private final PointF focusDelta = new PointF();
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static PointF focus(MotionEvent e) {
        float x = 0, y = 0;
        int count = e.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }
        return new PointF(x / count, y / count);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                PointF f = focus(event);
                prevFocus.set(f.x, f.y);
                focusDelta.set(0, 0);
                inProgress = true;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    PointF f = focus(event);
                    focusDelta.set(f.x - prevFocus.x, f.y - prevFocus.y);
                    if (listener.onMove(this)) {
                        prevFocus.set(f.x, f.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
