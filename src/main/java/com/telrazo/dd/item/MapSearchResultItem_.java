/*
 * Builds MapSearchResultItem views in code or from XML attributes and binds their two TextViews.
 * Each constructor attaches the view to its own OnViewChangedNotifier. The first onFinishInflate
 * inflates search_address_list_item and fires the notifier. onViewChanged then assigns tvAddress
 * and tvWords and calls afterView, so afterView always runs with both fields set.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapSearchResultItem_
  extends MapSearchResultItem
  implements HasViews, OnViewChangedListener
{
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public MapSearchResultItem_(Context context)
  {
    super(context);
    init_();
  }

  /**
   * Used when the view comes from an XML layout, with the framework calling onFinishInflate after
   * construction. build with attrs calls it directly instead.
   */
  public MapSearchResultItem_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }

  public static MapSearchResultItem build(Context context)
  {
    MapSearchResultItem_ instance = new MapSearchResultItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    // The flag lets the layout be inflated only on the first call, so a second call adds no
    // duplicate children.
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.search_address_list_item, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    // The static current notifier is swapped only while registering, then restored, so the
    // listener lands on this view's own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static MapSearchResultItem build(Context context, AttributeSet attrs)
  {
    MapSearchResultItem_ instance = new MapSearchResultItem_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.tvAddress = ((TextView)hasViews.findViewById(R.id.tv_address));
    this.tvWords = ((TextView)hasViews.findViewById(R.id.tv_words));
    // afterView runs here, after both lookups, and not in the constructor, where the fields are
    // still null.
    afterView();
  }
}
