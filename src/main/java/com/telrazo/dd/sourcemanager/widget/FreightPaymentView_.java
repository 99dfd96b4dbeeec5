/*
 * AndroidAnnotations subclass that gives FreightPaymentView its layout and injected fields; the
 * base constructors inflate nothing, so instances come from build() or from layout XML that names
 * this class. Each constructor runs init_, which registers for view callbacks and loads the colour
 * and divider. onFinishInflate inflates the layout and notifies onViewChanged, which looks up the
 * rows, fills the two lists and finally calls afterViews.
 */
package com.telrazo.dd.sourcemanager.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightPaymentView_
    extends FreightPaymentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets onFinishInflate inflate and notify only once, since each inflate would attach another
     * copy of the layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreightPaymentView_(Context context) {
        super(context);
        init_();
    }

    public FreightPaymentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FreightPaymentView build(Context context) {
        FreightPaymentView_ instance = new FreightPaymentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_freight_payment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own while registering and then
        // restored, so the registration goes to onViewChangedNotifier_ only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Lists start empty and are filled in onViewChanged. Resources load here because
        // afterViews reads white and darkDividerLine.
        moneyInputItems = new ArrayList<PaySchemeItem>();
        paySchemeItems = new ArrayList<PaySchemeItem>();
        Resources resources_ = this.getContext().getResources();
        darkDividerLine = resources_.getDrawable(R.drawable.dark_divider_line);
        white = resources_.getColor(com.telrazo.push.R.color.white);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FreightPaymentView build(Context context, AttributeSet attrs) {
        FreightPaymentView_ instance = new FreightPaymentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Cleared first so a repeat notification does not add duplicates. The add order (oil, ETC,
        // cash; then loading, unloading, return) is the order the base class indexes, and a
        // missing view is skipped, which shifts those indices.
        moneyInputItems.clear();
        paySchemeItems.clear();
        itemYoufeiMoney = ((PaySchemeItem) hasViews.findViewById(R.id.item_youfei_money));
        itemCashMoney = ((PaySchemeItem) hasViews.findViewById(R.id.item_cash_money));
        itemEtcMoney = ((PaySchemeItem) hasViews.findViewById(R.id.item_etc_money));
        View view_percent_zhuang;
        View view_percent_xie;
        View view_percent_hui;
        if (itemYoufeiMoney!= null) {
            moneyInputItems.add(itemYoufeiMoney);
        }
        if (itemEtcMoney!= null) {
            moneyInputItems.add(itemEtcMoney);
        }
        if (itemCashMoney!= null) {
            moneyInputItems.add(itemCashMoney);
        }
        view_percent_zhuang = hasViews.findViewById(R.id.item_zhuang_percent);
        if (view_percent_zhuang != null) {
            paySchemeItems.add(((PaySchemeItem) view_percent_zhuang));
        }
        view_percent_xie = hasViews.findViewById(R.id.item_xie_percent);
        if (view_percent_xie != null) {
            paySchemeItems.add(((PaySchemeItem) view_percent_xie));
        }
        view_percent_hui = hasViews.findViewById(R.id.item_hui_percent);
        if (view_percent_hui != null) {
            paySchemeItems.add(((PaySchemeItem) view_percent_hui));
        }
        // Runs last because it attaches listeners to the fields and lists set above.
        afterViews();
    }

}
