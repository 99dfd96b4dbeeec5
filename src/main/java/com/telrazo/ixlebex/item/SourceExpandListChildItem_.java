/*
 * Subclass that inflates the child-row layout into itself, assigns each view field by id and then
 * calls afterView. Its constructor registers the instance with a private notifier.
 * onFinishInflate, called by build or by the framework, inflates once and fires that notifier, so
 * onViewChanged runs and the fields are ready before any update.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourceExpandListChildItem_ extends SourceExpandListChildItem    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SourceExpandListChildItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from the framework, so build calls it to
     * trigger inflation and field binding.
     */
    public static SourceExpandListChildItem build(Context context) {
        SourceExpandListChildItem_ instance = new SourceExpandListChildItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating twice, which would nest a second copy of the layout inside this
        // view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_source_expand_child, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call targets whichever notifier is current. This one is swapped in
        // for the call, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        baoText = ((ImageView) hasViews.findViewById(R.id.bao));
        time2TV = ((TextView) hasViews.findViewById(R.id.time2));
        info = ((TextView) hasViews.findViewById(R.id.info));
        newTipView = hasViews.findViewById(R.id.new_tip);
        huiText = ((ImageView) hasViews.findViewById(R.id.hui));
        qiangText = ((ImageView) hasViews.findViewById(R.id.qiang));
        orderLayout = ((RelativeLayout) hasViews.findViewById(R.id.orderLayout));
        gonsiRL = ((RelativeLayout) hasViews.findViewById(R.id.gonsiRL));
        searchVIMG = ((ImageView) hasViews.findViewById(R.id.searchVIMG));
        lineText = ((TextView) hasViews.findViewById(R.id.line));
        typeName = ((TextView) hasViews.findViewById(R.id.typeName));
        payImage = ((ImageView) hasViews.findViewById(R.id.pay));
        route = ((TextView) hasViews.findViewById(R.id.route));
        time = ((TextView) hasViews.findViewById(R.id.time));
        groupName = ((TextView) hasViews.findViewById(R.id.groupName));
        // Runs only after every field is assigned, so afterView can use any of them.
        afterView();
    }

}
