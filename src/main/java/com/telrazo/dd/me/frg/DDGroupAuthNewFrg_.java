/*
 * Wraps DDGroupAuthNewFrg with its view setup. onCreate registers this fragment with its own
 * notifier. onCreateView inflates frg_group_auth_new unless the parent already returned a view.
 * onViewCreated then fires the notifier, so onViewChanged binds the widget fields, attaches the
 * click listeners and calls afterView. The root view is kept in contentView_, which findViewById
 * searches and onDestroyView clears. uploadFile is moved onto a background task, and
 * FragmentBuilder_ creates instances that carry an arguments bundle.
 */
package com.telrazo.dd.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.pop.PublishThemePop;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class DDGroupAuthNewFrg_
    extends DDGroupAuthNewFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view of the fragment; it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier that collects the listeners registered while onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration inside init_
        // attaches to it. The previous notifier is restored after super.onCreate, so the swap
        // lasts only for this creation step.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before the view exists, or after it is destroyed, lookups return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence. The layout is inflated only when the parent
        // returns null, with attachToRoot false so the container is not joined here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_group_auth_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared before super runs, so later findViewById calls return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, and onCreate has made that
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and triggers onViewChanged on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks the id, and the field is assigned either
        // way.
        hintLayout = ((LinearLayout) hasViews.findViewById(R.id.hintLayout));
        representPersonEdit = ((EditText) hasViews.findViewById(R.id.representPerson));
        idCardEdit = ((EditText) hasViews.findViewById(R.id.idCard));
        registerNumberEdit = ((EditText) hasViews.findViewById(R.id.registerNumber));
        otherInfoText = ((TextView) hasViews.findViewById(R.id.otherInfo));
        otherInfoLayout = ((FlowLayout) hasViews.findViewById(R.id.otherInfoLayout));
        stateContentText = ((TextView) hasViews.findViewById(R.id.stateContent));
        reasonText = ((TextView) hasViews.findViewById(R.id.reason));
        personLayout = ((FrameLayout) hasViews.findViewById(R.id.personLayout));
        stateImage = ((ImageView) hasViews.findViewById(R.id.stateImage));
        yingYeZhiZhaoLayout = ((FrameLayout) hasViews.findViewById(R.id.yingYeZhiZhaoLayout));
        buttomLayout = ((LinearLayout) hasViews.findViewById(R.id.buttomLayout));
        cmyNameEdit = ((EditText) hasViews.findViewById(R.id.cmyName));
        personLayout2 = ((FrameLayout) hasViews.findViewById(R.id.personLayout2));
        // A listener is attached only when the view was found. A click forwards the view to the
        // parent method of the same name.
        if (personLayout2!= null) {
            personLayout2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDGroupAuthNewFrg_.this.personLayout2(view);
                }

            });
        }
        if (personLayout!= null) {
            personLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDGroupAuthNewFrg_.this.personLayout(view);
                }

            });
        }
        if (yingYeZhiZhaoLayout!= null) {
            yingYeZhiZhaoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDGroupAuthNewFrg_.this.yingYeZhiZhaoLayout(view);
                }

            });
        }
        // The submit view is not kept in a field, and its click calls submit() with no arguments.
        View view_submit = hasViews.findViewById(R.id.submit);
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDGroupAuthNewFrg_.this.submit();
                }

            });
        }
        // Runs last, once every field and listener is in place.
        afterView();
    }

    @Subscribe
    @Override
    public void popEvent(PublishThemePop.PopOprateEvent opEvent) {
        super.popEvent(opEvent);
    }

    @Subscribe
    @Override
    public void titleBtn(TitleFragment.TitleButton btn) {
        super.titleBtn(btn);
    }

    @Override
    public void uploadFile(final String fileLocalPath, final int photoTag, final int photoNo) {
        // The parent's upload runs on a background task with zero delay, and this call returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DDGroupAuthNewFrg_.super.uploadFile(fileLocalPath, photoTag, photoNo);
                } catch (Throwable e) {
                    // Any Throwable, errors included, is passed to the default uncaught handler
                    // along with the worker thread, instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DDGroupAuthNewFrg>
    {


        @Override
        public DDGroupAuthNewFrg build() {
            // Creates this subclass rather than the base class, so view binding takes place, and
            // attaches the arguments the builder has gathered.
            DDGroupAuthNewFrg_ fragment_ = new DDGroupAuthNewFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
