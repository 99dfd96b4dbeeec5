/*
 * Subclass of SourceDetailFrg that binds its views, attaches its click handlers and re-declares
 * its bus event handlers with @Subscribe. During onCreate it swaps in its own
 * OnViewChangedNotifier so that init_ registers this fragment on it, and then restores the
 * previous notifier. onCreateView inflates frg_source_detail_new when the superclass gives no
 * view. onViewCreated then fires the notifier, which calls onViewChanged to look up every field by
 * id, set the listeners and finally run afterView. findViewById reads from the cached content
 * view, which onDestroyView clears, so lookups outside the view's lifetime return null.
 */
package com.telrazo.dd.source.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.ixlebex.amap.CalculateDistanceReal;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.frg.DDOrderdDetailFrg;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pop.SourcePop;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class SourceDetailFrg_
    extends SourceDetailFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view of the fragment, used by findViewById; it is null before onCreateView and again
     * after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier; after onCreate it holds this fragment as its only registered
     * listener, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so the swap must
        // wrap init_ and the super call. Restoring the previous notifier afterwards keeps later
        // registrations elsewhere off this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of throwing when no view exists, so lookups in onViewChanged yield
        // null fields and the listener blocks are skipped.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment framework adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_source_detail_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super so that findViewById stops returning views from the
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
        // Runs after super, passing this fragment as the HasViews, so every id in onViewChanged
        // resolves against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a new builder whose build method creates a SourceDetailFrg_ carrying the collected
     * arguments.
     */
    public static SourceDetailFrg_.FragmentBuilder_ builder() {
        return new SourceDetailFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its widget type; an id missing from the layout leaves the field
        // null, while an id bound to a different widget type throws ClassCastException here.
        cmpnyInfoTV = ((TextView) hasViews.findViewById(R.id.cmpnyInfo));
        destAddressText = ((TextView) hasViews.findViewById(R.id.destAddressText));
        holderNameTV = ((TextView) hasViews.findViewById(R.id.holderNameTV));
        billFrame = ((FrameLayout) hasViews.findViewById(R.id.billFrame));
        flPieChart = ((FrameLayout) hasViews.findViewById(R.id.fl_pie_chart));
        toneTV = ((TextView) hasViews.findViewById(R.id.toneTV));
        srcNameTV = ((TextView) hasViews.findViewById(R.id.srcNameTV));
        renzhengIMG = ((ImageView) hasViews.findViewById(R.id.renzhengIMG));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scroll));
        peisongTimeTV = ((TextView) hasViews.findViewById(R.id.peisongTimeTV));
        juliTV = ((TextView) hasViews.findViewById(R.id.juliTV));
        comImg = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.touxiang));
        rlYunfeiGoucheng = ((RelativeLayout) hasViews.findViewById(R.id.rl_yunfei_goucheng));
        addressFl = ((FrameLayout) hasViews.findViewById(R.id.addressFrame));
        llChengyunfang = ((LinearLayout) hasViews.findViewById(R.id.ll_chengyunfang));
        qiangDanText = ((TextView) hasViews.findViewById(R.id.qiangDan));
        closeIMG = ((ImageView) hasViews.findViewById(R.id.closeIMG));
        guolucostTV = ((TextView) hasViews.findViewById(R.id.guolucostTV));
        chechangTV = ((TextView) hasViews.findViewById(R.id.chechangTV));
        tvChengyunfang = ((TextView) hasViews.findViewById(R.id.tv_chengyunfang));
        tvFreightStruct = ((TextView) hasViews.findViewById(R.id.tv_freight_struct));
        desNameTV = ((TextView) hasViews.findViewById(R.id.desNameTV));
        rlZhuanfa = ((RelativeLayout) hasViews.findViewById(R.id.rl_zhuanfa));
        parentLayout = ((LinearLayout) hasViews.findViewById(R.id.parentLayout));
        YunJiaTV = ((TextView) hasViews.findViewById(R.id.YunJiaTV));
        beizhuTV = ((TextView) hasViews.findViewById(R.id.beizhuTV));
        sourceTypeTV = ((TextView) hasViews.findViewById(R.id.sourceTypeTV));
        cheXingTV = ((TextView) hasViews.findViewById(R.id.cheXingTV));
        buttomLayout = ((RelativeLayout) hasViews.findViewById(R.id.buttomLayout));
        comLL = ((RelativeLayout) hasViews.findViewById(R.id.comLL));
        {
            // comLL is looked up again instead of reusing the field; if it is absent, no click
            // listener is attached and comll is never triggered.
            View view = hasViews.findViewById(R.id.comLL);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        comll();
                    }

                }
                );
            }
        }
        {
            // Uses the field assigned just above, so a missing juliTV simply gets no handler.
            if (juliTV!= null) {
                juliTV.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        zhongjian();
                    }

                }
                );
            }
        }
        {
            if (qiangDanText!= null) {
                qiangDanText.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        qiangDan();
                    }

                }
                );
            }
        }
        {
            // sendSmsImage, phone and zhuanfa have no fields; their views are found only to attach
            // the listener.
            View view = hasViews.findViewById(R.id.sendSmsImage);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        sendSms();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.phone);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        dianhua();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.zhuanfa);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        zhuanfa();
                    }

                }
                );
            }
        }
        // Called last, so afterView sees every field and click listener already in place.
        afterView();
    }

    /**
     * Each of these handlers only adds the Subscribe annotation on this class and passes the event
     * unchanged to the superclass method.
     */
    @Subscribe
    @Override
    public void shareSmsEvent(SharePop.ShareSmsEvent event) {
        super.shareSmsEvent(event);
    }

    @Subscribe
    @Override
    public void complaintEvent(SourcePop.ComplaintEvent event) {
        super.complaintEvent(event);
    }

    @Subscribe
    @Override
    public void goodsTimeOverEvent(DDOrderdDetailFrg.UpdateOrderHistoryEvent event) {
        super.goodsTimeOverEvent(event);
    }

    @Subscribe
    @Override
    public void calculateDistanceEvent(CalculateDistanceReal.DistanceEvent event) {
        super.calculateDistanceEvent(event);
    }

    @Subscribe
    @Override
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        super.updateGoodsInfoDetail(event);
    }

    @Subscribe
    @Override
    public void shareQQevent(SharePop.ShareQQEvent shareQQEvent) {
        super.shareQQevent(shareQQEvent);
    }

    @Subscribe
    @Override
    public void shareWXevent(SharePop.ShareWXEvent event) {
        super.shareWXevent(event);
    }

    /**
     * Arguments collected in the inherited args bundle are placed on a new SourceDetailFrg_ by
     * build, and the result is returned typed as the base class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SourceDetailFrg_.FragmentBuilder_, SourceDetailFrg>
    {


        @Override
        public SourceDetailFrg build() {
            SourceDetailFrg_ fragment_ = new SourceDetailFrg_();
            // Arguments are attached at creation, before the fragment is added, so they survive
            // recreation by the framework.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
