/*
 * Subclass returned by RechargeFrg1.build and by the nested builder. It inflates frg_recharge1,
 * looks up each view field by id, attaches click listeners that call the RechargeFrg1 handlers,
 * and then calls afterView. onCreate registers this fragment as a listener on its own notifier,
 * and onViewCreated fires that notifier, which runs onViewChanged once the view exists. The root
 * view is held in contentView_ from onCreateView until onDestroyView, and findViewById searches
 * only inside it.
 */
package com.telrazo.dd.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.BottomListDialog;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RechargeFrg1_
    extends RechargeFrg1
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this fragment only; init_ registers the fragment here rather than on whichever
     * notifier was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view, set in onCreateView and null before that and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on the current notifier, so this fragment's notifier is swapped in
        // around that call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the base class if it supplies one. Otherwise it inflates the layout
        // without attaching it to the container, as Fragment.onCreateView requires.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_recharge1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the old view tree is no longer referenced and findViewById
        // returns null from this point on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by now, so the lookups in onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RechargeFrg1_.FragmentBuilder_ builder() {
        return new RechargeFrg1_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every view field by id, then attaches click listeners only to views that were
        // found, so a missing id leaves that handler unattached instead of failing.
        rlWxpay = ((RelativeLayout) hasViews.findViewById(R.id.rlWxpay));
        rlAlipay = ((RelativeLayout) hasViews.findViewById(R.id.rlAlipay));
        tvMoney2000 = ((TextView) hasViews.findViewById(R.id.tvMoney2000));
        tvMoney200 = ((TextView) hasViews.findViewById(R.id.tvMoney200));
        ivCheck2 = ((ImageView) hasViews.findViewById(R.id.ivCheck2));
        tvMoney1000 = ((TextView) hasViews.findViewById(R.id.tvMoney1000));
        tvMoney5000 = ((TextView) hasViews.findViewById(R.id.tvMoney5000));
        tvMoneyOther = ((TextView) hasViews.findViewById(R.id.tvMoneyOther));
        ivCheck3 = ((ImageView) hasViews.findViewById(R.id.ivCheck3));
        rlUnionpay = ((RelativeLayout) hasViews.findViewById(R.id.rlUnionpay));
        tvMoney500 = ((TextView) hasViews.findViewById(R.id.tvMoney500));
        tvPay = ((TextView) hasViews.findViewById(R.id.tvPay));
        ivCheck1 = ((ImageView) hasViews.findViewById(R.id.ivCheck1));
        if (tvMoney200 != null) {
            tvMoney200 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.select200();
                }

            }
            );
        }
        if (rlUnionpay!= null) {
            rlUnionpay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.selectUnionpay();
                }

            }
            );
        }
        if (tvMoneyOther!= null) {
            tvMoneyOther.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.selectOther();
                }

            }
            );
        }
        if (tvPay!= null) {
            tvPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.submitPay();
                }

            }
            );
        }
        if (tvMoney2000 != null) {
            tvMoney2000 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.select2000();
                }

            }
            );
        }
        if (rlWxpay!= null) {
            rlWxpay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.selectWxpay();
                }

            }
            );
        }
        if (tvMoney500 != null) {
            tvMoney500 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.select500();
                }

            }
            );
        }
        if (tvMoney5000 != null) {
            tvMoney5000 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.select5000();
                }

            }
            );
        }
        if (tvMoney1000 != null) {
            tvMoney1000 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.select1000();
                }

            }
            );
        }
        if (rlAlipay!= null) {
            rlAlipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                        RechargeFrg1_.this.selectAlipay();
                }

            }
            );
        }
        // Must stay after the bindings, because afterView builds its arrays from these fields and
        // selects the defaults through them.
        afterView();
    }

    @Override
    @Subscribe
    public void receiveBankCard(BottomListDialog.ItemEvent event) {
        super.receiveBankCard(event);
    }

    /**
     * Arguments collected in args are set on a new RechargeFrg1_ when build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<RechargeFrg1_.FragmentBuilder_, RechargeFrg1>
    {


        @Override
        public RechargeFrg1 build() {
            RechargeFrg1_ fragment_ = new RechargeFrg1_();
            // Arguments are set at creation, before the fragment can be added to a manager, which
            // is when setArguments is still allowed.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
