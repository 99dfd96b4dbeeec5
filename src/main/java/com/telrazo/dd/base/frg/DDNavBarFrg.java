/*
 * Runs a five-slot bottom navigation bar. It looks up sibling fragments by the tags in TAGS and
 * shows only the one for the selected index, hiding the rest. onViewCreated reads the starting
 * index from the "pos" argument and sets up one badge per slot. afterView then builds the
 * fragment, id and view arrays in a shared index order and selects that stored index. Tab clicks
 * switch the index, except tab2, which starts an activity instead. Badge counts arrive as
 * CountUpdateEvent objects through an Otto @Subscribe method.
 */
package com.telrazo.dd.base.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_navbar)
public class DDNavBarFrg extends BaseFragment {

    /**
     * Index order is shared with ids, items and select(): 0 tab1, 1 orderLayout, 3 tab3, 4 tab4;
     * slot 2 is null because tab2 opens an activity and never shows a fragment.
     */
    public static String[] TAGS = {"DDSourceFrg","OrderFrg",
            null,"DDChatFrg","DDMeFrg"};

    /**
     * Filled by tag lookup in afterView; a slot stays null when no fragment with that tag exists,
     * and select skips null slots.
     */
    public BaseFragment[] fragment;
    private int pos = 0;
    /**
     * View ids in the same index order as TAGS, so ids[pos] names the tab view that grayOther
     * marks selected.
     */
    private int[] ids;

    public View[] items;
    public BaseFragment[] unLoginFrg;


    /**
     * Creates the generated subclass and stores the starting index under "pos", which
     * onViewCreated reads back.
     */
    public static DDNavBarFrg build(int pos) {
        DDNavBarFrg frg = new DDNavBarFrg_();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        frg.setArguments(bundle);
        return frg;
    }

    public int getCurrentPos() {
        return pos;
    }


    @ViewById
    View tab1, tab2, tab3, tab4;

    @ViewById(R.id.homeText)
    TextView homeText;

    @ViewById(R.id.orderLayout)
    LinearLayout orderLayout;

    @AfterViews
    void afterView(){
        fragment = new BaseFragment[5];
        for (int i = 0; i < TAGS.length; i++) {
            fragment[i] = (BaseFragment) getFragmentManager().findFragmentByTag(TAGS[i]);
        }
        // ids and items must stay in the same order so index pos points to the same tab in both
        // arrays.
        ids = new int[]{R.id.tab1, R.id.orderLayout, R.id.tab2, R.id.tab3, R.id.tab4};
        items = new View[]{tab1, orderLayout, tab2, tab3, tab4};
        select(pos);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments pos stays 0, so the first tab is selected.
        if(getArguments()!=null)
            pos = getArguments().getInt("pos");

        // One badge per tab slot; the last slot gets a bare 3dp dot background, and the others get
        // a background meant for a number.
        badgeViews = new BadgeView[5];
        for (int i = 0; i < badgeViews.length; i++) {
            badgeViews[i] = new BadgeView(getActivity(), view);

            if (i == badgeViews.length - 1) {
                badgeViews[i].setBackgroundResource(R.drawable.red_tip);
                badgeViews[i].setHeight(DimenTool.dip2px(getActivity(), 3));
                badgeViews[i].setWidth(DimenTool.dip2px(getActivity(), 3));
            }else {
                badgeViews[i].setBackgroundResource(R.drawable.red_tab);
            }
            badgeViews[i].setTextSize(10);
        }
    }

    /**
     * Shows the fragment whose tag equals TAGS[pos] and hides every other non-null fragment in one
     * transaction, then stores pos; e.g. select(3) shows "DDChatFrg" and hides the rest.
     */
    private void select(int pos) {
        grayOther(pos);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragment.length; i++) {
            if (fragment[i] != null)
                if(fragment[i].getTag().equals(TAGS[pos])){
                    ft.show(fragment[i]);
                }else {
                    ft.hide(fragment[i]);
                }
        }
        ft.commit();
        this.pos = pos;
    }

    private void grayOther(int pos) {
        // Selection is matched by view id, so exactly the tab whose id equals ids[pos] gets the
        // selected state.
        int id = ids[pos];
        for (int i = 0; i < items.length; i++) {
            if (items[i].getId() == id)
                items[i].setSelected(true);
            else
                items[i].setSelected(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Click
    void tab1() {
        // Logs an analytics event with value 1 before switching tabs.
        MobclickAgent.onEventValue(getActivity(), "01", null, 1);
        select(0);

    }

    @Click(R.id.orderLayout)
    public void orderLayout() {
        MobclickAgent.onEventValue(getActivity(), "03", null, 1);
        select(1);
    }

    @Click
    void tab2() {
        // Does not call select, so pos and the visible fragment stay unchanged while the activity
        // runs; request code 110.
        Intent intent = SendSourceAct.intentBuilder(getActivity());
        startActivityForResult(intent, 110);
    }

    @Click
    void tab3() {
        MobclickAgent.onEventValue(getActivity(), "05", null, 1);
        select(3);
    }

    @Click
    void tab4() {
        MobclickAgent.onEventValue(getActivity(), "06", null, 1);
        select(4);
    }

    public static class GoToTopEvent {

    }

    public static class CountUpdateEvent {
        /**
         * index is a 1-based tab number, because countUpdate subtracts 1 to find the badge slot.
         */
        public CountUpdateEvent(int index, int count) {
            this.index = index;
            this.count = count;
        }

        public int index;
        public int count;// 0 表示不显示
    }

    /**
     * One badge per tab, indexed by event index minus 1.
     */
    BadgeView[] badgeViews;

    @Subscribe
    public void countUpdate(CountUpdateEvent e) {
        // 第三项（发货）不显示角标
        if (e.index != 3) {
            int tabSize  = 5;
            // Only event indexes 1 to 5 pass the range check below; any other value is ignored.
            int postion = e.index - 1;
            if (postion >= 0 && postion < badgeViews.length) {
                BadgeView badgeView = badgeViews[postion];
                if(e.count > 0){
                    //最后一项下的小红点要特殊对待（无数字，png特殊、位置特殊）
                    if( e.index < tabSize ) {
                        if (e.count <= 99) {
                            badgeView.setText(e.count + "");
                        } else {
                            badgeView.setText("99+");
                        }
                    }
                    badgeView.setGravity(Gravity.CENTER);
                    int marginHeight = DimenTool.dip2px(getActivity(), 2);
                    // Horizontal offset is (5 - slot - 1) fifths of the screen width plus 10dp;
                    // e.g. index 1 on a 1080px-wide screen gives slot 0 and 4*1080/5 = 864px plus
                    // 10dp.
                    int marginWidth = (tabSize - postion - 1) * DimenTool.getWidthPx(getActivity()) / tabSize + DimenTool.dip2px(getActivity(), 10);
                    // The last slot's dot gets an extra 4dp horizontally and a 4dp vertical margin
                    // instead of 2dp.
                    if( e.index == tabSize ){
                        marginHeight = DimenTool.dip2px(getActivity(), 4);
                        marginWidth += DimenTool.dip2px(getActivity(), 4);
                    }

                    badgeView.setBadgeMargin(marginWidth, marginHeight);
                    badgeView.show();
                }else {
                    badgeView.hide();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("navBarFrg","true");
    }

}
