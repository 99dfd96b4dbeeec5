/*
 * A final subclass of PayOrderFrg that binds its view fields, attaches its click handlers and
 * re-declares its event-bus handlers. onCreate temporarily installs this fragment's own
 * OnViewChangedNotifier while init_ registers the fragment as a listener. onCreateView keeps the
 * root view, and onViewCreated then fires onViewChanged. That step fills the parent's fields from
 * the frg_pay_order layout, wires nine clickable views to parent methods and finally calls
 * afterView. The three @Subscribe overrides only forward to the parent, so each event type reaches
 * the parent's handler once this instance is registered on an Otto bus. FragmentBuilder_ creates
 * instances carrying an argument bundle.
 */
package com.telrazo.dd.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.BottomListDialog;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class PayOrderFrg_
    extends PayOrderFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView until onDestroyView; findViewById searches only this view,
     * so lookups outside that window return null.
     */
    private View contentView_;
    /**
     * One notifier per instance; it collects the listener registered during onCreate and is fired
     * once the view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current static one, so registration
        // in init_ lands on it. The previous notifier is put back afterwards so the global is not
        // left pointing at this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists, for example before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; only when it returns null is frg_pay_order inflated,
        // with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_pay_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super, so from here on findViewById cannot hand out views of the
        // hierarchy being torn down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static PayOrderFrg_.FragmentBuilder_ builder() {
        return new PayOrderFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the parent's own setup is done before fields are
        // bound and afterView is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id, and a cast throws
        // ClassCastException if the id belongs to a widget of another type.
        paytipText = ((TextView) hasViews.findViewById(R.id.paytip));
        arrow = ((ImageView) hasViews.findViewById(R.id.arrow));
        checkb1 = ((ImageView) hasViews.findViewById(R.id.checkb1));
        stockGroupText = ((TextView) hasViews.findViewById(R.id.stockGroup));
        stockRow = hasViews.findViewById(R.id.stockRow);
        creditRow = hasViews.findViewById(R.id.creditRow);
        switch1 = ((SwitchButton) hasViews.findViewById(R.id.switch1));
        creditTipText = ((TextView) hasViews.findViewById(R.id.credit_tip));
        weixipayNameText = ((TextView) hasViews.findViewById(R.id.weixipay_name));
        creditNameText = ((TextView) hasViews.findViewById(R.id.credit_name));
        jineText = ((TextView) hasViews.findViewById(R.id.jine));
        currentAVLLimitsText = ((TextView) hasViews.findViewById(R.id.currentAVLLimits));
        checkb4 = ((ImageView) hasViews.findViewById(R.id.checkb4));
        xieyiText = ((TextView) hasViews.findViewById(R.id.xieyiText));
        stockNameText = ((TextView) hasViews.findViewById(R.id.stockName));
        checkb3 = ((ImageView) hasViews.findViewById(R.id.checkb3));
        zhifubaoNameText = ((TextView) hasViews.findViewById(R.id.zhifubao_name));
        zhifubao = hasViews.findViewById(R.id.zhifubao);
        // This id comes from com.telrazo.push.R, not this module's R.
        rootlayout = ((ViewGroup) hasViews.findViewById(com.telrazo.push.R.id.root_layout));
        unionpayText = ((TextView) hasViews.findViewById(R.id.tvUnionpay));
        checkb2 = ((ImageView) hasViews.findViewById(R.id.checkb2));
        unionpay = hasViews.findViewById(R.id.unionpay);
        payView = ((TextView) hasViews.findViewById(R.id.pay));
        blanceText = ((TextView) hasViews.findViewById(R.id.blance));
        yueRow = hasViews.findViewById(R.id.yueRow);
        stockDateText = ((TextView) hasViews.findViewById(R.id.stockDate));
        xieyiView = hasViews.findViewById(R.id.xieyiView);
        weipayView = hasViews.findViewById(R.id.weipay);
        yueNameText = ((TextView) hasViews.findViewById(R.id.yue_name));
        // Each listener is attached only when its view was found; a missing view is skipped
        // silently instead of failing.
        if (unionpay!= null) {
            unionpay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderFrg_ .this.unionpay();
                }

            }
            );
        }
        if (payView!= null) {
            payView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderFrg_ .this.pay();
                }

            }
            );
        }
        if (zhifubao!= null) {
            zhifubao.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderFrg_ .this.zhifubao();
                }

            }
            );
        }
        if (weipayView!= null) {
            weipayView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderFrg_ .this.weipay();
                }

            }
            );
        }
        if (stockRow!= null) {
            stockRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderFrg_ .this.stockRow();
                }

            }
            );
        }
        if (creditRow!= null) {
            creditRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderFrg_ .this.creditRow();
                }

            }
            );
        }
        {
            // The ixlebex view is only wired for clicks and never kept in a field.
            View view = hasViews.findViewById(R.id.ixlebex);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayOrderFrg_ .this.ixlebex();
                    }

                }
                );
            }
        }
        if (xieyiText!= null) {
            xieyiText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderFrg_ .this.xieyiText();
                }

            }
            );
        }
        if (yueRow!= null) {
            yueRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrderFrg_ .this.yueRow();
                }

            }
            );
        }
        // Called last, after every field and listener is in place, so afterView can rely on all of
        // them.
        afterView();
    }

    @Subscribe
    @Override
    public void receiveBankCard(final BottomListDialog.ItemEvent itemEvent) {
        // Forwards the bottom-list item event unchanged to the parent's handler.
        super.receiveBankCard(itemEvent);
    }

    @Subscribe
    @Override
    public void recevieCheckToken(final CheckPayTokenService.CheckTokenEvent event) {
        super.recevieCheckToken(event);
    }

    @Subscribe
    @Override
    public void reciceWallet(final GetWalletService.WalletEvent event) {
        super.reciceWallet(event);
    }

    /**
     * The builder's args bundle is set as the fragment's arguments, and build always returns a
     * PayOrderFrg_ typed as PayOrderFrg.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PayOrderFrg_.FragmentBuilder_, PayOrderFrg>
    {


        @Override
        public PayOrderFrg build() {
            PayOrderFrg_ fragment_ = new PayOrderFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
