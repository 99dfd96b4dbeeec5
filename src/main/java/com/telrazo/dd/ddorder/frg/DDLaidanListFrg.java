/*
 * Shows two tabs over a ViewPager, each page a DDMyOrdersLaidanListFrg built with a type code.
 * afterView fills the tab titles, attaches the pager adapter and styles the PagerSlidingTabStrip
 * before binding it to the pager. The adapter reads titleList for tab labels, so the titles must
 * exist before the strip is bound. A LinkManEvent from the bus makes the strip redraw its tabs.
 */
package com.telrazo.dd.ddorder.frg;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.GetAddressBookService;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_orders_list)
@Deprecated
public class DDLaidanListFrg extends BaseFragment {

    public static DDLaidanListFrg build() {
        return new DDLaidanListFrg_();
    }


    @ViewById(R.id.tab)
    PagerSlidingTabStrip tabStrip;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    MyPagerAdapter adapter;
    List<String> titleList;


    @AfterViews
    public void afterView() {

        titleList = new LinkedList<>();
        titleList.add("待处理");
         titleList.add("全部");


        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A 4dp gap between pages, converted to pixels for the current display.
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 4));

        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 15));
        tabStrip.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
        // Comes after setAdapter because the strip reads the pager's adapter for the tab count and
        // titles.
        tabStrip.setViewPager(viewPager);

    }

    @Subscribe
    public void refresh(GetAddressBookService.LinkManEvent event) {
        // Only the tab strip is redrawn; the pages themselves are not rebuilt here.
        tabStrip.notifyDataSetChanged();
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DDMyOrdersLaidanListFrg frg = null;
            // Position 0 gets type 2 and position 1 gets type 1; any other position would return
            // null, which a getCount of 2 rules out.
            if (position == 0) {
                int type=2;
                frg = DDMyOrdersLaidanListFrg.build(type);
            } else if (position == 1) {
                int type = 1;
                frg = DDMyOrdersLaidanListFrg.build(type);
            }
            return frg;
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public int getItemPosition(Object object) {
            // Marks every page as stale, so on notifyDataSetChanged the pager removes and re-adds
            // all pages instead of keeping them in place.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on titleList holding one entry per page counted by getCount; a position of 2
            // or more would throw.
            return titleList.get(position);
        }

    }

}
