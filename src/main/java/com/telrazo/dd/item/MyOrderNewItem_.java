/*
 * Binds the views of a MyOrderNewItem row and routes its clicks. The constructor registers this
 * object with its own OnViewChangedNotifier. build() then calls onFinishInflate(), which inflates
 * item_order_item_new into this view and fires that notifier, which calls onViewChanged().
 * onViewChanged() looks up each superclass view field by id and attaches click listeners that
 * forward to the superclass methods detail(), stateButtom() and state(). The alreadyInflated_ flag
 * means the layout is inflated and bound at most once per instance, however many times
 * onFinishInflate() runs.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderNewItem_ extends com.telrazo.dd.item.MyOrderNewItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate() call so later calls skip inflation and rebinding, which
     * would otherwise add a second copy of the layout.
     */
    private boolean alreadyInflated_;
    /**
     * Per-instance notifier; init_() registers this object on it, and onFinishInflate() fires it
     * once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyOrderNewItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * Preferred factory: a plain constructor call would leave the layout uninflated and every view
     * field unset until onFinishInflate() runs.
     */
    public static MyOrderNewItem build(Context context)
    {
        MyOrderNewItem_ instance = new MyOrderNewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_()
    {
        // registerOnViewChangedListener is static and attaches to whichever notifier is current,
        // so this instance's notifier is swapped in, used and then swapped back so other objects
        // under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_order_item_new, this);
            // Runs only after inflate(), so findViewById in onViewChanged() can see the new
            // children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every invocation, including the ones where inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // findViewById returns null for an id absent from the layout, so any of these fields can
        // end up null; only the three views given listeners below are null-checked.
        tonText = (TextView)hasViews.findViewById(R.id.ton);
        // This id comes from the com.telrazo.push R class, not from the app's own R.
        carNumberText = (TextView)hasViews.findViewById(com.telrazo.push.R.id.carNumber);
        taskImage = (ImageView)hasViews.findViewById(R.id.taskImage);
        time = (TextView)hasViews.findViewById(R.id.time);
        stateText = (TextView)hasViews.findViewById(R.id.state);
        orderNumberText = (TextView)hasViews.findViewById(R.id.orderNumber);
        yunJiaText = (TextView)hasViews.findViewById(R.id.yunJiaTV);
        leftLayout = (RelativeLayout)hasViews.findViewById(R.id.leftLayout);
        goodsText = (TextView)hasViews.findViewById(R.id.goods);
        info = (TextView)hasViews.findViewById(R.id.info);
        selectImage = (ImageView)hasViews.findViewById(R.id.selectImage);
        imageLayout = (LinearLayout)hasViews.findViewById(R.id.imageLayout);
        stateBtn = (TextView)hasViews.findViewById(R.id.stateText);
        nameText = (TextView)hasViews.findViewById(R.id.name);
        goodsLayout = (LinearLayout)hasViews.findViewById(R.id.goodsLayout);
        oilImage = (ImageView)hasViews.findViewById(R.id.oilImage);
        dianRongImage = (ImageView)hasViews.findViewById(R.id.dianRongImage);
        route = (TextView)hasViews.findViewById(R.id.route);
        createTimeText = (TextView)hasViews.findViewById(R.id.createTime);
        etcImage = (ImageView)hasViews.findViewById(R.id.etcImage);
        wangShangImage = (ImageView)hasViews.findViewById(R.id.wangShangImage);
        View view = hasViews.findViewById(R.id.headLayout);
        // A click anywhere on the header layout goes to the superclass detail() method.
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    detail();
                }

            });
        // stateBtn is the view with id stateText, while stateText below is the view with id state;
        // the two ids are crossed relative to the field names.
        if(stateBtn != null)
            stateBtn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    stateButtom();
                }

            });
        if(stateText != null)
            stateText.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    state();
                }

            });
    }
}
