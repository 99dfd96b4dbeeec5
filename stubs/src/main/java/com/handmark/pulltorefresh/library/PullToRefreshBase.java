package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the PullToRefresh fork's PullToRefreshBase (no registry serves the fork, which adds
 * setRefreshing2, setSuccessImageId and the ILoadingLayout text size / label change): a layout
 * holding the refreshable view between a header and a footer row. Pulling the view past its start
 * (or end) shows the header (footer); releasing it past the threshold enters the refreshing state
 * and reports OnRefreshListener.onRefresh or OnRefreshListener2.onPullDownToRefresh /
 * onPullUpToRefresh; onRefreshComplete hides the row again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Look of the loading rows; this stand-in draws one look for all. */
    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How long the success image and label stay after onRefreshComplete. */
    private static final int SUCCESS_SHOW_MS = 800;
    private static final float FRICTION = 2.0f;

    private Mode mode;
    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private boolean refreshing;
    private boolean scrollingWhileRefreshingEnabled;
    private int successImageId;

    private final int touchSlop;
    private final int threshold;
    private float initialMotion, initialOther, lastMotion;
    private boolean isBeingDragged;
    /** The row being pulled: the header (pull from start) or the footer (pull from end). */
    private LoadingLayout pulling;

    private final Runnable hideSuccess = new Runnable() {
        @Override
        public void run() {
            if (!refreshing) {
                resetRow(headerLayout);
                resetRow(footerLayout);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        boolean vertical = getPullToRefreshScrollDirection() != Orientation.HORIZONTAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);

        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);

        refreshableView = createRefreshableView(context, attrs);
        // The inner view is made from the same attributes; it stays shown and the outer view's
        // visibility decides.
        refreshableView.setVisibility(View.VISIBLE);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int rowW = vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        int rowH = vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        super.addView(headerLayout, -1, new LayoutParams(rowW, rowH));
        super.addView(refreshableViewWrapper, -1, vertical
                ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        super.addView(footerLayout, -1, new LayoutParams(rowW, rowH));
        resetRow(headerLayout);
        resetRow(footerLayout);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    /** Children added from XML go into the refreshable view when it is a plain ViewGroup. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof android.widget.AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        this.scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /** Image shown beside the refreshing label for a moment after onRefreshComplete; 0 for none. */
    public void setSuccessImageId(int resId) {
        this.successImageId = resId;
        headerLayout.setSuccessImage(resId);
        footerLayout.setSuccessImage(resId);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final java.util.List<LoadingLayout> layouts = new java.util.ArrayList<LoadingLayout>();
        if (includeStart) {
            layouts.add(headerLayout);
        }
        if (includeEnd) {
            layouts.add(footerLayout);
        }
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout l : layouts) l.setPullLabel(pullLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout l : layouts) l.setReleaseLabel(releaseLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout l : layouts) l.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setTextSize(int size) {
                for (LoadingLayout l : layouts) l.setTextSize(size);
            }

            @Override
            public void changeRefreshingLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.changeRefreshingLabel(label);
            }
        };
    }

    /**
     * Starts a refresh from the start, as a pull would, and reports it to the listener; the header
     * shows only where the mode allows pulling from the start.
     */
    public final void setRefreshing() {
        if (!refreshing) {
            startRefreshing(headerLayout, mode.permitsPullFromStart());
        }
    }

    /**
     * Refresh started by the code rather than by a pull: shows the header and reports
     * onRefresh / onPullDownToRefresh whatever the mode, unless a refresh is already running.
     */
    public final void setRefreshing2() {
        if (!refreshing) {
            startRefreshing(headerLayout, true);
        }
    }

    /** Ends the refresh: hides the rows, after showing the success image for a moment if set. */
    public final void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        removeCallbacks(hideSuccess);
        LoadingLayout row = headerLayout.getState() == LoadingLayout.STATE_REFRESHING ? headerLayout
                : footerLayout.getState() == LoadingLayout.STATE_REFRESHING ? footerLayout : null;
        if (row != null && successImageId != 0 && row.getVisibility() == View.VISIBLE) {
            row.setState(LoadingLayout.STATE_SUCCESS);
            postDelayed(hideSuccess, SUCCESS_SHOW_MS);
        } else {
            resetRow(headerLayout);
            resetRow(footerLayout);
        }
    }

    private void startRefreshing(LoadingLayout row, boolean show) {
        removeCallbacks(hideSuccess);
        resetRow(row == headerLayout ? footerLayout : headerLayout);
        refreshing = true;
        row.setState(LoadingLayout.STATE_REFRESHING);
        setRowSize(row, LayoutParams.WRAP_CONTENT);
        row.setVisibility(show ? View.VISIBLE : View.GONE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (row == headerLayout) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void resetRow(LoadingLayout row) {
        row.setState(LoadingLayout.STATE_RESET);
        row.setVisibility(View.GONE);
        setRowSize(row, LayoutParams.WRAP_CONTENT);
    }

    private void setRowSize(LoadingLayout row, int size) {
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (getOrientation() == VERTICAL) {
            lp.height = size;
        } else {
            lp.width = size;
        }
        row.setLayoutParams(lp);
    }

    private float motion(MotionEvent ev) {
        return getOrientation() == VERTICAL ? ev.getY() : ev.getX();
    }

    private float other(MotionEvent ev) {
        return getOrientation() == VERTICAL ? ev.getX() : ev.getY();
    }

    private void checkStartDrag(MotionEvent ev) {
        float diff = motion(ev) - initialMotion;
        float otherDiff = Math.abs(other(ev) - initialOther);
        if (Math.abs(diff) > touchSlop && Math.abs(diff) > otherDiff) {
            if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                pulling = headerLayout;
            } else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                pulling = footerLayout;
            }
            if (pulling != null) {
                isBeingDragged = true;
                initialMotion = lastMotion = motion(ev);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            // While refreshing the view scrolls only if allowed; a new pull never starts.
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = motion(ev);
                initialOther = other(ev);
                isBeingDragged = false;
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch (e.g. an empty view): follow it here.
                initialMotion = lastMotion = motion(ev);
                initialOther = other(ev);
                isBeingDragged = false;
                pulling = null;
                return (mode.permitsPullFromStart() && isReadyForPullStart())
                        || (mode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(ev);
                }
                if (isBeingDragged && pulling != null) {
                    lastMotion = motion(ev);
                    float distance = (lastMotion - initialMotion) / FRICTION;
                    if (pulling == footerLayout) {
                        distance = -distance;
                    }
                    int size = Math.max(0, Math.round(distance));
                    pulling.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                    pulling.setState(size >= threshold ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
                    setRowSize(pulling, size);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged && pulling != null) {
                    isBeingDragged = false;
                    LoadingLayout row = pulling;
                    pulling = null;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && row.getState() == LoadingLayout.STATE_RELEASE) {
                        startRefreshing(row, true);
                    } else {
                        resetRow(row);
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
