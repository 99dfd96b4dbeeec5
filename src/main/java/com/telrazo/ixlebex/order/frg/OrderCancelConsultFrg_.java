/*
 * Connects the cancel-consult screen's layout to OrderCancelConsultFrg. onCreate installs this
 * instance's OnViewChangedNotifier while init_ registers the fragment as its listener.
 * onViewCreated later fires that notifier, and onViewChanged then looks up each widget by id,
 * attaches the three click handlers and calls afterView. findViewById reads only from the stored
 * content view, so lookups work between onCreateView and onDestroyView. FragmentBuilder_ creates
 * instances that carry their argument bundle.
 */
package com.telrazo.ixlebex.order.frg;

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

@Deprecated
public final class OrderCancelConsultFrg_
    extends OrderCancelConsultFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; cleared in onDestroyView so stale widgets are not looked
     * up afterwards.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ attach to it;
        // restoring the previous notifier afterwards leaves whatever was installed before
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence; the frg_order_cancel_consult layout
        // is inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_order_cancel_consult, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so findViewById already returns null during it.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only after the superclass has run, so onViewChanged sees a fully attached view and
        // receives this fragment as the HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id maps to that widget type; a view of another type would throw
        // ClassCastException here.
        bottomLL = ((LinearLayout) hasViews.findViewById(R.id.bottomLL));
        zhifu_jine = ((TextView) hasViews.findViewById(R.id.zhifu_jine));
        liyou = ((TextView) hasViews.findViewById(R.id.liyou));
        zhaopian = ((LinearLayout) hasViews.findViewById(R.id.zhaopian));
        nameTV = ((TextView) hasViews.findViewById(R.id.nameTV));
        jieshouButton = ((TextView) hasViews.findViewById(R.id.jieshouButton));
        time = ((TextView) hasViews.findViewById(R.id.time));
        dingdanxiangqing = ((TextView) hasViews.findViewById(R.id.dingdanxiangqing));
        otherliyou = ((TextView) hasViews.findViewById(R.id.otherliyou));
        zhaopiantv = ((LinearLayout) hasViews.findViewById(R.id.zhaopiantv));
        jujueButton = ((TextView) hasViews.findViewById(R.id.jujueButton));
        dingdanhao = ((TextView) hasViews.findViewById(R.id.dingdanhao));
        touxiang = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.touxiang));
        // Listeners are attached only to widgets that were found, so a layout without one of these
        // ids skips that handler instead of failing.
        if (jujueButton!= null) {
            jujueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCancelConsultFrg_.this.jujue();
                }
            });
        }
        if (dingdanxiangqing!= null) {
            dingdanxiangqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCancelConsultFrg_.this.xiangqing();
                }
            });
        }
        if (jieshouButton!= null) {
            jieshouButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCancelConsultFrg_.this.jieshou();
                }
            });
        }
        // Runs last, so afterView can rely on every field above being assigned and every click
        // handler attached.
        afterView();
    }

    @Override
    @Subscribe
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
        super.receiveMessage(event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OrderCancelConsultFrg>
    {


        @Override
        public OrderCancelConsultFrg build() {
            // The builder returns the subclass so the layout wiring above applies, with the
            // arguments collected by FragmentBuilder.
            OrderCancelConsultFrg_ fragment_ = new OrderCancelConsultFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
