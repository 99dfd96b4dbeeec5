/*
 * Binds the views and click handlers of StockFreightNodesNewFrg through the AndroidAnnotations
 * notifier, then runs its afterView. onCreate registers this fragment with its own notifier, and
 * onCreateView inflates and keeps the content view. onViewCreated then fires the notifier, which
 * calls onViewChanged. That method looks up every view field, attaches the three row click
 * listeners and finally calls afterView. Because this runs on each view creation, the parent's
 * state is rebuilt whenever its view is recreated.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockFreightNodesNewFrg_
    extends StockFreightNodesNewFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this instance; onCreate makes it the current notifier only while init_ registers
     * the listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in and then restored, so the registration in
        // init_ lands on this fragment's notifier and does not stay active for other components
        // created afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null until onCreateView has stored a view, and again after onDestroyView.
     */
    public View findViewById(int id) {
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority, and the layout is inflated only when the
        // parent returns null. attachToRoot is false because the framework attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_stock_freigth_nodes_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so findViewById stops returning views from the
        // destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's onViewCreated, so fields are bound and afterView
        // runs only once the view belongs to the fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The FragmentBuilder_ is a Builder which uses FragmentArgs to build a Fragment.
     * 
     */
    @SuppressWarnings("deprecation")
    public static StockFreightNodesNewFrg_ .FragmentBuilder_ builder() {
        return new StockFreightNodesNewFrg_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above, so an id missing from the layout leaves its
        // field null rather than throwing.
        zhankaiImage3 = ((ImageView) hasViews.findViewById(R.id.zhankaiImage3));
        etcLayout = ((RelativeLayout) hasViews.findViewById(R.id.etcLayout));
        oilDetailLayout = ((LinearLayout) hasViews.findViewById(R.id.oilDetailLayout));
        normalPayLayout = ((LinearLayout) hasViews.findViewById(R.id.normalPayLayout));
        zhankaiImage2 = ((ImageView) hasViews.findViewById(R.id.zhankaiImage2));
        etcLineText = ((TextView) hasViews.findViewById(R.id.etcLineText));
        zhankaiImage1 = ((ImageView) hasViews.findViewById(R.id.zhankaiImage1));
        oilText = ((TextView) hasViews.findViewById(R.id.oilText));
        rlAutoCheck = ((RelativeLayout) hasViews.findViewById(R.id.rl_auto_check));
        cashLineText = ((TextView) hasViews.findViewById(R.id.cashLineText));
        etcText = ((TextView) hasViews.findViewById(R.id.etcText));
        oilLayout = ((RelativeLayout) hasViews.findViewById(R.id.oilLayout));
        cashDetailLayout = ((LinearLayout) hasViews.findViewById(R.id.cashDetailLayout));
        cashText = ((TextView) hasViews.findViewById(R.id.cashText));
        oilLineText = ((TextView) hasViews.findViewById(R.id.oilLineText));
        tvAutoCheck = ((TextView) hasViews.findViewById(R.id.tv_auto_check));
        cashLayout = ((RelativeLayout) hasViews.findViewById(R.id.cashLayout));
        accountPeriodDayText = ((TextView) hasViews.findViewById(R.id.accountPeriodDayText));
        etcDetailLayout = ((LinearLayout) hasViews.findViewById(R.id.etcDetailLayout));
        {
            // A listener is attached only when the id is found, and each one forwards to the
            // matching toggle method in the parent.
            View view = hasViews.findViewById(R.id.etcLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StockFreightNodesNewFrg_.this.etcLayout();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.cashLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StockFreightNodesNewFrg_.this.cashLayout();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.oilLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StockFreightNodesNewFrg_.this.oilLayout();
                    }

                }
                );
            }
        }
        // Called last, so setData inside afterView finds every view field already bound.
        this.afterView();
    }

    /**
     * Builds the fragment with the builder's args bundle, unlike the parent's no-argument build,
     * which sets none.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<StockFreightNodesNewFrg_.FragmentBuilder_, StockFreightNodesNewFrg>
    {


        @Override
        public StockFreightNodesNewFrg build() {
            StockFreightNodesNewFrg_ fragment_ = new StockFreightNodesNewFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
