/*
 * Wraps WeituoPaicheView with view binding and resource loading. Each constructor runs init_,
 * which loads a divider drawable and two colors into inherited fields and registers this view with
 * its own notifier. onFinishInflate then inflates view_weituo_paiche into this view once and fires
 * that notifier. The notifier calls onViewChanged, which looks up the child views into inherited
 * fields, attaches the tip click handler and finally calls afterViews. The build factories call
 * onFinishInflate themselves because the framework never makes that call for a view created in
 * code.
 */
package com.telrazo.dd.sourcemanager.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeituoPaicheView_
    extends WeituoPaicheView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate runs more than
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WeituoPaicheView_(Context context) {
        super(context);
        init_();
    }

    public WeituoPaicheView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static WeituoPaicheView build(Context context) {
        WeituoPaicheView_ instance = new WeituoPaicheView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_weituo_paiche, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so ours is swapped in first and the
        // previous one is restored at the end, leaving it as it was for its own owner.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        dividerPaddingLeft16 = resources_.getDrawable(R.drawable.divider_padding_left_16);
        colorGray = resources_.getColor(R.color.txt_gray);
        colorBlue = resources_.getColor(R.color.contract_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static WeituoPaicheView build(Context context, AttributeSet attrs) {
        WeituoPaicheView_ instance = new WeituoPaicheView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvChengyunfang = ((TextView) hasViews.findViewById(R.id.tv_chengyunfang));
        rlDiaodufei = ((RelativeLayout) hasViews.findViewById(R.id.rl_diaodufei));
        switchZhangqiZhifu = ((SwitchButton) hasViews.findViewById(R.id.switch_zhangqi_zhifu));
        rlChengyunfang = ((RelativeLayout) hasViews.findViewById(R.id.rl_chengyunfang));
        tvDiaodufei = ((TextView) hasViews.findViewById(R.id.tv_diaodufei));
        switchWeituoPaiche = ((SwitchButton) hasViews.findViewById(R.id.switch_weituo_paiche));
        rlZhangqiZhifu = ((RelativeLayout) hasViews.findViewById(R.id.rl_zhangqi_zhifu));
        switchAutoConfirmDriver = ((AutoConfirmDriverView) hasViews.findViewById(R.id.switch_auto_confirm_driver));
        {
            View view = hasViews.findViewById(R.id.iv_diaodufei_tip);
            // A layout without the tip icon just gets no click handler instead of failing.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WeituoPaicheView_.this.tip();
                    }

                }
                );
            }
        }
        // Runs last so afterViews sees every view field above already assigned.
        afterViews();
    }

}
