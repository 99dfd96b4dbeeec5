/*
 * Makes a StockFreightNodesDetailView that inflates view_stock_freight_nodes_detail into itself
 * and binds the eight section and text fields from it. The constructor registers this view with
 * its own notifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged to assign the fields. build runs onFinishInflate at once, so the fields setData
 * needs are set before the caller gets the view.
 */
package com.telrazo.dd.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockFreightNodesDetailView_
    extends StockFreightNodesDetailView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating a second copy of the layout when onFinishInflate is called more
     * than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockFreightNodesDetailView_(Context context) {
        super(context);
        init_();
    }

    public static StockFreightNodesDetailView build(Context context) {
        StockFreightNodesDetailView_ instance = new StockFreightNodesDetailView_(context);
        // Without this call, a view made in code would have no children, and setData would find
        // all its fields null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_stock_freight_nodes_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only for the static registration and the previous one is put
        // back, so other views' notifiers are not touched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up inside this view after inflation; an id missing from the layout
        // leaves that field null.
        unloadLayout = ((LinearLayout) hasViews.findViewById(R.id.unloadLayout));
        loadMoneyText = ((TextView) hasViews.findViewById(R.id.loadMoneyText));
        loadLayout = ((LinearLayout) hasViews.findViewById(R.id.loadLayout));
        receiptLayout = ((LinearLayout) hasViews.findViewById(R.id.receiptLayout));
        receiptMoneyText = ((TextView) hasViews.findViewById(R.id.receiptMoneyText));
        unloadMoneyText = ((TextView) hasViews.findViewById(R.id.unloadMoneyText));
        unloadLineText = ((TextView) hasViews.findViewById(R.id.unloadLineText));
        loadLineText = ((TextView) hasViews.findViewById(R.id.loadLineText));
    }

}
