/*
 * Subclass of CreditOrderCancelConsultFrg that supplies its view lifecycle. onCreate registers
 * this object as a view-change listener on a private notifier, and onCreateView keeps the root
 * view in contentView_. onViewCreated then fires that notifier, which calls onViewChanged to look
 * up the child views by id, attach click handlers and finally run afterView. findViewById searches
 * only the held root, so lookups work only between onCreateView and onDestroyView. Instances are
 * made through builder(), whose build passes the builder's arguments bundle to the new fragment.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.msg.OrderTipProgressor;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditOrderCancelConsultFrg_
    extends CreditOrderCancelConsultFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and calls them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so registration
        // lands on this fragment's notifier; the previous one is restored so later registrations
        // elsewhere are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null whenever no root view is held, that is before onCreateView and after
     * onDestroyView.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is the layout
        // inflated, without attaching to the container, since the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_credit_order_cancel_consult, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root before super makes findViewById return null for the rest of teardown
        // and lets the old view hierarchy go.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, when contentView_ is already set, so
        // findViewById can resolve the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreditOrderCancelConsultFrg_.FragmentBuilder_ builder() {
        return new CreditOrderCancelConsultFrg_.FragmentBuilder_();
    }

    /**
     * A lookup yields null if the id is not in the layout, and each click handler is attached only
     * when its view was found; afterView runs last so it sees every field assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        liyou = ((TextView) hasViews.findViewById(R.id.liyou));
        zhaopiantv = ((LinearLayout) hasViews.findViewById(R.id.zhaopiantv));
        touxiang = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.touxiang));
        notice = ((LinearLayout) hasViews.findViewById(R.id.notice));
        nameTV = ((TextView) hasViews.findViewById(R.id.nameTV));
        otherliyou = ((TextView) hasViews.findViewById(R.id.otherliyou));
        dingdanhao = ((TextView) hasViews.findViewById(R.id.dingdanhao));
        bottomLL = ((LinearLayout) hasViews.findViewById(R.id.bottomLL));
        jujueButton = ((TextView) hasViews.findViewById(R.id.jujueButton));
        zhaopian = ((LinearLayout) hasViews.findViewById(R.id.zhaopian));
        jieshouButton = ((TextView) hasViews.findViewById(R.id.jieshouButton));
        zhifu_jine = ((TextView) hasViews.findViewById(R.id.zhifu_jine));
        dingdanxiangqing = ((TextView) hasViews.findViewById(R.id.dingdanxiangqing));
        time = ((TextView) hasViews.findViewById(R.id.time));
        if (jujueButton!= null) {
            jujueButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CreditOrderCancelConsultFrg_.this.jujue();
                }

            }
            );
        }
        if (dingdanxiangqing!= null) {
            dingdanxiangqing.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CreditOrderCancelConsultFrg_.this.xiangqing();
                }

            }
            );
        }
        if (jieshouButton!= null) {
            jieshouButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CreditOrderCancelConsultFrg_.this.jieshou();
                }

            }
            );
        }
        afterView();
    }

    @Override
    @Subscribe
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
        super.receiveMessage(event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreditOrderCancelConsultFrg_ .FragmentBuilder_, CreditOrderCancelConsultFrg>
    {


        @Override
        public CreditOrderCancelConsultFrg build() {
            // Creates the subclass so the returned fragment has the view wiring above, while the
            // declared return type stays the base class.
            CreditOrderCancelConsultFrg_ fragment_ = new CreditOrderCancelConsultFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
