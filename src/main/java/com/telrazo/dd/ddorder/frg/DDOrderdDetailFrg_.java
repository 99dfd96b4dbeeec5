/*
 * Shows the order detail screen from DDOrderdDetailFrg. It inflates dd_frg_order_detail when the
 * parent supplies no view, looks up the parent's view fields by id, sends taps on those views to
 * the parent's handler methods, and then calls afterView. During onCreate it installs its own
 * OnViewChangedNotifier as the current one, so init_ registers this fragment with it, and then
 * restores the previous notifier. onViewCreated later fires that notifier, which leads into
 * onViewChanged. The event handlers are redeclared with @Subscribe and pass each event to the
 * parent, and FragmentBuilder_ creates instances that carry arguments.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.view.TimerTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class DDOrderdDetailFrg_
    extends DDOrderdDetailFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView. It is null before the view is created and again after
     * onDestroyView, which is when findViewById returns null.
     */
    private View contentView_;
    /**
     * Owned by this instance. It acts as the current static notifier only for the duration of
     * onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the one it replaced.
        // init_ has to run inside this window so that its registration lands on this fragment's
        // own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate also runs while this notifier is current. Restoring the previous
        // notifier afterwards keeps later registrations away from this fragment.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of failing when no view exists yet or it has already been
        // destroyed.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence, and the layout is inflated only if the
        // parent returns null. attachToRoot is false because the fragment framework adds the view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dd_frg_order_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down the view, so lookups made from then on return null.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Only registers this fragment as a view-change listener; savedInstanceState is not used here.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated. notifyViewChanged calls onViewChanged on each
        // registered listener, which here is this fragment, registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DDOrderdDetailFrg_.FragmentBuilder_ builder() {
        return new DDOrderdDetailFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's declared type. An id absent from the layout leaves
        // that field null, and a view of a different class would throw ClassCastException.
        billFrame = ((FrameLayout) hasViews.findViewById(R.id.billFrame));
        chengyunDriverName = ((TextView) hasViews.findViewById(R.id.driverName));
        qiangdanChepai = ((TextView) hasViews.findViewById(R.id.tv_qiangdan_chepai));
        siji_tel = ((TextView) hasViews.findViewById(R.id.siji_tel));
        driverLayout = ((RelativeLayout) hasViews.findViewById(R.id.driverLayout));
        addressFrame = ((FrameLayout) hasViews.findViewById(R.id.addressFrame));
        zhifuButton = ((TextView) hasViews.findViewById(R.id.zhifuButton));
        tvChengyunfang = ((TextView) hasViews.findViewById(R.id.tv_chengyunfang));
        flPieChart = ((FrameLayout) hasViews.findViewById(R.id.fl_pie_chart));
        llDianziHetong = ((LinearLayout) hasViews.findViewById(R.id.ll_dianzi_hetong));
        llChengyunfang = ((LinearLayout) hasViews.findViewById(R.id.ll_chengyunfang));
        touxiang = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.touxiang));
        flShoudan = ((FrameLayout) hasViews.findViewById(R.id.fl_shoudan));
        llBottom = ((LinearLayout) hasViews.findViewById(R.id.botomLL));
        siji_name = ((TextView) hasViews.findViewById(R.id.siji_name));
        chengyunDriverPhone = ((TextView) hasViews.findViewById(R.id.driverPhone));
        // The car number view is found through the id in com.telrazo.push.R rather than this
        // module's R.
        chengyunCarNum = ((TextView) hasViews.findViewById(com.telrazo.push.R.id.carNumber));
        topText1 = ((TextView) hasViews.findViewById(R.id.topText1));
        timeTextLayout = ((LinearLayout) hasViews.findViewById(R.id.timeTextLayout));
        topText2 = ((TimerTextView) hasViews.findViewById(R.id.topText2));
        freightDetailLayout = ((LinearLayout) hasViews.findViewById(R.id.freightDetailLayout));
        daojishi = ((TextView) hasViews.findViewById(R.id.daojishi));
        quxiaoButton = ((TextView) hasViews.findViewById(R.id.quxiaoButton));
        expressItem = ((ExpressItem) hasViews.findViewById(R.id.topLayout3));
        tvRefuseFuheReason = ((TextView) hasViews.findViewById(R.id.tv_refuse_fuhe_reason));
        topLayout = ((RelativeLayout) hasViews.findViewById(R.id.topLayout2));
        // The phone and sendSmsImage views are held only in this local variable, so they get a
        // listener but no field.
        View view = hasViews.findViewById(R.id.phone);
        // Every listener below is attached only when its view exists, so a layout without that
        // view simply loses the action.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDOrderdDetailFrg_.this.dianhua();
                }

            }
            );
        }
        if (quxiaoButton!= null) {
            quxiaoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDOrderdDetailFrg_.this.quxiao();
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.sendSmsImage);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDOrderdDetailFrg_.this.sendSms();
                }

            }
            );
        }
        if (llDianziHetong!= null) {
            llDianziHetong.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDOrderdDetailFrg_.this.viewDianziHetong();
                }

            }
            );
        }
        if (touxiang!= null) {
            touxiang.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDOrderdDetailFrg_.this.xiangqing();
                }

            }
            );
        }
        if (expressItem!= null) {
            expressItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDOrderdDetailFrg_.this.express();
                }

            }
            );
        }
        if (topLayout!= null) {
            topLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDOrderdDetailFrg_.this.historyOrder();
                }

            }
            );
        }
        if (zhifuButton!= null) {
            zhifuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DDOrderdDetailFrg_.this.zhifu();
                }

            }
            );
        }
        // Called last, after every field and listener is set, so afterView can rely on all of
        // them.
        afterView();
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
    public void orderDetailBackEvent(DDOrderDetailActivity.OrderDetailBackEvent event) {
        super.orderDetailBackEvent(event);
    }

    @Subscribe
    @Override
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        super.titleBtnEvent(btn);
    }

    @Subscribe
    @Override
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        super.updateGoodsInfoDetail(event);
    }

    @Subscribe
    @Override
    public void receiveConsultMessage(OrderCancelConsultFrg.ChuliConsultEvent event) {
        super.receiveConsultMessage(event);
    }

    @Subscribe
    @Override
    public void refreh(RefreshProgressor.RefreshMsgEvent event) {
        super.refreh(event);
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

    /**
     * Fills the arguments bundle through the FragmentBuilder API. build() returns the instance
     * typed as the parent class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, com.telrazo.dd.ddorder.frg.DDOrderdDetailFrg>
    {


        @Override
        public DDOrderdDetailFrg build() {
            // Creates this subclass, not the parent, so the view binding and listeners above take
            // effect. The builder's arguments are attached before the instance is returned.
            DDOrderdDetailFrg_ fragment_ = new DDOrderdDetailFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
