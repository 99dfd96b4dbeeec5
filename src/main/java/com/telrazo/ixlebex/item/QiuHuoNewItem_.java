/*
 * Subclass that inflates the row layout into itself, assigns each view field by id and wires the
 * delete click before calling afterView. The constructor registers this instance with its own
 * notifier. Then build, or the framework, calls onFinishInflate, which inflates once and fires
 * that notifier so that onViewChanged runs.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QiuHuoNewItem_ extends QiuHuoNewItem    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QiuHuoNewItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view created in code, not inflated from XML, never
     * receives that callback from the framework.
     */
    public static QiuHuoNewItem build(Context context) {
        QiuHuoNewItem_ instance = new QiuHuoNewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once even if onFinishInflate is called again, which
        // would otherwise add a second copy of the layout.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_qiu_huo_new, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call attaches to whichever notifier is current. This instance's
        // notifier is swapped in for that call, and the previous one is restored afterwards so
        // other views' registration is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        startText = ((TextView) hasViews.findViewById(R.id.startText));
        deleteImage = ((TextView) hasViews.findViewById(R.id.deleteImage));
        endText = ((TextView) hasViews.findViewById(R.id.endText));
        switchView = ((SwitchButton) hasViews.findViewById(R.id.switch2));
        parentLayout = ((RelativeLayout) hasViews.findViewById(R.id.parentLayout));
        arrowImage = ((ImageView) hasViews.findViewById(R.id.jiantou));
        if (deleteImage != null) {
            deleteImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDeleteImage();
                }
            });
        }
        // Runs last so that switchView is already assigned when afterView sets its listener.
        afterView();
    }

}
