/*
 * Builds DDTianJiaDriverBookItem rows. build() creates the instance, whose constructor registers
 * it with its own notifier, then calls onFinishInflate() to inflate dd_item_addressbook_child_2
 * once and fire that notifier. onViewChanged() binds the parent's nine view fields and only then
 * calls afterView(), so setOval(false) runs after touXiangImage is bound. update() should not run
 * before build() returns, because every field it touches is assigned here.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDTianJiaDriverBookItem_
  extends DDTianJiaDriverBookItem
  implements HasViews, OnViewChangedListener
{
  /**
   * Prevents a second inflate if onFinishInflate() is called again, which would duplicate the
   * row's children.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public DDTianJiaDriverBookItem_(Context context)
  {
    super(context);
    init_();
  }

  public static DDTianJiaDriverBookItem build(Context context)
  {
    DDTianJiaDriverBookItem_ instance = new DDTianJiaDriverBookItem_(context);
    // A row created in code is never inflated from XML, so onFinishInflate() is called by hand to
    // do the inflation.
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.dd_item_addressbook_child_2, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.mLocationicon = ((ImageView) hasViews.findViewById(R.id.locationicon));
    this.beizhuTV = ((TextView) hasViews.findViewById(R.id.beizhuTV));
    this.nameText = ((TextView) hasViews.findViewById(R.id.name));
    this.weizhiTV = ((TextView) hasViews.findViewById(R.id.weizhiTV));
    this.imgRL = ((RelativeLayout) hasViews.findViewById(R.id.imgRL));
    this.tianjiaTV = ((TextView) hasViews.findViewById(R.id.tianjia));
    this.authIMG = ((ImageView) hasViews.findViewById(R.id.auth));
    this.touXiangImage = ((RoundedNetWorkImageView) hasViews.findViewById(R.id.touxiang));
    this.telTV = ((TextView) hasViews.findViewById(R.id.tel));
    afterView();
  }

  private void init_()
  {
    // Registration lands in whichever notifier is current, so this view's notifier is installed
    // first and the previous one is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
}
