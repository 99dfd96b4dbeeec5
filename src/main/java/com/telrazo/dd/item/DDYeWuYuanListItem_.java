/*
 * Builds DDYeWuYuanListItem rows. The constructor registers the instance with its own notifier,
 * build() calls onFinishInflate() to inflate dd_item_yewuyuan once and fire it, and
 * onViewChanged() binds the ten view fields that update() relies on. Unlike the other row builders
 * it calls no afterView() hook, since the parent declares none.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDYeWuYuanListItem_
  extends DDYeWuYuanListItem
  implements HasViews, OnViewChangedListener
{
  /**
   * Set before inflating, so a repeated onFinishInflate() call skips straight to the superclass.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public DDYeWuYuanListItem_(Context context)
  {
    super(context);
    init_();
  }

  public static DDYeWuYuanListItem build(Context context)
  {
    DDYeWuYuanListItem_ instance = new DDYeWuYuanListItem_(context);
    // The framework never calls onFinishInflate() for a view built in code, so it is called here
    // to inflate and bind.
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.dd_item_yewuyuan, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.textView2 = ((TextView) hasViews.findViewById(R.id.textView2));
    this.telTV = ((TextView) hasViews.findViewById(R.id.telTV));
    this.touxiang = ((ImageView) hasViews.findViewById(R.id.touxiang));
    this.moren = ((TextView) hasViews.findViewById(R.id.moren));
    this.textView = ((TextView) hasViews.findViewById(R.id.textView));
    this.nameTV = ((TextView) hasViews.findViewById(R.id.nameTV));
    this.head = ((TextView) hasViews.findViewById(R.id.head));
    this.lianxiren = ((TextView) hasViews.findViewById(R.id.lianxiren));
    this.dd_item_RL = ((RelativeLayout) hasViews.findViewById(R.id.dd_item_RL));
    this.delTV = ((TextView) hasViews.findViewById(R.id.delTV));
  }

  private void init_()
  {
    // The current notifier is swapped for this one so the registration lands here, then the
    // previous one is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
}
