/*
 * Shows a three-tab ViewPager with a styled PagerSlidingTabStrip above it. afterView builds the
 * tab titles, binds a FragmentPagerAdapter on the child fragment manager, styles the strip and
 * links it to the pager. Page 0 is a DDAddressBookDriverListFrg and the other pages are
 * DDAddressBookGroupListFrg instances. When Otto delivers a LinkManEvent, the tab strip redraws
 * itself.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.addressbook.frg.DDAddressBookDriverListFrg;
import com.telrazo.dd.addressbook.frg.DDAddressBookGroupListFrg;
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
public class DDMyMessagesFrg extends BaseFragment{
    public static DDMyMessagesFrg build() {
        return new DDMyMessagesFrg_();
    }
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tab)
    PagerSlidingTabStrip tabStrip;

    /**
     * Tab titles by position. getPageTitle indexes this list, so it needs at least getCount()
     * entries; three are added.
     */
    List<String> titleList;
    MyPagerAdapter adapter;

    @AfterViews
    public void afterView() {
        titleList = new LinkedList<>();
        titleList.add("投诉信息");
        titleList.add("取消运单");
        titleList.add("收款信息");

        // The pager uses the child fragment manager so page fragments live with this fragment.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Leaves a 4dp gap between pages while swiping.
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 4));

        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        // Converts 15sp to pixels before passing it to the strip.
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 15));
        tabStrip.setTextColor(getResources().getColorStateList(R.color.car_num_text));
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Otto calls this for each posted LinkManEvent while this object is registered with the bus.
     * The registration is not done in this class.
     */
    @Subscribe
    public void refresh(GetAddressBookService.LinkManEvent linkManEvent) {
        // Only the strip redraws its tabs; the pager adapter is not notified here.
        tabStrip.notifyDataSetChanged();
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position
            // yet. Position 0 gives the driver list, and positions 1 and 2 each get a new group
            // list.
            if (position == 0){
                return DDAddressBookDriverListFrg.build();
            }
            return DDAddressBookGroupListFrg.build();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager remove and re-add every page when the
            // adapter is notified. FragmentPagerAdapter still reattaches fragments it already
            // holds, so getItem is not necessarily called again.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

    }
}
