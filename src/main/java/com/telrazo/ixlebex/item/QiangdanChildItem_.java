/*
 * Completes QiangdanChildItem by inflating item_qiangdan_child into the instance and binding its
 * seven view fields. The constructor registers the instance on its own OnViewChangedNotifier.
 * build then calls onFinishInflate, which inflates only on the first call and fires that notifier,
 * so onViewChanged binds the fields and calls afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QiangdanChildItem_ extends QiangdanChildItem
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Ensures inflation happens once even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    public QiangdanChildItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The returned view already has its fields bound, so update can be called on it at once.
     */
    public static QiangdanChildItem build(Context context) {
        QiangdanChildItem_ instance = new QiangdanChildItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_qiangdan_child, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the static notifier around the registration ties this listener to this
        // instance's notifier, then puts the previous one back for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        auth = (ImageView) hasViews.findViewById(R.id.auth);
        dingdanjine = (TextView) hasViews.findViewById(R.id.dingdanjine);
        chexing = (TextView) hasViews.findViewById(R.id.chexing);
        dingdanzhuangtai = (TextView) hasViews.findViewById(R.id.dingdanzhuangtai);
        touxiang = (RoundedNetWorkImageView) hasViews.findViewById(R.id.touxiang);
        accept = (TextView) hasViews.findViewById(R.id.accept);
        qiangdanname = (TextView) hasViews.findViewById(R.id.qiangdanname);
        afterView();
    }
}
