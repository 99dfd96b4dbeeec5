/*
 * Adds view wiring to GoodsDetailV4Frg. onCreate registers this object as a view-change listener
 * on its own notifier, and onCreateView inflates frg_goods_detail_v4 when the parent returns no
 * view. onViewCreated then fires that notifier, so onViewChanged binds every view field, attaches
 * the driver click handler and calls afterView. findViewById searches only the stored content
 * view, which onDestroyView clears. Three event handlers are re-declared with @Subscribe and pass
 * straight to the parent, and FragmentBuilder_ creates this subclass with the builder's arguments.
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
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailV4Frg_
        extends GoodsDetailV4Frg
        implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance; the registration made in init_ lands here, and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView has run and after onDestroyView, so lookups made then yield
     * null rather than a view.
     */
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the layout is inflated only when the parent returns null, with
        // attachToRoot false because the fragment framework adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_goods_detail_v4, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent runs so that later findViewById calls return null instead of
        // views from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so the fields are bound and afterView runs only
        // once the parent has finished its own setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Any id missing from the layout leaves its field null; only driverText is checked before use.
     */
    public void onViewChanged(HasViews hasViews) {
        feiYongLayout = (LinearLayout) hasViews.findViewById(R.id.feiYongLayout);
        fuwuText = (TextView) hasViews.findViewById(R.id.fuwuText);
        authImage = (ImageView) hasViews.findViewById(R.id.ivAuth);
        goodsCountText = (TextView) hasViews.findViewById(R.id.goodsCountText);
        cmyNameText = (TextView) hasViews.findViewById(R.id.cmyNameText);
        desNameTV = (TextView) hasViews.findViewById(R.id.desNameTV);
        chengYunNameText = (TextView) hasViews.findViewById(R.id.chengYunName);
        memoText = (TextView) hasViews.findViewById(R.id.memoText);
        goodsInfoText = (TextView) hasViews.findViewById(R.id.goodsInfoText);
        yunFeiLayout = (RelativeLayout) hasViews.findViewById(R.id.yunFeiLayout);
        yunFeiText = (TextView) hasViews.findViewById(R.id.yunFeiText);
        timeLimitText = (TextView) hasViews.findViewById(R.id.timeLimitText);
        dispatchNumberText = (TextView) hasViews.findViewById(R.id.dispatchNumberText);
        cmyImage = (RoundedNetWorkImageView) hasViews.findViewById(R.id.cmyImage);
        chengYunNameLayout = (RelativeLayout) hasViews.findViewById(R.id.chengYunLayout);
        srcNameTV = (TextView) hasViews.findViewById(R.id.srcNameTV);
        diaoduText = (TextView) hasViews.findViewById(R.id.diaoduText);
        nodeLayout = (FrameLayout) hasViews.findViewById(R.id.stock_freight_node);
        youhuiText = (TextView) hasViews.findViewById(R.id.youhuiText);
        beizhuTV = (TextView) hasViews.findViewById(R.id.beizhuTV);
        driverText = (TextView) hasViews.findViewById(R.id.driverText);
        taskImage = (ImageView) hasViews.findViewById(R.id.taskImage);

        if (driverText != null) {
            driverText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    driver();
                }
            });
        }

        // Called last, so afterView can rely on all fields above being assigned and the click
        // listener attached.
        afterView();
    }

    @Override
    @Subscribe
    public void send(TitleFragment.TitleButton send) {
        super.send(send);
    }

    @Override
    @Subscribe
    public void backEvent(SourceDetailActivity2.SourceDetailBackEvent event) {
        super.backEvent(event);
    }

    @Override
    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        super.updateGoodsInfoDetail(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GoodsDetailV4Frg> {

        @Override
        public GoodsDetailV4Frg build() {
            // Builds this subclass rather than the parent, so the view wiring above takes effect,
            // and hands it the arguments collected by the builder.
            GoodsDetailV4Frg_ fragment_ = new GoodsDetailV4Frg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
