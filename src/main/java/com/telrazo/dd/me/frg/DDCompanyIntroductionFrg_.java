/*
 * Connects DDCompanyIntroductionFrg to its layout. During onCreate it registers itself with a
 * notifier that only this instance uses. After the view is created it looks up every @ViewById
 * field, attaches click listeners that call the @Click methods, and then calls afterView. When the
 * parent returns no view it inflates the layout itself, and FragmentBuilder_ creates instances
 * with arguments.
 */
package com.telrazo.dd.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDCompanyIntroductionFrg_ extends DDCompanyIntroductionFrg
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    /**
     * Notifier private to this instance; the listener registered during onCreate is collected
     * here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers with it, then restores the previous
        // one after super.onCreate so the registration stays with this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of throwing.
        return ((contentView_==null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container; the fragment manager attaches the
            // returned view.
            contentView_ = inflater.inflate(R.layout.dd_frg_company_introduction, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so findViewById stops returning views from the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated, so the fields are still null in any code super
        // runs there.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        introductionText = ((TextView) hasViews.findViewById(R.id.introduction));
        businessLayout = ((RelativeLayout) hasViews.findViewById(R.id.businessLayout));
        addressText = ((TextView) hasViews.findViewById(R.id.address));
        rightArrow1 = ((ImageView) hasViews.findViewById(R.id.rightArrow1));
        rightArrow13 = ((ImageView) hasViews.findViewById(R.id.rightArrow13));
        businessText = ((TextView) hasViews.findViewById(R.id.business));
        yewuchengshiTV = ((TextView) hasViews.findViewById(R.id.yewuchengshiTV));
        addressLayout = ((RelativeLayout) hasViews.findViewById(R.id.addressLayout));
        yewu_chengshi_RL = ((RelativeLayout) hasViews.findViewById(R.id.yewu_chengshi_RL));
        introductionLayout = ((RelativeLayout) hasViews.findViewById(R.id.introductionLayout));
        rightArrow2 = ((ImageView) hasViews.findViewById(R.id.rightArrow2));
        rightArrow3 = ((ImageView) hasViews.findViewById(R.id.rightArrow3));
        // Each listener is attached only when its view exists in the layout; a missing id leaves
        // that click without a handler.
        if (introductionLayout != null) {
            introductionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DDCompanyIntroductionFrg_.this.reviseIntroduction();
                }
            });
        }
        if (yewu_chengshi_RL != null) {
            yewu_chengshi_RL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DDCompanyIntroductionFrg_.this.yewuchengshi();
                }
            });
        }
        // addressLayout2 has no field, so it is looked up only to attach myAddress.
        View view = hasViews.findViewById(R.id.addressLayout2);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DDCompanyIntroductionFrg_.this.myAddress();
                }
            });
        }
        if (addressLayout != null) {
            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DDCompanyIntroductionFrg_.this.reviseAddress();
                }
            });
        }
        if (businessLayout != null) {
            businessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DDCompanyIntroductionFrg_.this.reviseBusiness();
                }
            });
        }
        // Called last, once every field is bound, because afterView and writeData use those views.
        afterView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DDCompanyIntroductionFrg> {

        @Override
        public DDCompanyIntroductionFrg build() {
            DDCompanyIntroductionFrg_ fragment_ = new DDCompanyIntroductionFrg_();
            // Unlike the parent's build(), which constructs an instance with no arguments, this
            // path passes the builder's args.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
