/*
 * Extends StockTmplItem with its view setup. The constructors register this object with a private
 * notifier, and onFinishInflate inflates R.layout.item_stock_tmpl into the view once and fires
 * that notifier. The notification reaches onViewChanged, which binds every child field of the base
 * class, hooks the edit and use rows to editTmpl and useTmpl, and then runs afterViews. The fields
 * stay null until onFinishInflate has run, which is why both build methods call it before
 * returning.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockTmplItem_ extends StockTmplItem
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a later call, from build or from the view system after
     * XML inflation, neither adds a second copy of the layout nor binds the fields again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public StockTmplItem_(Context context) {
        super(context);
        init_();
    }

    public StockTmplItem_(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    // Inflates the layout only once, then notifies the view listeners
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_stock_tmpl, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in as the shared current one just long enough to register
     * this object, then restores the previous one so other views' registrations are not
     * redirected. It runs in the constructors so the listener exists before onFinishInflate
     * notifies.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvStockInfo = (TextView) hasViews.findViewById(R.id.tv_stock_info);
        tvTransportTime = (TextView) hasViews.findViewById(R.id.tv_transport_time);
        rlOperateBar = (RelativeLayout) hasViews.findViewById(R.id.rl_operate_bar);
        tvYunfeiDanbaoIcon = (TextView) hasViews.findViewById(R.id.tv_yunfei_danbao_icon);
        rlCk = (RelativeLayout) hasViews.findViewById(R.id.rl_ck);
        tvStockDesc = (TextView) hasViews.findViewById(R.id.tv_stock_desc);
        tvStockTitle = (TextView) hasViews.findViewById(R.id.tv_stock_title);
        ivCheckState = (ImageView) hasViews.findViewById(R.id.iv_check_state);
        tvFangkongDanbaoIcon = (TextView) hasViews.findViewById(R.id.tv_fangkong_danbao_icon);
        tvYunfei = (TextView) hasViews.findViewById(R.id.tv_yunfei);
        llEditTmpl = (LinearLayout) hasViews.findViewById(R.id.ll_edit_tmpl);
        llUseTmpl = (LinearLayout) hasViews.findViewById(R.id.ll_use_tmpl);
        // A row missing from the layout leaves its field null and gets no listener instead of
        // causing a crash here.
        if (llEditTmpl != null) {
            llEditTmpl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StockTmplItem_.this.editTmpl();
                }
            });
        }
        if (llUseTmpl != null) {
            llUseTmpl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StockTmplItem_.this.useTmpl();
                }
            });
        }
        // Runs last so the base class sees every field bound and both listeners in place.
        afterViews();
    }

    /**
     * Calls onFinishInflate itself because a view made in code gets no such callback, so callers
     * receive a view whose layout and fields are already set.
     */
    public static StockTmplItem build(Context context, AttributeSet attrs) {
        StockTmplItem_ instance = new StockTmplItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StockTmplItem build(Context context) {
        StockTmplItem_ instance = new StockTmplItem_(context);
        instance.onFinishInflate();
        return instance;
    }

}
