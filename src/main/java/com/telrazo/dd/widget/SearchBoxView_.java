/*
 * Makes a SearchBoxView that inflates the address_search_box layout into itself, binds its list,
 * frame and text field, and makes tv_cancel and rl_root call dismissPop. The constructors call
 * init_, which registers this view with its own notifier. onFinishInflate then inflates the layout
 * and fires that notifier, which leads to onViewChanged binding the fields and calling afterView.
 * The build factories call onFinishInflate themselves for views created in code.
 */
package com.telrazo.dd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchBoxView_
    extends SearchBoxView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and bind only once, even when build has already called it and
     * the framework calls it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchBoxView_(Context context) {
        super(context);
        init_();
    }

    public SearchBoxView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate, so build calls it here before
     * returning.
     */
    public static SearchBoxView build(Context context) {
        SearchBoxView_ instance = new SearchBoxView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before notifyViewChanged, because onViewChanged looks up child
            // ids inside this view.
            inflate(getContext(), R.layout.address_search_box, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration attaches to whichever notifier is current, so this view's
        // notifier is swapped in only for that call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SearchBoxView build(Context context, AttributeSet attrs) {
        SearchBoxView_ instance = new SearchBoxView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvResult = ((ListView) hasViews.findViewById(R.id.lv_result));
        fl = ((FrameLayout) hasViews.findViewById(R.id.fl));
        etKeyWords = ((EditText) hasViews.findViewById(R.id.et_key_words));
        View view = hasViews.findViewById(R.id.tv_cancel);
        // Each of tv_cancel and rl_root gets the click only when it exists in the layout.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchBoxView_.this.dismissPop();
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.rl_root);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchBoxView_.this.dismissPop();
                }

            }
            );
        }
        // afterView runs only after the three fields and both click listeners are set.
        afterView();
    }

}
