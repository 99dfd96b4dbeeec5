/*
 * Pull-to-refresh list that decides for itself when a pull from the top may start. The library
 * calls isReadyForPullStart, and the answer depends on whether the list's first row is at its
 * resting position.
 */
package com.telrazo.dd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LaidanPull2RefreshListView extends PullToRefreshListView {

    public LaidanPull2RefreshListView(Context context) {
        super(context);
    }

    public LaidanPull2RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaidanPull2RefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public LaidanPull2RefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }


    /**
     * Replaces the library's own test with the position check below.
     */
    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    private boolean isFirstItemVisible() {
        ListView lv = this.getRefreshableView();

        // Positions 0 and 1 both qualify, so a pull can start while item 1 is the first one
        // visible.
        if (lv.getFirstVisiblePosition() <= 1) {
            View firstVisibleChild = lv.getChildAt(0);
            // An empty list has no child 0, so it returns false and a pull cannot start.
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= lv.getTop();
            }
        }

        return false;
    }
}
