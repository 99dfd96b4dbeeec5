/*
 * Does the view work for TalkStockItem: build constructs it and forces inflation of
 * item_talk_stock. After inflation, onViewChanged looks up every annotated view, attaches the
 * left-avatar click to detail and finally calls afterView. init_ runs in the constructor and
 * registers the instance, so the notification fired after inflation reaches onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkStockItem_
        extends TalkStockItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called both by build and by
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkStockItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkStockItem build(Context context) {
        TalkStockItem_ instance = new TalkStockItem_(context);
        // A view created in code gets no onFinishInflate call from the framework, so build makes
        // the call itself to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_stock, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier just long enough for registerOnViewChangedListener to
        // attach to it, then restores the previous notifier for any other view being set up.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        route = ((TextView) hasViews.findViewById(R.id.route));
        parentlayout = ((RelativeLayout) hasViews.findViewById(R.id.parentLayout));
        time = ((TextView) hasViews.findViewById(R.id.time));
        countText = ((TextView) hasViews.findViewById(R.id.text));
        goodsStateImage = ((ImageView) hasViews.findViewById(R.id.goodsStateImage));
        contentLayout = ((LinearLayout) hasViews.findViewById(R.id.contentLayout));
        lineText = ((ImageView) hasViews.findViewById(R.id.line));
        infoTextView = ((TextView) hasViews.findViewById(R.id.info));
        leftLogo = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.leftlogo));
        orderLayout = ((RelativeLayout) hasViews.findViewById(R.id.orderLayout));
        rightLogo = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.rightLogo));
        if (leftLogo != null) {
            leftLogo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TalkStockItem_.this.detail();
                }
            });
        }
        // Called last, so afterView sees every field already bound.
        afterView();
    }
}
