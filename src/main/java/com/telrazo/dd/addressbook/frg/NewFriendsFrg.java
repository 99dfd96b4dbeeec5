/*
 * Shows two swipeable tabs, drivers first and companies second, each holding a DDNewDriverFrg
 * page. afterView attaches the pager adapter, styles the tab strip, adds an analytics counter on
 * page selection, and binds the strip to the pager last. The adapter takes its page count and
 * titles from PAGE_SIZE and TITLE, so the two must stay in step.
 */
package com.telrazo.dd.addressbook.frg;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_new_friends)
public class NewFriendsFrg extends BaseFragment {

    /**
     * Must not exceed the length of TITLE, since getPageTitle indexes TITLE by position.
     */
    private static final int PAGE_SIZE = 2;


    @ViewById(R.id.tab)
    PagerSlidingTabStrip tab;
    @ViewById(R.id.vp_friends)
    ViewPager vpFirends;


    private FriendsPagerAdapter adapter;
    private static final String[] TITLE = {"司机", "企业"};

    public static NewFriendsFrg build() {
        return new NewFriendsFrg_();
    }

    @AfterViews
    public void afterView() {
        // The child fragment manager makes this fragment, not the activity, own the page
        // fragments.
        adapter = new FriendsPagerAdapter(getChildFragmentManager());
        vpFirends.setAdapter(adapter);
        vpFirends.setPageMargin(0);
        tab.setShouldExpand(true);
        tab.setBackgroundColor(Color.WHITE);
        tab.setIndicatorColor(getResources().getColor(R.color.theme_color));
        vpFirends.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection sends one analytics event with value 1; positions other than 0
                // and 1 send nothing.
                switch (position) {
                    case 0:
                        MobclickAgent.onEventValue(getActivity(), "040301", null, 1);//申请状态>申请司机
                        break;
                    case 1:
                        MobclickAgent.onEventValue(getActivity(), "040302", null, 1);//申请状态>申请企业
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tab.setUnderlineHeight(1);
        tab.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        // Indicator height and text size are converted from 3 dp and 15 sp to pixels.
        tab.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        tab.setTextSize(DimenTool.spToPixel(getActivity(), 15));
        tab.setTextColor(getResources().getColorStateList(R.color.car_num_text));
        // The pager must already have its adapter when the strip is bound, which is why the
        // adapter is set at the top.
        tab.setViewPager(vpFirends);
    }


    public class FriendsPagerAdapter extends FragmentPagerAdapter {
        public FriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 passes false and page 1 passes true, matching the order of the titles in
            // TITLE.
            return DDNewDriverFrg.build(position != 0);

        }


        @Override
        public int getCount() {
            return PAGE_SIZE;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so the pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }


    }

}
