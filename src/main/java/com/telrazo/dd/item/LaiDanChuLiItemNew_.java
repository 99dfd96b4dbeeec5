/*
 * Builds the row view declared by LaiDanChuLiItemNew and binds its child views. The constructor
 * registers the view as a listener on its own OnViewChangedNotifier. onFinishInflate then inflates
 * item_laidan_chuli_new into this view and fires that notifier, which calls onViewChanged.
 * onViewChanged looks up each child by id and stores it in the inherited fields.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LaiDanChuLiItemNew_
  extends LaiDanChuLiItemNew
  implements HasViews, OnViewChangedListener
{
  /**
   * Makes sure the layout is inflated only once, even if onFinishInflate is called again, so the
   * children are not added twice.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LaiDanChuLiItemNew_(Context context)
  {
    super(context);
    init_();
  }

  /**
   * A view created in code never gets onFinishInflate from the framework, so build calls it to
   * inflate and bind the children before returning.
   */
  public static LaiDanChuLiItemNew build(Context context)
  {
    LaiDanChuLiItemNew_ instance = new LaiDanChuLiItemNew_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.item_laidan_chuli_new, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The superclass callback runs after binding, so it already sees every child field set.
    super.onFinishInflate();
  }

  private void init_()
  {
    // The notifier is swapped in only long enough for registerOnViewChangedListener to attach this
    // view to it. It is then put back, so views built elsewhere keep their own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.rlCb = ((RelativeLayout)hasViews.findViewById(R.id.rl_cb));
    this.driverNameText = ((TextView)hasViews.findViewById(R.id.driverName));
    this.logoImageView = ((ImageView)hasViews.findViewById(R.id.driverLogo));
    this.stateText = ((TextView)hasViews.findViewById(R.id.state));
    this.ratingView = ((CustomizeRatingView)hasViews.findViewById(R.id.ratingView));
    this.authImage = ((ImageView)hasViews.findViewById(R.id.authImage));
    this.carInfoText = ((TextView)hasViews.findViewById(R.id.carInfoText));
    this.parentLayout = ((RelativeLayout)hasViews.findViewById(R.id.parentLayout));
    this.checkBox = ((CheckBox)hasViews.findViewById(R.id.checkBox));
    // This id comes from com.telrazo.push.R, not the app's own R class.
    this.carNumberText = ((TextView)hasViews.findViewById(com.telrazo.push.R.id.carNumber));
  }
}
