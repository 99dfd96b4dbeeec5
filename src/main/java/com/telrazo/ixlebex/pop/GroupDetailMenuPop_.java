/*
 * Subclass that gives GroupDetailMenuPop its views: it inflates the layout into itself, fills the
 * view fields, wires the three row clicks to the parent's handlers and then calls afterView. build
 * is the entry point and starts this by calling onFinishInflate itself.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupDetailMenuPop_
        extends GroupDetailMenuPop
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so any later onFinishInflate call does not add the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupDetailMenuPop_(Context context) {
        super(context);
        init_();
    }

    public static GroupDetailMenuPop build(Context context) {
        GroupDetailMenuPop_ instance = new GroupDetailMenuPop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_group_detail_menu, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in as the static current one just long enough to register,
        // then restores the previous one, so other views' notifiers are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Binds the fields by id, attaches click listeners only to rows that were found, and calls
     * afterView last so it sees the bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        complainLayout = ((LinearLayout) hasViews.findViewById(R.id.complainLayout));
        lineText2 = ((TextView) hasViews.findViewById(R.id.line2));
        commentLayout = ((LinearLayout) hasViews.findViewById(R.id.commentLayout));
        clearLayout = ((LinearLayout) hasViews.findViewById(R.id.clearLayout));
        lineText = ((TextView) hasViews.findViewById(R.id.line));
        if (commentLayout != null) {
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailMenuPop_.this.comment();
                }
            });
        }
        if (clearLayout != null) {
            clearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailMenuPop_.this.clear();
                }
            });
        }
        if (complainLayout != null) {
            complainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailMenuPop_.this.complainLayout();
                }
            });
        }

        afterView();
    }

}
