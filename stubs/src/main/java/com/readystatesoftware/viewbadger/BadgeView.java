package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for readystatesoftware's BadgeView (no registry serves it): a small text badge laid
 * over the top right corner of a target view, the given margins away from that corner. The
 * target is put into a FrameLayout that takes its place and its layout params; show() and hide()
 * make the badge visible or gone.
 */
public class BadgeView extends TextView {

    private final View target;
    private FrameLayout container;
    private int badgeMarginH;
    private int badgeMarginV;
    private boolean shown;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        int pad = dp(5);
        setPadding(pad, 0, pad, 0);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        setBackgroundDrawable(bg);
        badgeMarginH = dp(5);
        badgeMarginV = dp(5);
        setVisibility(View.GONE);
        attach();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Puts the badge over the target; a target not yet in a layout gets it when shown. */
    private boolean attach() {
        if (container != null) {
            return true;
        }
        if (target == null) {
            return false;
        }
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        group.removeView(target);
        container = new FrameLayout(getContext());
        group.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
        return true;
    }

    private void applyPosition() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
            setLayoutParams(lp);
        }
    }

    /** Horizontal margin from the target's right edge, vertical from its top. */
    public void setBadgeMargin(int horizontal, int vertical) {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
        applyPosition();
    }

    public void show() {
        shown = true;
        if (!attach()) {
            // 目标还没放进布局：放进去后再显示
            if (target != null) {
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shown && attach()) {
                            setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            return;
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        shown = false;
        setVisibility(View.GONE);
    }
}
