package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the PullToRefresh fork's PullToRefreshListView: a pull-to-refresh ListView (see
 * PullToRefreshBase).
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context, attrs) {
            @Override
            public void setEmptyView(View emptyView) {
                attachEmptyView(emptyView);
                super.setEmptyView(emptyView);
            }
        };
        view.setId(android.R.id.list);
        // Like the library, the list carries a header row of its own (its pull-down area), so the
        // rows that a click listener is given start at position 1.
        view.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return view;
    }
}
