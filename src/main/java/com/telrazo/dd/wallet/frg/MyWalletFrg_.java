/*
 * Subclass of MyWalletFrg that does the view work its annotations declare. onCreate registers the
 * instance with its own OnViewChangedNotifier, and onCreateView inflates frg_my_wallet when the
 * superclass returns no view. onViewCreated then fires that notifier, which runs onViewChanged to
 * look up every annotated field, attach click listeners to the matching handlers, and finally call
 * afterView. findViewById searches only the inflated content view.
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
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyWalletFrg_
        extends MyWalletFrg
        implements HasViews, OnViewChangedListener {


    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ lands on
        // onViewChangedNotifier_, then restores the previous notifier after creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise the layout is inflated without attaching,
        // leaving attachment to the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_my_wallet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super so lookups stop returning views from the destroyed
        // hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the base onViewCreated, so field binding, listeners and afterView
        // follow any base setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and the null checks below then skip
        // its listener.
        rlRecharge = ((RelativeLayout) hasViews.findViewById(R.id.rlRecharge));
        rlTixian = ((RelativeLayout) hasViews.findViewById(R.id.rlTixian));
        line = ((TextView) hasViews.findViewById(R.id.line));
        rlFapiao = ((RelativeLayout) hasViews.findViewById(R.id.rlFapiao));
        creditText = ((TextView) hasViews.findViewById(R.id.creditText));
        rlBalanceRemind = ((RelativeLayout) hasViews.findViewById(R.id.rl_balance_remind));
        rlBankCard = hasViews.findViewById(R.id.rlBankCard);
        creditRow = hasViews.findViewById(R.id.creditRow);
        ivFrozenMoneyNote = ((ImageView) hasViews.findViewById(R.id.ivFrozenMoneyNote));
        totalMoneyText = ((TextView) hasViews.findViewById(R.id.totalMoneyText));
        tvMoneyFrozen = ((TextView) hasViews.findViewById(R.id.tvMoneyFrozen));
        accountPeriodLayout = ((RelativeLayout) hasViews.findViewById(R.id.accountPeriodLayout));
        jineText = ((TextView) hasViews.findViewById(R.id.jine));
        if (creditRow != null) {
            creditRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.creditRow();
                }
            });
        }
        // yueRow and security have no fields; their views are looked up only to attach listeners.
        View view = hasViews.findViewById(R.id.yueRow);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.yueRow();
                }
            });
        }
        view = hasViews.findViewById(R.id.security);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.security();
                }
            });
        }
        if (accountPeriodLayout != null) {
            accountPeriodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.accountPeriodLayout();
                }
            });
        }
        if (rlRecharge != null) {
            rlRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.recharge();
                }
            });
        }
        if (rlTixian != null) {
            rlTixian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.tixian();
                }
            });
        }
        if (rlFapiao != null) {
            rlFapiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.fapiao();
                }
            });
        }
        if (ivFrozenMoneyNote != null) {
            ivFrozenMoneyNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.frozenMoneyNote();
                }
            });
        }
        if (rlBankCard != null) {
            rlBankCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.toBankCard();
                }
            });
        }
        if (rlBalanceRemind != null) {
            rlBalanceRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWalletFrg_.this.setBalanceRemind();
                }
            });
        }
        // Called last so afterView sees every field bound before changing visibility.
        afterView();
    }

    @Override
    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent event) {
        super.reciceWallet(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MyWalletFrg> {


        @Override
        public MyWalletFrg build() {
            // Creates the subclass and attaches the arguments collected by the builder.
            MyWalletFrg_ fragment_ = new MyWalletFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
