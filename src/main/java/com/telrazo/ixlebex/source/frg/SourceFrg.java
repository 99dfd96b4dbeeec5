/*
 * Hosts the source search screen as three child fragments: a title, the source list tagged
 * "sourceList", and the search conditions. These are placed by replace transactions once views are
 * ready. It also owns a non-cancelable loading dialog that is shown only when a child activity
 * returns resultCode 311. The dialog is closed by a 4-second timer, by an Otto
 * SourceFrgStopDiaEvent, or when the view is destroyed, so that one field is shared by the
 * lifecycle callbacks, the timer and the event handler.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.sourcemanager.frg.SourceListFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * 功能:货源页面
 */
@EFragment(R.layout.frg_source)
public class SourceFrg extends BaseFragment {
  /**
   * Created lazily in onActivityResult and reused while the reference is kept. onPause and
   * onDestroyView clear it.
   */
  private LoadingDialog prodia = null;

  public static SourceFrg build() {
    return new SourceFrg_();
  }

  @Override
  public void onPause() {
    super.onPause();
    // A dialog that is still showing is kept so a pending dismiss can close it. Otherwise the
    // reference is dropped. The dialog itself is not dismissed here.
    if (prodia != null && !prodia.isShowing()) {
      prodia = null;
    }
  }

  /** 4秒后关闭加载框 */
  private void startDaoshu() {
    // Each call posts its own runnable on the current thread's looper. When it fires it dismisses
    // whatever dialog prodia refers to at that moment, or does nothing if prodia is null.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (prodia != null) {
          prodia.dismiss();
        }
      }
    }, 4000);
  }

  @AfterViews
  public void afterView() {
    Log.e("rfrf", "SourceFrg afaterView" + this.hashCode());
    getActivity().getIntent().getBooleanExtra("isShowDia", true);
    FragmentManager fm = getChildFragmentManager();
    List<Fragment> list = getChildFragmentManager().getFragments();
    FragmentTransaction ft = fm.beginTransaction();

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        list.get(i).onDetach();
      }
    }
    ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("搜索货源"));
    // The "sourceList" tag is what onActivityResult uses to find this child again.
    ft.replace(R.id.sourceList, SourceListFrg.build(true), "sourceList");
    ft.replace(R.id.searchCondition, SearchSourceConditionFrg.build());
    ft.commit();
    // A timer is posted on every view creation and again on every onResume.
    startDaoshu();
  }

  @Override
  public void onResume() {
    super.onResume();
    startDaoshu();

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (prodia != null) {
      prodia.dismiss();
      prodia = null;
    }
    Log.i("rfrf", "SourceFrg_destroyView" + this.hashCode());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    SourceListFrg sourceListFrg = (SourceListFrg) getChildFragmentManager().findFragmentByTag("sourceList");
    // Any result code other than 311 gets only the super call. Because the dialog cannot be
    // cancelled by the user, only the timer, the stop event or onDestroyView close it.
    if (resultCode == 311) {
      if (prodia == null) {
        prodia = new LoadingDialog(getActivity());
        prodia.setCancelable(false);
        prodia.setMessage("加载数据...");
      }

      if (!prodia.isShowing()) {
        prodia.show();
        startDaoshu();
      }
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
        }
      }, 0);
    }
  }

  public static class SourceFrgStopDiaEvent {

  }

  /**
   * Otto calls this for SourceFrgStopDiaEvent posts on a bus this fragment is registered with.
   * Unlike onDestroyView, it keeps the dialog reference so the dialog can be shown again.
   */
  @Subscribe
  public void stopRefresh(SourceFrgStopDiaEvent event) {

    if (prodia != null) {
      prodia.dismiss();
    }
  }

}
