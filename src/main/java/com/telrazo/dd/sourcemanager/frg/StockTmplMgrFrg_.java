/*
 * Subclass of StockTmplMgrFrg that supplies its view, looks up its child views by id and binds
 * their clicks to the parent's methods. onCreate installs this instance's notifier so that init_
 * registers the fragment on it. onViewCreated later fires that notifier, which runs onViewChanged
 * to fill the parent's view fields, attach listeners and finally call afterViews. findViewById
 * searches only the stored content view. The three event handlers carry the @Subscribe annotation
 * on this class and pass each event unchanged to the parent.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.item.StockTmplItem;
import com.telrazo.dd.sourcemanager.engine.DelStockTmplsEngine;
import com.telrazo.dd.sourcemanager.engine.QueryTmplListEngine;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockTmplMgrFrg_
  extends StockTmplMgrFrg
  implements HasViews, OnViewChangedListener
{

  /**
   * Owned by this instance; the listener registered during onCreate is notified through it once
   * the view exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this notifier before init_ makes the registration land here; restoring the
    // previous one afterwards keeps registrations made during other instances' onCreate off this
    // notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Before onCreateView and after onDestroyView every lookup yields null, so onViewChanged must
    // run only while a view is stored.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view wins; the layout is inflated only when the parent returns null, and
    // attachToRoot is false because the container attaches the returned view itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frg_stock_tmpl_mgr, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Cleared before the parent's teardown so lookups from then on return null instead of reaching
    // a discarded view.
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fired after the parent's onViewCreated, so the content view is already stored and
    // findViewById can resolve ids.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the layout leaves its field null, and such views get no click listener;
    // afterViews runs last so it sees every field assigned.
    tvChooseAll = ((TextView) hasViews.findViewById(R.id.tv_choose_all));
    rlDeleteTmpl = ((RelativeLayout) hasViews.findViewById(R.id.rl_delete_tmpl));
    llAddTmpl = ((LinearLayout) hasViews.findViewById(R.id.ll_add_tmpl));
    tvEdit = ((TextView) hasViews.findViewById(R.id.tv_edit));
    tvCancelEdit = ((TextView) hasViews.findViewById(R.id.tv_cancel_edit));
    ivBack = ((ImageView) hasViews.findViewById(R.id.iv_back));
    llDeleteTmpl = ((LinearLayout) hasViews.findViewById(R.id.ll_delete_tmpl));
    lvTmpl = ((PullToRefreshListView) hasViews.findViewById(R.id.lv_tmpl));
    if (tvCancelEdit!= null) {
      tvCancelEdit.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockTmplMgrFrg_.this.exitEditMode();
        }
      });
    }
    if (ivBack!= null) {
      ivBack.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockTmplMgrFrg_.this.back();
        }
      });
    }
    if (llAddTmpl!= null) {
      llAddTmpl.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockTmplMgrFrg_.this.addTmpl();
        }
      });
    }
    if (llDeleteTmpl!= null) {
      llDeleteTmpl.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockTmplMgrFrg_.this.deleteTmpl();
        }
      });
    }
    if (tvChooseAll!= null) {
      tvChooseAll.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockTmplMgrFrg_.this.chooseAll(view);
        }
      });
    }
    if (tvEdit!= null) {
      tvEdit.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockTmplMgrFrg_.this.enterEditMode();
        }
      });
    }
    afterViews();
  }

  @Subscribe
  @Override
  public void onDelTmplsEvent(DelStockTmplsEngine.DelStockTmplEvent event) {
    super.onDelTmplsEvent(event);
  }

  @Subscribe
  @Override
  public void onItemBtnClickedEvent(StockTmplItem.StockTmplWrappedEvent event) {
    super.onItemBtnClickedEvent(event);
  }

  @Subscribe
  @Override
  public void onQueryTmplsEvent(QueryTmplListEngine.QueryTmplListEvent event) {
    super.onQueryTmplsEvent(event);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, StockTmplMgrFrg>
  {


    /**
     * Builds this subclass rather than the parent so the wiring above applies, with the builder's
     * accumulated args as the fragment arguments.
     */
    @Override
    public StockTmplMgrFrg build() {
      StockTmplMgrFrg_ fragment_ = new StockTmplMgrFrg_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
