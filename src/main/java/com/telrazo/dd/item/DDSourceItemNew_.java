/*
 * Builds and wires a source list row. The constructor registers the instance for view-change
 * callbacks, then build() calls onFinishInflate(), which inflates item_source_new into this view
 * once and fires the notifier. onViewChanged() responds by looking up thirty child views into
 * fields declared on DDSourceItemNew and attaching two click handlers that forward to superclass
 * methods. It then calls afterView() last, so afterView() can rely on every field being bound.
 * Obtain rows through build(); the bare constructor registers the listener but binds no fields
 * until onFinishInflate() runs.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDSourceItemNew_
  extends DDSourceItemNew
  implements HasViews, OnViewChangedListener
{
  /**
   * Guards against a second inflation. If onFinishInflate() is called again, re-inflating would
   * add a second copy of the layout's children to this view.
   */
  private boolean alreadyInflated_ = false;
  /**
   * Per-instance notifier whose only listener is this view. init_() registers into it and
   * onFinishInflate() fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public DDSourceItemNew_(Context context)
  {
    super(context);
    init_();
  }

  public static DDSourceItemNew build(Context context)
  {
    DDSourceItemNew_ instance = new DDSourceItemNew_(context);
    // A row created in code is never inflated from XML, so the framework does not call
    // onFinishInflate() on it; build() calls it by hand to do the inflation and binding.
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      // Inflates with this as root, so the layout's children attach directly to this view. The
      // notifier must fire after this step so that findViewById can find them.
      inflate(getContext(), R.layout.item_source_new, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.tvYunfei = ((TextView) hasViews.findViewById(R.id.tv_yunfei));
    this.closeOpenSourceText = ((TextView) hasViews.findViewById(R.id.closeOpenSourceText));
    this.tvSendSource = ((TextView) hasViews.findViewById(R.id.tv_send_source));
    this.ivEtc = ((ImageView) hasViews.findViewById(R.id.etcText));
    this.tvTransportTime = ((TextView) hasViews.findViewById(R.id.tv_transport_time));
    this.ivComAuth = ((ImageView) hasViews.findViewById(R.id.iv_com_auth));
    this.iconYunfeiDanbao = ((ImageView) hasViews.findViewById(R.id.tv_yunfei_danbao_icon));
    this.closeOpenSourceLayout = ((LinearLayout) hasViews.findViewById(R.id.closeOpenSourceLayout));
    this.tvStockInfo = ((TextView) hasViews.findViewById(R.id.tv_stock_info));
    this.rlOperateLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_operate_layout));
    this.oprateLayout = ((LinearLayout) hasViews.findViewById(R.id.oprateLayout));
    this.ivDr = ((ImageView) hasViews.findViewById(R.id.iv_dr));
    this.tvComName = ((TextView) hasViews.findViewById(R.id.tv_com_name));
    this.tvShareStock = ((TextView) hasViews.findViewById(R.id.tv_share_stock));
    this.buttomLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_operate_bar));
    this.ivWangshang = ((ImageView) hasViews.findViewById(R.id.iv_wangshang));
    this.taskOrderText = ((ImageView) hasViews.findViewById(R.id.taskOrderText));
    this.tvStockDesc = ((TextView) hasViews.findViewById(R.id.tv_stock_desc));
    this.ivShowMore = ((ImageView) hasViews.findViewById(R.id.iv_show_more));
    this.iconFangkongDanbao = ((ImageView) hasViews.findViewById(R.id.tv_fangkong_danbao_icon));
    this.tvStockEnd = ((TextView) hasViews.findViewById(R.id.tv_stock_end));
    this.closeOpenSourceImage = ((ImageView) hasViews.findViewById(R.id.closeOpenSourceImage));
    this.tvStockStart = ((TextView) hasViews.findViewById(R.id.tv_stock_start));
    this.ivAppointedMask = ((ImageView) hasViews.findViewById(R.id.iv_appointed_mask));
    this.editLayout = ((LinearLayout) hasViews.findViewById(R.id.editLayout));
    this.infoLayout = ((LinearLayout) hasViews.findViewById(R.id.infoLayout));
    this.tvArrivalTime = ((TextView) hasViews.findViewById(R.id.tv_arrival_time));
    this.ivCheckState = ((ImageView) hasViews.findViewById(R.id.iv_check_state));
      this.ivUnreadTip = ((ImageView) hasViews.findViewById(R.id.iv_unread_tip));
    this.ivOil = ((ImageView) hasViews.findViewById(R.id.oilText));
    // findViewById returns null when the id is missing from the layout, so a listener is attached
    // only if its view exists.
    if (this.ivShowMore != null)
      this.ivShowMore.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          DDSourceItemNew_.this. showOrHideOperateLayout();
        }
      });
    // The parentLayout view is not kept in a field; it is looked up only to hang the click handler
    // that calls parentLayout().
    View view = hasViews.findViewById(R.id.parentLayout);
    if (view != null)
    {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          DDSourceItemNew_.this.parentLayout();
        }
      });
    }
    // Runs last, so afterView() sees every field above already bound and both click handlers
    // attached.
    afterView();
  }

  private void init_()
  {
    // replaceNotifier installs this instance's notifier as the current one and returns the
    // previous one. Registration goes to whichever notifier is current, so the swap must come
    // first. Putting the previous notifier back afterwards keeps later registrations by other
    // views out of this one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
}
