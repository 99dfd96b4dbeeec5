/*
 * Binds the order-detail screen's views and click handlers onto the fields and methods of
 * OrderDetailV4Frg, and re-declares its event handlers with Otto's @Subscribe. The flow is as
 * follows. onCreate registers this fragment with its own OnViewChangedNotifier. onCreateView keeps
 * the root view. onViewCreated fires the notifier, which calls onViewChanged. onViewChanged looks
 * up every view through findViewById against that root, attaches the listeners, and finally calls
 * afterView. onDestroyView drops the root, so later lookups return null. FragmentBuilder_ is the
 * way to get an instance carrying its arguments.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.ExpressItem;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.msg.RefreshProgressor;
import com.telrazo.ixlebex.order.frg.OrderCancelConsultFrg;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.sevice.GetExpressInfoService;
import com.telrazo.ixlebex.view.TimerTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailV4Frg_
        extends OrderDetailV4Frg
        implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView and held until onDestroyView; findViewById searches only
     * this hierarchy.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own one so that init_ registers the
        // listener on it, and the previous one is restored after super.onCreate. Registering
        // outside this window would attach the listener to some other notifier, and onViewChanged
        // would never run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no hierarchy, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent's onCreateView takes precedence. The frg_order_detail_v4 layout
        // is inflated only when the parent returns null, with attachToRoot false because the
        // framework adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_order_detail_v4, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so no lookup reaches the destroyed hierarchy and
        // the fragment stops holding it.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated. It passes this fragment as HasViews, so onViewChanged
        // resolves ids through the findViewById above.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null. A view of a different type under
        // that id throws ClassCastException at this cast.
        driverNameText = ((TextView) hasViews.findViewById(R.id.driverNameText));
        goodsInfoLayout = ((RelativeLayout) hasViews.findViewById(R.id.goodsInfoLayout));
        dispatchNumberText = ((TextView) hasViews.findViewById(R.id.dispatchNumberText));
        // The two bottom buttons use ids from com.telrazo.push.R, not this module's R.
        quxiaoButton = ((TextView) hasViews.findViewById(com.telrazo.push.R.id.leftBtn));
        tvChengyunfang = ((TextView) hasViews.findViewById(R.id.chengYunName));
        taskImage = ((ImageView) hasViews.findViewById(R.id.taskImage));
        tonText = ((TextView) hasViews.findViewById(R.id.tonText));
        zhifuButton = ((TextView) hasViews.findViewById(com.telrazo.push.R.id.rightBtn));
        llChengyunfang = ((RelativeLayout) hasViews.findViewById(R.id.chengYunLayout));
        createTimeText = ((TextView) hasViews.findViewById(R.id.createTimeText));
        driverImage = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.driverImage));
        orderAmountText = ((TextView) hasViews.findViewById(R.id.orderAmountText));
        beizhuTV = ((TextView) hasViews.findViewById(R.id.beizhuTV));
        topText2 = ((TimerTextView) hasViews.findViewById(R.id.topText2));
        timeTextLayout = ((LinearLayout) hasViews.findViewById(R.id.timeTextLayout));
        orderAmountHeadText = ((TextView) hasViews.findViewById(R.id.orderAmount));
        buttomLine = ((TextView) hasViews.findViewById(R.id.buttomLine));
        llBottom = ((LinearLayout) hasViews.findViewById(R.id.buttomLayout));
        orderNumberText = ((TextView) hasViews.findViewById(R.id.orderNumberText));
        desNameTV = ((TextView) hasViews.findViewById(R.id.desNameTV));
        expressItem = ((ExpressItem) hasViews.findViewById(R.id.topLayout3));
        addressFrame = ((FrameLayout) hasViews.findViewById(R.id.addressFrame));
        carNumText = ((TextView) hasViews.findViewById(R.id.carNumText));
        orderAmountLayout = ((RelativeLayout) hasViews.findViewById(R.id.orderAmountLayout));
        topLayout = ((RelativeLayout) hasViews.findViewById(R.id.topLayout2));
        srcNameTV = ((TextView) hasViews.findViewById(R.id.srcNameTV));
        goodsInfoText = ((TextView) hasViews.findViewById(R.id.goodsInfoText));
        memoText = ((TextView) hasViews.findViewById(R.id.memoText));
        topText1 = ((TextView) hasViews.findViewById(R.id.topText1));
        payTypeText = ((TextView) hasViews.findViewById(R.id.payTypeText));
        timeLimitText = ((TextView) hasViews.findViewById(R.id.timeLimitText));
        // Each listener is attached only when its view was found, and a click just forwards to the
        // parent's handler, e.g. topLayout to historyOrder.
        if (topLayout!= null) {
            topLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.historyOrder();
                }
            });
        }
        if (goodsInfoLayout!= null) {
            goodsInfoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.goodsInfo();
                }
            });
        }
        // This view gets a click handler but is not kept in any field.
        View view_callDriverImage = hasViews.findViewById(R.id.callDriverImage);
        if (view_callDriverImage!= null) {
            view_callDriverImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.callDriverImage();
                }
            });
        }
        if (zhifuButton!= null) {
            zhifuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.zhifu();
                }
            });
        }
        if (quxiaoButton!= null) {
            quxiaoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.quxiao();
                }
            });
        }
        if (expressItem!= null) {
            expressItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.express();
                }
            });
        }
        if (orderAmountLayout!= null) {
            orderAmountLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OrderDetailV4Frg_.this.freightDetail();
                }
            });
        }
        // Runs only after every lookup and listener above, so afterView sees all found views
        // already bound.
        afterView();
    }

    @Subscribe
    @Override
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        super.titleBtnEvent(btn);
    }

    @Subscribe
    @Override
    public void orderDetailBackEvent(DDOrderDetailActivity.OrderDetailBackEvent event) {
        super.orderDetailBackEvent(event);
    }

    @Subscribe
    @Override
    public void receiveConsultMessage(OrderCancelConsultFrg.ChuliConsultEvent event) {
        super.receiveConsultMessage(event);
    }

    @Subscribe
    @Override
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
        super.receiveMessage(event);
    }

    @Subscribe
    @Override
    public void response2PayPwdPopEvent(PayPwdPop.PayPwdPopDismissEvent event) {
        super.response2PayPwdPopEvent(event);
    }

    @Subscribe
    @Override
    public void expressEvent(GetExpressInfoService.ExpressEvent expressEvent) {
        super.expressEvent(expressEvent);
    }

    @Subscribe
    @Override
    public void response2CheckPayTokenService(CheckPayTokenService.CheckTokenEvent event) {
        super.response2CheckPayTokenService(event);
    }

    @Subscribe
    @Override
    public void refreh(RefreshProgressor.RefreshMsgEvent event) {
        super.refreh(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, OrderDetailV4Frg> {


        @Override
        public OrderDetailV4Frg build() {
            // Instantiates this subclass rather than OrderDetailV4Frg, so the view binding and
            // subscriptions above apply, and hands it the arguments collected by the builder.
            OrderDetailV4Frg_ fragment_ = new OrderDetailV4Frg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
