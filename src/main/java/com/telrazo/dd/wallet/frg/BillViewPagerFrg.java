/*
 * Shows four bill lists as swipeable pages under a styled tab strip. afterView builds four titles
 * and four BillNewFrg pages, built with indexes 0 to 3, and only then attaches the adapter, which
 * reads both lists by position. It then styles the tab strip and binds it to the pager. Both lists
 * must keep the same order and hold four entries, because getCount is fixed at 4 and getItem and
 * getPageTitle index the lists directly.
 */
package com.telrazo.dd.wallet.frg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_bill_viewpager)
public class BillViewPagerFrg extends BaseFragment {

    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip tabStrip;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    MyPagerAdapter adapter;

    List<BillNewFrg> frgList;
    private List<String> titleList;

    public static BillViewPagerFrg build() {
        return new BillViewPagerFrg_();
    }

    @AfterViews
    public void afterView() {
        // Both lists are created again each time the views are built, so a rebuilt view never sees
        // pages or titles left from an earlier one.
        frgList = new ArrayList<BillNewFrg>();
        titleList = new LinkedList<String>();

        titleList.add("可开票");
        titleList.add("待处理");
        titleList.add("不可开票");
        titleList.add("预审中");


        // This must run before setAdapter below, since the adapter's getItem reads frgList.
        addFrg();

        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Three pages kept on each side of the current one means that, with four pages, every page
        // stays alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 2));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(getResources().getColor(R.color.theme_color));
        tabStrip.setIndicatorColor(getResources().getColor(com.telrazo.push.R.color.white));
        tabStrip.setTabPaddingLeftRight(DimenTool.dip2px(getActivity(), 8));
        tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);// tab的title字体大小
        tabStrip.setTextColor(getResources().getColorStateList(R.color.bill_tab_txt_selector));
        // The tab strip takes its titles from the pager's adapter, so this call has to come after
        // setAdapter.
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Appends four new pages to frgList on every call. A second call would make the list longer,
     * but getCount still shows only the first four.
     */
    public void addFrg() {
        BillNewFrg frg1 = BillNewFrg.build(0);
        BillNewFrg frg2 = BillNewFrg.build(1);
        BillNewFrg frg3 = BillNewFrg.build(2);
        BillNewFrg frg4 = BillNewFrg.build(3);
        frgList.add(frg1);
        frgList.add(frg2);
        frgList.add(frg3);
        frgList.add(frg4);
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return frgList.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // This count is hard-coded and has to match the sizes of frgList and titleList, or
            // getItem and getPageTitle go out of bounds.
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as removed on
            // notifyDataSetChanged, so all page views are rebuilt instead of reused.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

}
