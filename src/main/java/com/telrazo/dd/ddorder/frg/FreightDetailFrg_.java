/*
 * Subclass that binds FreightDetailFrg's annotated fields to its layout and triggers afterView
 * once the view exists. onCreate installs this instance's notifier around init_, which registers
 * the fragment as a listener. onCreateView inflates frg_freight_detail unless the parent already
 * returned a view. onViewCreated then fires the notifier, whose onViewChanged looks up each view
 * by ID and finally calls afterView. contentView_ backs findViewById and is cleared in
 * onDestroyView.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightDetailFrg_ extends FreightDetailFrg implements HasViews, OnViewChangedListener {

    /**
     * Root view used by findViewById; it is null before onCreateView and after onDestroyView, so
     * lookups made then return null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so the registration in init_ lands on it. The
        // previous notifier is restored afterward, so objects created later do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent returns null, and it is not attached to the
        // container because the framework adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_freight_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super, so no lookup can reach the destroyed view hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super has run, so onViewChanged, and with it afterView and the possible
        // request, sees a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FreightDetailFrg_.FragmentBuilder_ builder() {
        return new FreightDetailFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before afterView is called, so setData, reached later from the
        // response, finds all the views bound.
        sjbZeroFeeText = ((TextView) hasViews.findViewById(R.id.sjbZeroFee));
        sjbZeroFeeLayout = hasViews.findViewById(R.id.sjbZeroFeeLayout);
        otherRefundText = ((TextView) hasViews.findViewById(R.id.otherRefundText));
        prePayText = ((TextView) hasViews.findViewById(R.id.prePayText));
        line2 = hasViews.findViewById(R.id.line2);
        yufuLayout = ((LinearLayout) hasViews.findViewById(R.id.yufuLayout));
        line1 = hasViews.findViewById(R.id.line1);
        preLayout = ((LinearLayout) hasViews.findViewById(R.id.preLayout));
        refundText = ((TextView) hasViews.findViewById(R.id.refundText));
        tonRefundText = ((TextView) hasViews.findViewById(R.id.tonRefundText));
        serviceRefundText = ((TextView) hasViews.findViewById(R.id.serviceRefundText));
        sjbCheckForFeeLayout = hasViews.findViewById(R.id.sjbCheckForFeeLayout);
        lossZeroMoneyText = ((TextView) hasViews.findViewById(R.id.lossZeroMoney));
        tuikuanLayout = ((LinearLayout) hasViews.findViewById(R.id.tuikuanLayout));
        prePayFavorableText = ((TextView) hasViews.findViewById(R.id.prePayFavorableText));
        shifuLayout = ((LinearLayout) hasViews.findViewById(R.id.shifuLayout));
        prePayDDText = ((TextView) hasViews.findViewById(R.id.prePayDDText));
        actualServiceText = ((TextView) hasViews.findViewById(R.id.actualServiceText));
        actualText = ((TextView) hasViews.findViewById(R.id.actualText));
        actualFreightText = ((TextView) hasViews.findViewById(R.id.actualFreightText));
        prePayFeesText = ((TextView) hasViews.findViewById(R.id.prePayFeesText));
        sjbCheckForFeeText = ((TextView) hasViews.findViewById(R.id.sjbCheckForFee));
        ddRefundText = ((TextView) hasViews.findViewById(R.id.ddRefundText));
        actualDDText = ((TextView) hasViews.findViewById(R.id.actualDDText));
        freightRefundText = ((TextView) hasViews.findViewById(R.id.freightRefundText));
        prePayFreightText = ((TextView) hasViews.findViewById(R.id.prePayFreightText));
        actualLayout = ((LinearLayout) hasViews.findViewById(R.id.actualLayout));
        duiZhangRefundText = ((TextView) hasViews.findViewById(R.id.duiZhangRefundText));
        afterView();
    }

    /**
     * build creates the subclass and sets the builder's accumulated args as its arguments;
     * afterView reads the order number from the activity intent, not from these arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FreightDetailFrg_.FragmentBuilder_, FreightDetailFrg> {

        @Override
        public FreightDetailFrg build() {
            FreightDetailFrg_ fragment_ = new FreightDetailFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
