package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the PullToRefresh fork's loading layout: the header (or footer) row with a
 * progress wheel, a success image and one label, which shows the pull, release, refreshing or
 * success text of the current state.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    static final int STATE_RESET = 0;
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;
    static final int STATE_SUCCESS = 4;

    private final ProgressBar progress;
    private final ImageView image;
    private final TextView label;

    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private int state = STATE_RESET;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        LayoutParams lp = new LayoutParams(dp(24), dp(24));
        lp.rightMargin = dp(8);
        addView(progress, lp);

        image = new ImageView(context);
        LayoutParams ilp = new LayoutParams(dp(24), dp(24));
        ilp.rightMargin = dp(8);
        addView(image, ilp);

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        pullLabel = start ? "下拉刷新" : "上拉加载更多";
        releaseLabel = start ? "松开刷新" : "松开加载更多";
        refreshingLabel = "正在加载...";
        setState(STATE_RESET);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
        progress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        image.setVisibility(state == STATE_SUCCESS && image.getDrawable() != null ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_RELEASE:
                label.setText(releaseLabel);
                break;
            case STATE_REFRESHING:
            case STATE_SUCCESS:
                label.setText(refreshingLabel);
                break;
            default:
                label.setText(pullLabel);
                break;
        }
    }

    CharSequence getLabelText() {
        return label.getText();
    }

    void setSuccessImage(int resId) {
        if (resId == 0) {
            image.setImageDrawable(null);
        } else {
            image.setImageResource(resId);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        setState(state);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        setState(state);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        setState(state);
    }

    @Override
    public void setTextSize(int size) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void changeRefreshingLabel(CharSequence text) {
        setRefreshingLabel(text);
    }
}
