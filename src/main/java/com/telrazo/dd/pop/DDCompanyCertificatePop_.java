/*
 * Subclass of DDCompanyCertificatePop that inflates its layout, binds the two TextView fields,
 * hooks their clicks to takePhoto and album, and then calls afterView. The constructor registers
 * the instance with its own notifier. build then calls onFinishInflate, which inflates the layout
 * and fires that notifier, and the notifier calls onViewChanged on this instance.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DDCompanyCertificatePop_
  extends DDCompanyCertificatePop
  implements HasViews, OnViewChangedListener
{

  /**
   * Stops the layout from being inflated twice when both build and the framework call
   * onFinishInflate.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public DDCompanyCertificatePop_(Context context) {
    super(context);
    init_();
  }

  public static DDCompanyCertificatePop build(Context context) {
    DDCompanyCertificatePop_ instance = new DDCompanyCertificatePop_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.dd_pop_company_certificate, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this instance's notifier just long enough to register itself, then restores the
    // previous one so other views are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    albumText = ((TextView) hasViews.findViewById(R.id.fromAlbum));
    takePhotoText = ((TextView) hasViews.findViewById(R.id.fromTakePhoto));
    // The null checks skip a listener when the layout lacks that id.
    if (takePhotoText!= null) {
      takePhotoText.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          takePhoto();
        }

      }
      );
    }
    if (albumText!= null) {
      albumText.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          album();
        }

      }
      );
    }
    // Runs last, once both fields and both click listeners are set.
    afterView();
  }

}
