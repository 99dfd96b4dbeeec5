/*
 * Builds a list-row view by inflating the item_my_source_expand_child layout into itself and
 * copying sixteen child views into fields inherited from MySourceExpandListChildItem. The
 * constructor registers the instance with its own OnViewChangedNotifier. build then triggers
 * onFinishInflate, which inflates the layout, fires that notifier, and so runs onViewChanged to
 * bind the fields and call afterView. Until onFinishInflate has run, every bound field stays null.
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

public final class MySourceExpandListChildItem_ extends MySourceExpandListChildItem
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards inflation so that a second onFinishInflate call neither adds the layout's children
     * again nor rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    public MySourceExpandListChildItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Callers should use this rather than the constructor alone, because the constructor leaves
     * every view field null until onFinishInflate runs.
     */
    public static MySourceExpandListChildItem build(Context context) {
        MySourceExpandListChildItem_ instance = new MySourceExpandListChildItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_source_expand_child, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only for the registration call and then restored, so
        // this listener lands on this instance's notifier rather than on whichever one was active
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        qiangText = (ImageView) hasViews.findViewById(R.id.qiang);
        imgRL = (RelativeLayout) hasViews.findViewById(R.id.imgRL);
        baoText = (ImageView) hasViews.findViewById(R.id.bao);
        you = (ImageView) hasViews.findViewById(R.id.you);
        payImage = (ImageView) hasViews.findViewById(R.id.pay);
        route = (TextView) hasViews.findViewById(R.id.route);
        contentLL = (LinearLayout) hasViews.findViewById(R.id.contentLL);
        huiText = (ImageView) hasViews.findViewById(R.id.hui);
        tip2 = (TextView) hasViews.findViewById(R.id.tip2);
        zhuanIMG = (ImageView) hasViews.findViewById(R.id.zhuan);
        gongTV = (TextView) hasViews.findViewById(R.id.gongTV);
        closeIMG = (ImageView) hasViews.findViewById(R.id.closeIMG);
        info = (TextView) hasViews.findViewById(R.id.info);
        yueduTV = (TextView) hasViews.findViewById(R.id.yueduTV);
        time = (TextView) hasViews.findViewById(R.id.time);
        checkB = (CheckBox) hasViews.findViewById(R.id.checkb);
        afterView();
    }
}
