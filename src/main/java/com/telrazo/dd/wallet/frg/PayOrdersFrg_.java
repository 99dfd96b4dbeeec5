/*
 * A final subclass of PayOrdersFrg that binds its view fields, attaches its click handlers and
 * re-declares its event-bus handlers, using the same frg_pay_order layout. onCreate swaps in this
 * instance's OnViewChangedNotifier just long enough for init_ to register the fragment as a
 * listener, then restores the previous one. After onCreateView stores the root view, onViewCreated
 * fires onViewChanged. That step fills the parent's fields, wires eight clickable views to parent
 * methods and ends by calling afterView. The @Subscribe overrides pass wallet, bank-card and token
 * events straight to the parent, and FragmentBuilder_ produces instances with arguments.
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

public final class PayOrdersFrg_
    extends PayOrdersFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view between onCreateView and onDestroyView; findViewById searches only this view and
     * returns null when it is unset.
     */
    private View contentView_;
    /**
     * Per-instance notifier that receives the listener during onCreate and is triggered from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is replaced so the registration in init_ goes to this
        // instance's notifier, and it is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the view's lifetime, so callers must tolerate missing views.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used when present; otherwise frg_pay_order is inflated
        // without attaching, because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_pay_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so later lookups return null rather than views from
        // the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static PayOrdersFrg_.FragmentBuilder_ builder() {
        return new PayOrdersFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification follows super.onViewCreated, so parent setup precedes field binding and
        // afterView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and a wrong widget type makes the
        // cast throw.
        weixipayNameText = ((TextView) hasViews.findViewById(R.id.weixipay_name));
        unionpayText = ((TextView) hasViews.findViewById(R.id.tvUnionpay));
        zhifubao = hasViews.findViewById(R.id.zhifubao);
        jineText = ((TextView) hasViews.findViewById(R.id.jine));
        payView = ((TextView) hasViews.findViewById(R.id.pay));
        blanceText = ((TextView) hasViews.findViewById(R.id.blance));
        arrow = ((ImageView) hasViews.findViewById(R.id.arrow));
        checkb1 = ((ImageView) hasViews.findViewById(R.id.checkb1));
        checkb4 = ((ImageView) hasViews.findViewById(R.id.checkb4));
        // This id is taken from com.telrazo.push.R, not this module's R.
        rootlayout = ((ViewGroup) hasViews.findViewById(com.telrazo.push.R.id.root_layout));
        stockGroupText = ((TextView) hasViews.findViewById(R.id.stockGroup));
        yueRow = hasViews.findViewById(R.id.yueRow);
        switch1 = ((SwitchButton) hasViews.findViewById(R.id.switch1));
        stockDateText = ((TextView) hasViews.findViewById(R.id.stockDate));
        yueNameText = ((TextView) hasViews.findViewById(R.id.yue_name));
        paytipText = ((TextView) hasViews.findViewById(R.id.paytip));
        creditNameText = ((TextView) hasViews.findViewById(R.id.credit_name));
        checkb2 = ((ImageView) hasViews.findViewById(R.id.checkb2));
        xieyiView = hasViews.findViewById(R.id.xieyiView);
        zhifubaoNameText = ((TextView) hasViews.findViewById(R.id.zhifubao_name));
        stockNameText = ((TextView) hasViews.findViewById(R.id.stockName));
        checkb3 = ((ImageView) hasViews.findViewById(R.id.checkb3));
        xieyiText = ((TextView) hasViews.findViewById(R.id.xieyiText));
        currentAVLLimitsText = ((TextView) hasViews.findViewById(R.id.currentAVLLimits));
        stockRow = hasViews.findViewById(R.id.stockRow);
        creditTipText = ((TextView) hasViews.findViewById(R.id.credit_tip));
        unionpay = hasViews.findViewById(R.id.unionpay);
        weipayView = hasViews.findViewById(R.id.weipay);
        creditRow = hasViews.findViewById(R.id.creditRow);
        // Listeners are attached only to views that were found; a missing view gets no handler and
        // no error.
        if (unionpay!= null) {
            unionpay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrdersFrg_ .this.unionpay();
                }

            }
            );
        }
        if (zhifubao!= null) {
            zhifubao.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrdersFrg_ .this.zhifubao();
                }

            }
            );
        }
        if (weipayView!= null) {
            weipayView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrdersFrg_ .this.weipay();
                }

            }
            );
        }
        if (stockRow!= null) {
            stockRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrdersFrg_ .this.stockRow();
                }

            }
            );
        }
        if (xieyiText!= null) {
            xieyiText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrdersFrg_ .this.xieyiText();
                }

            }
            );
        }
        if (creditRow!= null) {
            creditRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrdersFrg_ .this.creditRow();
                }

            }
            );
        }
        if (payView!= null) {
            payView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrdersFrg_ .this.pay();
                }

            }
            );
        }
        if (yueRow!= null) {
            yueRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayOrdersFrg_ .this.yueRow();
                }

            }
            );
        }
        // afterView runs only once every field and listener above has been set.
        afterView();
    }

    @Subscribe
    @Override
    public void reciceWallet(final GetWalletService.WalletEvent event) {
        // Forwards the wallet event to the parent's handler.
        super.reciceWallet(event);
    }

    @Subscribe
    @Override
    public void receiveBankCard(final BottomListDialog.ItemEvent itemEvent) {
        super.receiveBankCard(itemEvent);
    }

    @Subscribe
    @Override
    public void recevieCheckToken(final CheckPayTokenService.CheckTokenEvent event) {
        super.recevieCheckToken(event);
    }

    /**
     * build wraps the builder's args bundle into a new PayOrdersFrg_ and returns it typed as
     * PayOrdersFrg.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PayOrdersFrg_.FragmentBuilder_, PayOrdersFrg>
    {


        @Override
        public PayOrdersFrg build() {
            PayOrdersFrg_ fragment_ = new PayOrdersFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
