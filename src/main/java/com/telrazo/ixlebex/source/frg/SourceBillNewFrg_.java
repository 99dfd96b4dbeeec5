/*
 * Subclass of SourceBillNewFrg that supplies the view lifecycle the annotated fields and afterView
 * depend on. During onCreate it installs its own OnViewChangedNotifier, registers itself as a
 * listener, then restores the previous notifier. onCreateView keeps the root view in contentView_.
 * When onViewCreated fires, the notifier calls onViewChanged, which binds every annotated view by
 * id from that root and then runs afterView. findViewById answers only while the root exists, and
 * FragmentBuilder_ offers an argument-based way to create instances.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourceBillNewFrg_
    extends SourceBillNewFrg
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration there lands on this
        // instance's notifier; the previous one is restored afterwards so other objects keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so lookups return null
        // instead of searching.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, frg_source_bill_new is inflated without attaching it
        // to the container, leaving attachment to the fragment framework.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_source_bill_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass runs, so findViewById returns null from this point on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass, so the view exists before fields are bound and afterView
        // runs; this happens on each view creation, so afterView runs again when the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SourceBillNewFrg_ .FragmentBuilder_ builder() {
        return new SourceBillNewFrg_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the layout; afterView is called last
        // so setData sees every field assigned.
        stockNumber = ((TextView) hasViews.findViewById(R.id.stockNumber));
        tvJiesuanZhouqi = ((TextView) hasViews.findViewById(R.id.jiesuan_zhouqi));
        poundageLayout = ((LinearLayout) hasViews.findViewById(R.id.poundageLayout));
        jiesuanZhouqiLine = ((TextView) hasViews.findViewById(R.id.jiesuan_zhouqi_line));
        huiDanText = ((TextView) hasViews.findViewById(R.id.huiDan));
        llHuoyuanShuliang = ((LinearLayout) hasViews.findViewById(R.id.ll_huoyuan_shuliang));
        tvYunshuXianshi = ((TextView) hasViews.findViewById(R.id.yunshu_xianshi));
        stockNumberLayout = ((LinearLayout) hasViews.findViewById(R.id.stockNumberLayout));
        poundageText = ((TextView) hasViews.findViewById(R.id.poundage));
        huoyuanShuliangLine = ((TextView) hasViews.findViewById(R.id.huoyuan_shuliang_line));
        lineText = ((TextView) hasViews.findViewById(R.id.line));
        llYunshuXianshi = ((LinearLayout) hasViews.findViewById(R.id.ll_yunshu_xianshi));
        rlDiaodufei = ((RelativeLayout) hasViews.findViewById(R.id.rl_diaodufei));
        informationFeesLayout = ((LinearLayout) hasViews.findViewById(R.id.informationFeesLayout));
        huiDanLine = ((TextView) hasViews.findViewById(R.id.huiDanLine));
        informationFeesText = ((TextView) hasViews.findViewById(R.id.informationFees));
        informationFeesLine = ((TextView) hasViews.findViewById(R.id.informationFeesLine));
        discountText = ((TextView) hasViews.findViewById(R.id.discount));
        llJiesuanZhouqi = ((LinearLayout) hasViews.findViewById(R.id.ll_jiesuan_zhouqi));
        emptyMarginLine = ((TextView) hasViews.findViewById(R.id.emptyMarginLine));
        tvHuoyuanShuliang = ((TextView) hasViews.findViewById(R.id.huoyuan_shuliang));
        emptyMerginText = ((TextView) hasViews.findViewById(R.id.emptyMargin));
        poundageLine = ((TextView) hasViews.findViewById(R.id.poundageLine));
        emptyMarginLayout = ((LinearLayout) hasViews.findViewById(R.id.emptyMarginLayout));
        discountLayout = ((LinearLayout) hasViews.findViewById(R.id.discountLayout));
        tvFreightStruct = ((TextView) hasViews.findViewById(R.id.tv_freight_struct));
        huiDanLayout = ((LinearLayout) hasViews.findViewById(R.id.huiDanLayout));
        yunshuXianshiLine = ((TextView) hasViews.findViewById(R.id.yunshu_xianshi_line));
        tvDiaodufei = ((TextView) hasViews.findViewById(R.id.tv_diaodufei));
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SourceBillNewFrg_ .FragmentBuilder_, SourceBillNewFrg>
    {


        /**
         * Arguments set through this builder must carry the goodsInfo, assureOrder and
         * isFromOtherCompany keys that afterView reads; without them both objects are null and
         * setData leaves the rows unchanged.
         */
        @Override
        public SourceBillNewFrg build() {
            SourceBillNewFrg_ fragment_ = new SourceBillNewFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
