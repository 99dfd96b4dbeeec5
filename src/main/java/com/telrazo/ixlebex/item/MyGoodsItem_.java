/*
 * Subclass of MyGoodsItem that inflates item_my_goods into itself, copies the child views by id
 * into the inherited fields and then calls afterView. The constructor attaches the instance to its
 * own notifier. onFinishInflate inflates the layout and fires that notifier, so onViewChanged
 * runs. Until then every view field is null.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyGoodsItem_
        extends MyGoodsItem
        implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation and binding happen only once, however often onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyGoodsItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Finishes inflation before returning, so update can be called on the result straight away.
     */
    public static MyGoodsItem build(Context context) {
        MyGoodsItem_ instance = new MyGoodsItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;

            inflate(getContext(), R.layout.item_my_goods, this);
            onViewChangedNotifier_.notifyViewChanged(this);

        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call acts on whichever notifier is current, so this one is swapped
        // in for the call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentlayout = ((LinearLayout) hasViews.findViewById(R.id.contentLayout));
        info = ((TextView) hasViews.findViewById(R.id.info));
        goodsStateImage = ((ImageView) hasViews.findViewById(R.id.goodsStateImage));
        groupName = ((TextView) hasViews.findViewById(R.id.groupName));
        gonsiRL = ((RelativeLayout) hasViews.findViewById(R.id.gonsiRL));
        time2TV = ((TextView) hasViews.findViewById(R.id.time2));
        reasonStateText = ((TextView) hasViews.findViewById(R.id.reasonState));
        checkLayout = ((RelativeLayout) hasViews.findViewById(R.id.imgRL));
        route = ((TextView) hasViews.findViewById(R.id.route));
        checkBox = ((CheckBox) hasViews.findViewById(R.id.checkb));
        time = ((TextView) hasViews.findViewById(R.id.time));
        // Runs after all fields are set, so afterView can use them.
        afterView();
    }

}
