/*
 * Binds the views and click handlers declared by annotations on SearchByOtherConditionFrg, then
 * runs its afterView. onCreate installs this fragment's own notifier while init_ registers the
 * fragment as a listener on it. onViewCreated then fires the notifier, which calls onViewChanged.
 * That method looks up every view into the base fields, attaches the click listeners and finally
 * calls afterView. findViewById searches only the kept content view.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.pop.ChoiceConfigSinglePop;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchByOtherConditionFrg_ extends SearchByOtherConditionFrg
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the notifier in for the duration of init_ and then restores the previous one. This
        // ensures the registration in init_ lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout is inflated only when
        // that is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_other_condition_search_source, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super, so lookups during teardown return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so the base class finishes its own setup before binding
        // starts.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder that creates this subclass with fragment arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // sourceTypeTV and sourceType both read R.id.sourceType, so they refer to the same view.
        sourceTypeLayout = ((RelativeLayout) hasViews.findViewById(R.id.sourceTypeLayout));
        cheliangdunweiTV = ((TextView) hasViews.findViewById(R.id.cheliangdunwei));
        teshugongnengTV = ((TextView) hasViews.findViewById(R.id.teshugongneng));
        sourceTypeTV = ((TextView) hasViews.findViewById(R.id.sourceType));
        huoxiangjiegouTV = ((TextView) hasViews.findViewById(R.id.huoxiangjiegou));
        sourceType = ((TextView) hasViews.findViewById(R.id.sourceType));
        haopaiyanseTV = ((TextView) hasViews.findViewById(R.id.haopaiyanse));
        teshugongnengLayout = ((RelativeLayout) hasViews.findViewById(R.id.teshugongnengLayout));
        chechangLayout = ((RelativeLayout) hasViews.findViewById(R.id.chechangLayout));
        cheliangpinpaiTV = ((TextView) hasViews.findViewById(R.id.cheliangpinpai));
        dunweiLayout = ((RelativeLayout) hasViews.findViewById(R.id.dunweiLayout));
        chechangTV = ((TextView) hasViews.findViewById(R.id.chechang));
        carType = ((TextView) hasViews.findViewById(R.id.carType));
        huoxiangjiegouLayout = ((RelativeLayout) hasViews.findViewById(R.id.huoxiangjiegouLayout));
        haopaiyanseLayout = ((RelativeLayout) hasViews.findViewById(R.id.haopaiyanseLayout));
        pinpaiLayout = ((RelativeLayout) hasViews.findViewById(R.id.pinpaiLayout));
        // Each listener is attached only when the view was found. A layout without a row leaves
        // that handler unwired instead of failing.
        if (teshugongnengLayout != null) {
            teshugongnengLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchByOtherConditionFrg_.this.teshugongneng();
                }
            });
        }
        if (sourceTypeLayout != null) {
            sourceTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchByOtherConditionFrg_.this.sourceTypeLayout();
                }
            });
        }
        if (haopaiyanseLayout != null) {
            haopaiyanseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchByOtherConditionFrg_.this.yanse();
                }
            });
        }
        if (huoxiangjiegouLayout != null) {
            huoxiangjiegouLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchByOtherConditionFrg_.this.jiegou();
                }
            });
        }
        if (dunweiLayout != null) {
            dunweiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchByOtherConditionFrg_.this.dunwei();
                }
            });
        }
        if (pinpaiLayout != null) {
            pinpaiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchByOtherConditionFrg_.this.pinpai();
                }
            });
        }
        {
            // The search button is not kept in a field, so it is looked up and wired locally.
            View view = hasViews.findViewById(R.id.searchTV);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchByOtherConditionFrg_.this.search();
                    }
                });
            }
        }
        if (chechangLayout != null) {
            chechangLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchByOtherConditionFrg_.this.chechang();
                }
            });
        }
        // Called last so every field is bound before afterView uses the layouts and labels.
        afterView();
    }

    @Override
    @Subscribe
    public void changeGoodsType(ChoiceConfigSinglePop.HidePopEvent event) {
        super.changeGoodsType(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SearchByOtherConditionFrg> {


        @Override
        public SearchByOtherConditionFrg build() {
            SearchByOtherConditionFrg_ fragment_ = new SearchByOtherConditionFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
