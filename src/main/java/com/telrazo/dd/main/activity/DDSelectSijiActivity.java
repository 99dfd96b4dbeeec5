/*
 * Hosts a two-tab picker: the first tab lists drivers, and the second lists either company
 * contacts or a tip page, depending on an intent flag. The tabs sit on a ViewPager, with a
 * separate count fragment placed in the R.id.shuliang container. The finish broadcast is
 * registered while the screen is resumed and unregistered when it is destroyed. Whenever the user
 * starts dragging between pages, a DismissLetterPopEvent is posted on the bus.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.telrazo.dd.addressbook.frg.DDAddressBookFrg;
import com.telrazo.dd.addressbook.frg.DDCmyRelationFrg;
import com.telrazo.dd.addressbook.frg.DDShuLiangFrg;
import com.telrazo.dd.pub.frg.TipFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.ActivityFinish;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dd_activity_selectsiji_fahuo)
@NoTitle
public class DDSelectSijiActivity extends BaseActivity {

    @ViewById(R.id.tab)
    PagerSlidingTabStrip tabStrip;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    /**
     * The length of this array is the page count, and each entry is the tab title for the page at
     * the same index.
     */
    String[] titleArr = new String[]{"司机","企业"};
    MyPagerAdapter adapter;
    /**
     * This comes from the "justSiji" extra, which defaults to false. When it is true, page 1
     * becomes a TipFrg instead of the company relation list.
     */
    boolean justSiji;

    private ActivityFinish myFinish;
    private boolean isLimitCount;

    /**
     * Uses the limited count fragment, because isLimitCount defaults to true.
     */
    public static Intent intentBuilder(Context context) {
        return intentBuilder(context,true);
    }

    /**
     * afterView reads the "isLimitCount" extra to choose between DDShuLiangFrg.build() and
     * buildWithNoLimit().
     */
    public static Intent intentBuilder(Context context, boolean islimitcount) {
        Intent intent = new DDSelectSijiActivity_.IntentBuilder_(context).get();
        intent.putExtra("isLimitCount",islimitcount);
        return intent;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This relies on afterView having already created myFinish. The receiver is keyed by
        // FINISH_ACTIVITY plus this screen's suffix, so a broadcast with that action can close
        // this screen.
        myFinish.registBroad(ActivityFinish.FINISH_ACTIVITY+"Select_arround_siji");
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy(), pairing with the registration made in onResume.
        myFinish.unregistBroad();
        super.onDestroy();
    }

    @AfterViews
    void afterView() {
        justSiji = getIntent().getBooleanExtra("justSiji",false);
        // A missing extra yields true, which matches the one-argument intentBuilder.
        isLimitCount = getIntent().getBooleanExtra("isLimitCount",true);
        // justSiji is set before the adapter exists, so getItem sees the final value when it
        // builds page 1.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 4));
        // Runs after setAdapter, because setViewPager reads its titles from the pager's adapter.
        initTabStrip();
        myFinish = new ActivityFinish(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.shuliang, isLimitCount ? DDShuLiangFrg.build():DDShuLiangFrg.buildWithNoLimit());
        ft.commit();
    }

    private void initTabStrip() {
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColor(getResources().getColor(com.telrazo.push.R.color.white));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 15));
        tabStrip.setDividerColorResource(R.color.transparent);
        tabStrip.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
        tabStrip.setViewPager(viewPager);

        tabStrip.setEnabled(false);

        // The strip forwards the pager's page events to this listener, so pager callbacks arrive
        // here.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires once when a drag begins, not on every scroll step.
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    getBus().post(new DismissLetterPopEvent());
                }
            }
        });
    }


    @Click(R.id.title_left)
    public void back() {
        super.onBackPressed();
    }

    /**
     * Builds its pages from titleArr and the outer justSiji flag.
     */
    class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return DDAddressBookFrg.build(true, "选择司机(可多选)",true);
            }else {
                return justSiji ? TipFrg.build("亲,二手货源不能再次转发给企业联系人") : DDCmyRelationFrg.build(true);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titleArr.length;
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as changed whenever
         * notifyDataSetChanged runs.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArr[position];
        }
    }

    /**
     * Carries no data; subscribers react to the event type alone.
     */
    public static class DismissLetterPopEvent{

    }
}
