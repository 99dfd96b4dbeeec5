/*
 * Container screen that puts DDSourceManagerTitleFrg in the title slot and switches between two
 * content frames when the title posts a SourceManagerTitleEvent. The first frame holds
 * SourceListFrg, which is added at startup. The second holds DDSourceViewPagerFrg, which is
 * created on the first type 3 event and afterwards only shown or hidden. Types 4 and 5 instead
 * start SendSourceAct or RequestSourceCardActivity for a result with request code 110. Types 3 and
 * 5 also record a MobclickAgent analytics event.
 */
package com.telrazo.dd.source.frg;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.sourcemanager.frg.SourceListFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.RequestSourceCardActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_source)
public class DDSourceFrg extends BaseFragment {
    @ViewById(R.id.sourceContent)
    FrameLayout sourceContentFrame;
    @ViewById(R.id.sourceContent2)
    FrameLayout sourceContentFrame2;
    DDSourceManagerTitleFrg titleFrg;
    SourceListFrg sourceListFrg;
    DDSourceViewPagerFrg ddSourceViewPagerFrg;

    public static DDSourceFrg build() {
        return new DDSourceFrg_();
    }

    @AfterViews
    public void afterView() {
        titleFrg = DDSourceManagerTitleFrg.build();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The title and the list are committed in one transaction so they attach together. The
        // list gets the tag "sourceListFrg".
        ft.replace(R.id.sourceTitle, titleFrg);
        sourceListFrg = SourceListFrg.build(true);
        ft.replace(R.id.sourceContent, sourceListFrg, "sourceListFrg");
        ft.commit();
    }

    @Subscribe
    public void titleEvent(DDSourceManagerTitleFrg.SourceManagerTitleEvent event) {
        switch (event.type) {
            case 2:
                // Once afterView has run the field is already set, so this case then only changes
                // visibility.
                if (sourceListFrg == null) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    sourceListFrg = SourceListFrg.build(true);
                    ft.replace(R.id.sourceContent, sourceListFrg, "sourceListFrg");
                    ft.commit();
                }
                // Frames are hidden rather than removed, so each child fragment keeps its views
                // between switches. The title's right text shows only while the pager frame is
                // visible.
                titleFrg.setRightTextVisible(View.GONE);
                sourceContentFrame.setVisibility(View.VISIBLE);
                sourceContentFrame2.setVisibility(View.GONE);
                break;
            case 3:
                MobclickAgent.onEventValue(getActivity(), "0103", null, 1);
                // The pager fragment is built lazily, on the first switch to it.
                if (ddSourceViewPagerFrg == null) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ddSourceViewPagerFrg = DDSourceViewPagerFrg.build();
                    ft.replace(R.id.sourceContent2, ddSourceViewPagerFrg);
                    ft.commit();
                }
                titleFrg.setRightTextVisible(View.VISIBLE);
                sourceContentFrame.setVisibility(View.GONE);
                sourceContentFrame2.setVisibility(View.VISIBLE);
                break;
            case 4:
                Intent intent4 = SendSourceAct.intentBuilder(getActivity());
                // Both activity launches use request code 110, so a result cannot be told apart by
                // code alone.
                startActivityForResult(intent4, 110);
                break;
            case 5:
                MobclickAgent.onEventValue(getActivity(),"010304",null,1);
                Intent intent3 = RequestSourceCardActivity.intentBuidlerr(getActivity());
                startActivityForResult(intent3, 110);
                break;
        }
    }
}
