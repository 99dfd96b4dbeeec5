/*
 * Subclass of GroupListItem that inflates item_group_item into itself, copies its child views by
 * id into the inherited fields, wires the logo click to goToDetail and then calls afterView. The
 * constructor registers the instance as a listener on its own notifier. onFinishInflate inflates
 * the layout and fires that notifier, which runs onViewChanged. The view fields stay null until
 * onFinishInflate has run once.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupListItem_
        extends GroupListItem
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so any later call skips inflating and binding again and
     * only reaches super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupListItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Runs onFinishInflate right away, so the returned view already has its layout and fields
     * bound.
     */
    public static GroupListItem build(Context context) {
        GroupListItem_ instance = new GroupListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;

            inflate(getContext(), R.layout.item_group_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);

        }
        super.onFinishInflate();
    }

    private void init_() {
        // The register call is static and acts on the current notifier, so this instance's
        // notifier is swapped in only for that call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        notReciveMsgImage = ((ImageView) hasViews.findViewById(R.id.notReciveMsg));
        checkB = ((CheckBox) hasViews.findViewById(R.id.checkb));
        logoImageView = ((ImageView) hasViews.findViewById(R.id.logo));
        groupNameText = ((TextView) hasViews.findViewById(R.id.groupName));
        timeText = ((TextView) hasViews.findViewById(R.id.time));
        authImage = ((ImageView) hasViews.findViewById(R.id.auth));
        countText = ((TextView) hasViews.findViewById(R.id.count));
        statuText = ((TextView) hasViews.findViewById(R.id.status));
        infoText = ((TextView) hasViews.findViewById(R.id.info));
        // findViewById gives null when the layout has no view with that id, and then no click
        // handler is attached.
        if (logoImageView != null) {
            logoImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupListItem_.this.goToDetail();
                }
            });
        }
        // Called last, after every field has been assigned, so afterView can read them.
        afterView();
    }

}
