/*
 * A pull-to-refresh wrapper typed for a ListView and built only from a Context. Its refreshable
 * view and scroll direction come from the two overrides below.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStickListView extends PullToRefreshAdapterViewBase<ListView> {

    /**
     * Only the Context constructor exists, so this view cannot be inflated from XML attributes.
     */
    public PullToRefreshStickListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return null;
    }
}
