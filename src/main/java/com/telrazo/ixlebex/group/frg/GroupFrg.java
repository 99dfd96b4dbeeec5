/*
 * Hosts the group tab: a TitleFragment with an add button above a GroupListFrg, both added as
 * child fragments. Tapping the title button toggles a popup whose event chooses between searching
 * for a group, a ZXing QR scan, and a scanning activity. onActivityResult refreshes the list after
 * a successful search. It forwards any scanned text to a result activity and passes result code
 * 321 on to the host activity. Hiding or showing the tab is announced on the bus as a HideEvent.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.ScanningActivity;
import com.telrazo.ixlebex.main.activity.SearchGroupActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.GroupPopView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_group)
public class GroupFrg extends BaseFragment {
    /**
     * Passed to GroupListFrg.build as the list's tag.
     */
    public static String tag = "GroupFrg";
    public static GroupFrg build() {
        return new GroupFrg_();
    }
    UserInfo userInfo;
    PopupWindow pop;
    TitleFragment.TitleButton rightBtn;

    @AfterViews
    public void afterView() {
        // The button name is also the key titleBtnClick compares against, so the two strings must
        // stay identical.
        rightBtn = new TitleFragment.TitleButton(R.drawable.group_add, "添加物流圈");

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        frg = GroupListFrg.build(tag);
        // The title container id comes from com.telrazo.push.R, not this module's R.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("物流圈", false, rightBtn));
        // frg is kept in a field so onActivityResult can call getGroup on it after a search.
        ft.replace(R.id.content, frg);
        ft.commit();
    }

    GroupListFrg frg;

    @Subscribe
    public void titleBtnClick(TitleFragment.TitleButton btn) {
        if(btn.name.equals("添加物流圈")) {
            // The popup is created lazily on the first click and reused afterwards; later clicks
            // toggle it between shown and dismissed.
            if(pop == null) {
                GroupPopView popView = new GroupPopView(getActivity());
                pop = new PopupWindow (popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A transparent, non-null background lets the focusable popup be dismissed by
                // touches outside it on older platform versions.
                ColorDrawable dw = new ColorDrawable( 0 );

                pop.setBackgroundDrawable(dw);
                pop.setFocusable(true);
                // Anchored top-right, 10dp from the right edge and lowered by the title height
                // plus the status bar height, so it sits just under the title bar.
                pop.showAtLocation(btn.view, Gravity.TOP | Gravity.RIGHT,
                        DimenTool.dip2px(getActivity(), 10),
                        getResources().getDimensionPixelSize(R.dimen.title_height) + getStatusBarHeight(getActivity()));
            }else {
                if(pop.isShowing()) {
                    pop.dismiss();
                }else {
                    pop.showAtLocation(btn.view, Gravity.TOP | Gravity.RIGHT,
                            DimenTool.dip2px(getActivity(), 10),
                            getResources().getDimensionPixelSize(R.dimen.title_height) + getStatusBarHeight(getActivity()));
                }
            }
        }
    }

    @Subscribe
    public void popEvent(GroupPopView.GroupPopEvent event) {
        // The popup closes before any option runs.
        if(pop != null && pop.isShowing()) {
            pop.dismiss();
        }

        // Positions 0, 1 and 2 map to search, QR scan and the scanning activity; any other
        // position only closes the popup.
        if(event.position == 0) {
            Intent intent = SearchGroupActivity.intentBuilder(getActivity());
            // Request code 119 is matched in onActivityResult to refresh the list.
            startActivityForResult(intent, 119);
        }else if(event.position == 1) {
            // Built with this fragment, so the scan result comes back to this fragment's
            // onActivityResult.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator. initiateScan();
        }else if(event.position == 2) {
            Intent intent = ScanningActivity.intentBuilder(getActivity());
            intent.putExtra("userType", 1);
            startActivity(intent);

        }
    }

    /**
     * HideEvent is an inner class, so each instance also holds a reference to this fragment.
     */
    public class HideEvent {
        public boolean hidden;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        HideEvent event = new HideEvent();
        event.hidden = hidden;
        getBus().post(event);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 119, so the search activity has to set result code 119 for the list
        // to reload.
        if (requestCode == 119 && resultCode == 119) {
            frg.getGroup();
        }else {
            // parseActivityResult returns null for any request code other than the integrator's
            // own, so unrelated results skip the scan branch and go to the 321 check.
            IntentResult result = IntentIntegrator. parseActivityResult(requestCode,
                        resultCode, data);
            if (result != null) {
                String contents = result.getContents();
                if (contents != null) {
                    // The scanned text is handed, as the "content" extra, to whichever activity
                    // handles this action string.
                    Intent intent = new Intent("com.google.zxing.client.android.ResultActivity");
                    intent.putExtra("content", contents);
                    startActivity(intent);
                }
            }
            // Result code 321 from any non-search result is passed on as the host activity's own
            // result.
            if(resultCode == 321) {
                getActivity().setResult(321);
            }
        }
    }
}
