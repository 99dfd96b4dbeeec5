/*
 * Shows a driver list with one or two tabs. 接单司机 (LaiDanChuLiNewFrg) is always present, and 预约司机
 * (YuyueSijiListFrg) is added only when the GoodsInfoResultZhong passed as the "dataZhong" extra
 * has a non-null appointdetailrsp. afterView reads that extra, places the title fragment, attaches
 * MyPagerAdapter and styles the PagerSlidingTabStrip. The adapter's page count and the strip's
 * visibility both read dataZhong.appointdetailrsp, so the extra must be set before the views are
 * bound.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.telrazo.dd.ddorder.frg.LaiDanChuLiNewFrg;
import com.telrazo.dd.ddorder.frg.YuyueSijiListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_laidan_viewpager)
@NoTitle
public class LaidanChuliActivity extends BaseActivity {

    @ViewById(R.id.tab)
    PagerSlidingTabStrip tabStrip;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    MyPagerAdapter adapter;
    private List<String> titleList;
    /**
     * Read from the launching intent. getCount and afterView dereference it without a null check,
     * so callers must supply the extra.
     */
    private GoodsInfoResultZhong dataZhong;

    public static Intent intentBuilder(Context context) {
        return new LaidanChuliActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {
        dataZhong = getActivity().getIntent().getParcelableExtra("dataZhong");
        // Titles are indexed by page position. The second is only used when the adapter reports
        // two pages.
        titleList = new LinkedList<String>();
        titleList.add("接单司机");
        titleList.add("预约司机");


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("司机列表",true));
        ft.commit();
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both possible pages, so neither tab's fragment is torn down when
        // switching.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 2));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
        tabStrip.setTabPaddingLeftRight(DimenTool.dip2px(getActivity(), 8));
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        // A zero-height indicator means no sliding bar is drawn. Tabs are told apart only by the
        // tab_text_color state list and the 1-pixel underline.
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 0));
        tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tabStrip.setTextColor(this.getResources().getColorStateList(R.color.tab_text_color));
        // The strip takes its tabs and titles from the adapter, so the adapter must already be set
        // on the ViewPager.
        tabStrip.setViewPager(viewPager);
        // With a single page the tab strip would show one lone tab, so it is hidden.
        if(dataZhong.appointdetailrsp == null){
            tabStrip.setVisibility(View.GONE);
        }else{
            tabStrip.setVisibility(View.VISIBLE);
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // Position 0 is the order-taking list and any other position is the appointment list.
            return position == 0 ? LaiDanChuLiNewFrg.build() : YuyueSijiListFrg.build();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One page without appointment details and two with them. This must agree with the
            // strip visibility set in afterView.
            return dataZhong.appointdetailrsp == null ? 1 : 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titleList.get(position);
        }
    }
}
