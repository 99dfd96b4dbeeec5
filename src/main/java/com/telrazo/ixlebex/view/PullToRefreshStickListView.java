package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * StickyListHeadersListView is not a ListView itself, so the edge checks run on the ListView it
 * wraps.
 */
public class PullToRefreshStickListView extends PullToRefreshBase<StickyListHeadersListView> {

    public PullToRefreshStickListView(Context context){
        super(context);
    }
    public PullToRefreshStickListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public PullToRefreshStickListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshStickListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyListHeadersListView(getContext(), attrs);
    }

    /**
     * Pull-up is allowed once the last item is visible and its bottom is within the list.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        //获取listview
        ListView listview = getRefreshableView().getWrappedList();
        return isLastItemVisible(listview);
    }

    /**
     * 判断 最后一个元素 是否可见
     * @param litview
     * @return
     */
    private boolean isLastItemVisible(ListView litview) {
        final Adapter adapter = litview.getAdapter();

        // A list with no adapter or no items counts as being at both ends, so pulling works in
        // both directions.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            int lastItemPosition = litview.getCount() - 1;
            final int lastVisiblePosition = litview.getLastVisiblePosition();

            /**
             * This check should really just be: lastVisiblePosition ==
             * lastItemPosition, but PtRListView internally uses a FooterView
             * which messes the positions up. For me we'll just subtract one to
             * account for it and rely on the inner condition which checks
             * getBottom().
             */
            if (lastVisiblePosition >= lastItemPosition - 1) {
                // Converts an adapter position to a child index. First visible 12 and last visible
                // 18 give child 6.
                final int childIndex = lastVisiblePosition - litview.getFirstVisiblePosition();
                final View lastVisibleChild = litview.getChildAt(childIndex);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= litview.getBottom();
                }
            }
        }

        // Reached when the end is not near or the child is not laid out yet.
        return false;
    }

    /**
     * Pull-down is allowed once the first item is visible with its top at or below the list top.
     */
    @Override
    protected boolean isReadyForPullStart() {
        ListView listview = getRefreshableView().getWrappedList();
        return isFirstItemVisible(listview);
    }

    /**
     * 判断 第一个元素 是否可见
     * @param litview
     * @return
     */
    private boolean isFirstItemVisible(ListView litview) {
        final Adapter adapter = litview.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {

            /**
             * This check should really just be: getFirstVisiblePosition() == 0,
             * but PtRListView internally use a HeaderView which messes the
             * positions up. For me we'll just subtract one to account for it
             * and rely on the inner condition which checks getTop().
             */
            if (litview.getFirstVisiblePosition() <= 1) {
                // Child 0 is the topmost laid-out row, whatever its adapter position.
                final View firstVisibleChild = litview.getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= litview.getTop();
                }
            }
        }

        return false;
    }
}
