/*
 * Subclass of FilterConditionPop that inflates the pop_filter_condition layout into itself, binds
 * lv to the list with id lv_filter_condition and then calls afterView. Each constructor registers
 * this object with its own OnViewChangedNotifier. onFinishInflate inflates the layout once and
 * fires that notifier, which calls onViewChanged to do the binding. The build factories call
 * onFinishInflate themselves, so a view created in code has its children and lv set before it is
 * returned.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterConditionPop_<T extends FilterConditionPop.FilterConditionInterf> extends FilterConditionPop<T>
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterConditionPop_(Context context)
    {
        super(context);
        init_();
    }

    public FilterConditionPop_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public static <T extends FilterConditionPop.FilterConditionInterf> FilterConditionPop<T> build(Context context, AttributeSet attrs)
    {
        FilterConditionPop_<T> filtercondition = new FilterConditionPop_<T>(context, attrs);
        filtercondition.onFinishInflate();
        return filtercondition;
    }

    public static <T extends FilterConditionPop.FilterConditionInterf> FilterConditionPop<T> build(Context context)
    {
        FilterConditionPop_<T> filtercondition = new FilterConditionPop_<T>(context);
        filtercondition.onFinishInflate();
        return filtercondition;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), com.telrazo.ixlebex.dd.R.layout.pop_filter_condition, this);
            // Runs onViewChanged on this object, because init_ registered it with this notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Makes this instance's notifier the current static one only while the listener is
        // registered, then restores the previous notifier so views built at the same time stay
        // bound to their own.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // lv has to be assigned here, before afterView runs on the next line.
        lv = (ListView)hasviews.findViewById(com.telrazo.ixlebex.dd.R.id.lv_filter_condition);
        afterView();
    }
}
