/*
 * Hosts a two-page ViewPager under a PagerSlidingTabStrip. Page 0 is DDRequestSourceFrg and page 1
 * is MemberSourceFrg.build(2), titled from titleList in the same order. Selecting a page records
 * an analytics event for that position. The offscreen limit depends on the user's type.
 */
package com.telrazo.dd.source.frg;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_request_source_viewpager)
public class DDSourceViewPagerFrg extends BaseFragment
{

	/**
	 * Returns the generated subclass so that view injection and afterView run.
	 */
	public static DDSourceViewPagerFrg build()
	{
		return new DDSourceViewPagerFrg_();
	}


	@ViewById(R.id.viewPager)
	ViewPager viewPager;

	@ViewById(R.id.tab)
	PagerSlidingTabStrip tabStrip;
	List<String> titleList;
	int userType;
	MyPagerAdapter adapter;

	@AfterViews
	public void afterView()
	{
		UserInfo userInfo = getUserInfo();
		userType = userInfo.userType;

		// The order must match getItem, and getPageTitle indexes this list directly, so it needs
		// at least getCount() entries.
		titleList = new LinkedList<>();
		titleList.add("订制货源");
		titleList.add("物流圈货源");
		adapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 2));
		tabStrip.setShouldExpand(true);
		tabStrip.setBackgroundColor(Color.WHITE);
		tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
		// With only two pages, both limits keep the other page alive, since a limit of 1 already
		// covers the single neighbour.
		if (userType != UserInfo.USERTYPE_DDMEM)
		{
			viewPager.setOffscreenPageLimit(2);
		}
		else
		{
			viewPager.setOffscreenPageLimit(1);
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{

				// Each position maps to its own analytics event ID, with value 1.
				if (position == 0)
				{
					MobclickAgent.onEventValue(getActivity(), "010301", null, 1);
				}
				else if (position == 1)
				{
					MobclickAgent.onEventValue(getActivity(), "010302", null, 1);
				}
				else if (position == 2)
				{
					MobclickAgent.onEventValue(getActivity(), "010303", null, 1);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		tabStrip.setUnderlineHeight(1);
		tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
		tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
		tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 15));
		tabStrip.setTabPaddingLeftRight(DimenTool.dip2px(getActivity(), 5));
		tabStrip.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
		// Called last, after the adapter is set, because the strip builds its tabs from the
		// adapter's titles.
		tabStrip.setViewPager(viewPager);
	}

	/**
	 * getItem makes a new child fragment on each call; pages that go offscreen are destroyed and
	 * only their saved state is kept.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter
	{

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			if (position == 0)
			{
				return DDRequestSourceFrg.build();
			}
			else
			{
				return MemberSourceFrg.build(2);
			}
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titleList.get(position);
		}
	}

}
