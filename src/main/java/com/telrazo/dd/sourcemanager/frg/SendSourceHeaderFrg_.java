/*
 * Binds the annotated fragment to its layout at runtime. onCreate registers this instance as a
 * listener while its own notifier is installed, and onCreateView inflates the layout when the
 * parent class supplies no view. onViewCreated then fires the notifier, which calls onViewChanged
 * to bind the fields, fill tvStates, attach click handlers and finally run afterView. findViewById
 * searches the inflated view until onDestroyView clears it.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendSourceHeaderFrg_ extends SendSourceHeaderFrg implements
        HasViews, OnViewChangedListener {

    private View contentView_;

    /**
     * Holds the listener registered in init_, and each fragment instance has its own.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier makes the registration in init_ land on it, and
        // restoring the previous notifier afterwards leaves other components' registrations
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container,
                savedInstanceState);
        // Inflates with attachToRoot false, since the fragment's view is returned and attached
        // outside this method.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_send_source_header,
                    container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Stops findViewById from reaching into a destroyed view hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Creates the list once per onCreate, and onViewChanged refills it each time the view is
        // created.
        tvStates = new ArrayList<TextView>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged below, once the content view exists and findViewById can resolve ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Emptying first stops a recreated view from adding the same targets twice.
        tvStates.clear();
        tvChosenAgencyCount = ((TextView) hasViews
                .findViewById(R.id.tv_chosen_agency_count));
        tvIsChosenAgency = ((TextView) hasViews
                .findViewById(R.id.tv_is_chosen_agency));
        tvIsChosenContact = ((TextView) hasViews
                .findViewById(R.id.tv_is_chosen_contact));
        llChooseContact = ((LinearLayout) hasViews
                .findViewById(R.id.ll_choose_contact));
        rlChooseAgency = ((RelativeLayout) hasViews
                .findViewById(R.id.rl_choose_agency));
        tvChosenPeopleCount = ((TextView) hasViews
                .findViewById(R.id.tv_chosen_people_count));
        tvIsPublic = ((TextView) hasViews.findViewById(R.id.tv_is_public));
        {
            // Each view is looked up and null-checked, so a missing id skips both the list entry
            // and the click handler. Targets are added in the order public, contact, agency.
            View view = hasViews.findViewById(R.id.tv_is_public);
            if (view != null) {
                tvStates.add((TextView) view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SendSourceHeaderFrg_.this.tooglePublicState(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_is_chosen_contact);
            if (view != null) {
                tvStates.add((TextView) view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SendSourceHeaderFrg_.this.toogleChosenContactState(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_is_chosen_agency);
            if (view != null) {
                tvStates.add((TextView) view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SendSourceHeaderFrg_.this.toogleChosenAgencyState(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_choose_contact);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SendSourceHeaderFrg_.this.chooseContact();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_choose_agency);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SendSourceHeaderFrg_.this.chooseAgency();
                    }
                });
            }
        }
        // Runs last so afterView sees every field already bound.
        afterView();
    }

    /**
     * build() attaches the arguments gathered in args; unlike the parent's static build method, it
     * does not set the two flags.
     */
    public static class FragmentBuilder_ extends
            FragmentBuilder<FragmentBuilder_, SendSourceHeaderFrg> {

        @Override
        public SendSourceHeaderFrg build() {
            SendSourceHeaderFrg_ fragment_ = new SendSourceHeaderFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
