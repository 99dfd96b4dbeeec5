/*
 * Concrete subclass that binds the views for TaxBillOrderlListItem. Each constructor registers the
 * instance as a listener on its own OnViewChangedNotifier. build then calls onFinishInflate, which
 * inflates the layout into this view and notifies that notifier. The notifier's onViewChanged
 * looks up every child view into the parent's fields and only then runs afterView. The
 * alreadyInflated_ flag makes any later onFinishInflate call, such as the framework's own call
 * when the view comes from XML, skip a second inflation.
 */
package com.telrazo.dd.wallet.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaxBillOrderlListItem_ extends TaxBillOrderlListItem implements HasViews, OnViewChangedListener {
   /**
    * Set on the first onFinishInflate, so the layout is inflated into this view at most once.
    */
   private boolean alreadyInflated_ = false;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public TaxBillOrderlListItem_(Context context) {
      super(context);
      init_();
   }

   public TaxBillOrderlListItem_(Context context, AttributeSet attrs) {
      super(context, attrs);
      init_();
   }

   public static TaxBillOrderlListItem build(Context context) {
      TaxBillOrderlListItem_ instance = new TaxBillOrderlListItem_(context);
      instance.onFinishInflate();
      return instance;
   }

   @Override
   public void onFinishInflate() {
      if (!alreadyInflated_) {
         alreadyInflated_ = true;
         inflate(getContext(), R.layout.taxbill_order_list_item, this);
         onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
   }

   private void init_() {
      // The static current notifier is swapped to this instance's notifier only for the
      // registration and then put back, so later registrations elsewhere still go to the previous
      // notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public static TaxBillOrderlListItem build(Context context, AttributeSet attrs) {
      TaxBillOrderlListItem_ instance = new TaxBillOrderlListItem_(context, attrs);
      instance.onFinishInflate();
      return instance;
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // findViewById returns null for an id that is not in the inflated layout, which would leave
      // that field null for update.
      tvFailReason = (TextView) hasViews.findViewById(R.id.tv_fail_reason);
      cbItem = (CheckBox) hasViews.findViewById(R.id.cb_item);
      rlCbItem = (RelativeLayout) hasViews.findViewById(R.id.rl_cb_item);
      tvStockName = (TextView) hasViews.findViewById(R.id.tv_stock_name);
      tvPrice = (TextView) hasViews.findViewById(R.id.tv_price);
      llFailItem = (LinearLayout) hasViews.findViewById(R.id.ll_fail_item);
      tv_time = (TextView) hasViews.findViewById(R.id.tv_time);
      tvStockDesc = (TextView) hasViews.findViewById(R.id.tv_stock_desc);
      tvFailState = (TextView) hasViews.findViewById(R.id.tv_fail_state);
      // afterView is called last, so it sees every field already assigned.
      afterView();
   }
}
