/*
 * Hosts the driver and company address-book lists as two pager tabs under a sliding tab strip. Tab
 * titles come from titleList, which afterView fills with plain labels. A LinkManEvent from the
 * address book service then rewrites the titles with list counts and tells the strip to redraw.
 */
package com.telrazo.dd.addressbook.frg;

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

/**
 * 司机 企业 列表
 */
@EFragment(R.layout.dd_frg_driver_and_cmy)
public class DDDriverAndCmyFrg extends BaseFragment {

	@ViewById(R.id.tab)
	PagerSlidingTabStrip tabStrip;

	@ViewById(R.id.viewPager)
	ViewPager viewPager;

	MyPagerAdapter adapter;

	public static DDDriverAndCmyFrg build() {
		return new DDDriverAndCmyFrg_();
	}

	/**
	 * Always holds exactly two titles, index 0 for drivers and 1 for companies, matching the
	 * adapter's page order.
	 */
	List<String> titleList;

	@AfterViews public void afterView() {
		// Filled before the adapter and strip are bound, because getPageTitle reads it as soon as
		// setViewPager runs.
		titleList = new LinkedList<String>();
		titleList.add("司机");
		titleList.add("企业");

		adapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// A 4dp gap between pages, converted to pixels for the current screen density.
		viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 4));
		tabStrip.setShouldExpand(true);
		tabStrip.setBackgroundColor(Color.WHITE);
		tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
		tabStrip.setUnderlineHeight(1);
		tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
		tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
		tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 15));
		tabStrip.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
		// Bound last, so the strip picks up the styling set above when it builds its tabs.
		tabStrip.setViewPager(viewPager);
	}

	/**
	 * Each non-null list replaces its tab title in place, e.g. 5 drivers gives "司机(5)".
	 * Remove-then-add at the same index keeps the list at two entries, and only the strip is
	 * redrawn, not the pages.
	 */
	@Subscribe public void refresh(GetAddressBookService.LinkManEvent event) {
		if (event.dirverList != null) {
			titleList.remove(0);
			titleList.add(0, "司机" + "(" + event.dirverList.size() + ")");
		}

		if (event.groupList != null) {
			titleList.remove(1);
			titleList.add(1, "企业" + "(" + event.groupList.size() + ")");
		}
		tabStrip.notifyDataSetChanged();
	}

	/**
	 * A fixed pair of pages: index 0 is the driver list, and any other index is the group list.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override public Fragment getItem(int index) {
			if (index == 0) {
				return DDAddressBookDriverListFrg.build();
			} else {
				return DDAddressBookGroupListFrg.build();
			}
		}

		@Override public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override public int getCount() {
			return 2;
		}

		@Override public int getItemPosition(Object object) {
			// Reporting POSITION_NONE makes ViewPager treat every page as changed whenever this
			// adapter is notified.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}
	}
}
