/*
 * Shows a two-page pager whose pages are either grid or list fragments, under a tab strip whose
 * titles carry counts. afterView wires the adapter and styles the strip. Otto event subscribers
 * rewrite the tab titles and store the counts. A title-button event flips isGrid, replaces the
 * title fragment with the summed total, and makes the adapter rebuild both pages. Each rebuilt
 * page is seeded from its counterpart in the other mode, so data, start position and read counts
 * carry across a switch.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDTongzhiCountBean;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.GoodsInfoSendCountBean;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.dd_frg_source_rel_man)
public class DDSourceRelManFrg extends BaseFragment{

    @ViewById(R.id.tab)
    PagerSlidingTabStrip tabStrip;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    //是否是网格
    boolean isGrid;

    int zong,yueDu;

    /**
     * Always holds two entries, index 0 for page 0 and index 1 for page 1; the event handlers
     * replace entries by index, so the size stays two.
     */
    List<String> titleList;

    MyPagerAdapter adapter;

    DDSourceRelManListFrg listFrg;

    DDSourceRelManGridFrg gridFrg;

    DDSourceRelCmyListFrg cmyListFrg;

    DDSourceRelCmyGridFrg cmyGridFrg;

    /**
     * Last counts received from the events for page 0 and page 1; their sum goes into the title
     * header text.
     */
    int driverCount,cmyCount;

    /**
     * Values travel in the arguments Bundle so they survive fragment recreation; the generated
     * subclass with the trailing underscore is what AndroidAnnotations injects views into.
     */
    public static DDSourceRelManFrg build(int zong, int yueDu) {
        DDSourceRelManFrg fragment = new DDSourceRelManFrg_();
        Bundle args = new Bundle();
        args.putInt("zong", zong);
        args.putInt("yueDu", yueDu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after view injection, so tabStrip and viewPager are non-null here.
     */
    @AfterViews
    void afterView(){
        zong = getArguments().getInt("zong", 0);
        yueDu = getArguments().getInt("yueDu",0);

        // Starting in grid mode means the first getItem calls build grid fragments with an empty
        // seed (null, 0, 0, 0), since no list fragment exists yet.
        isGrid = true;

        titleList =new LinkedList<>();
        titleList.add("司机(0)");
        titleList.add("企业(0)");

        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 4));

        tabStrip.setShouldExpand(true);

        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(),3));
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(),15));
        tabStrip.setTextColor(getResources().getColorStateList(R.color.car_num_text));
        // Called last so the strip reads titles from the adapter already attached to the pager.
        tabStrip.setViewPager(viewPager);
    }

    @Subscribe
    public void changeCountEvent(GoodsInfoSendCountBean yuedu){
        // Type 1 targets the first tab and any other type the second; e.g. type 1 with sentCount 5
        // turns entry 0 into "司机(5)".
        if(yuedu.type == 1){
            driverCount = yuedu.sentCount;
            // Remove then insert at the same index keeps the other title in place.
            titleList.remove(0);
            titleList.add(0,"司机("+yuedu.sentCount+")");
        }else{
            cmyCount = yuedu.sentCount;
            titleList.remove(1);
            titleList.add(1,"企业("+yuedu.sentCount+")");
        }
        // Makes the strip call getPageTitle again and redraw the new counts.
        tabStrip.notifyDataSetChanged();
    }

    /**
     * Same handling as the handler above, for a second event type.
     */
    @Subscribe
    public void changeCountEvent(DDTongzhiCountBean yuedu){
        if(yuedu.type == 1){
            driverCount = yuedu.sentCount;
            titleList.remove(0);
            titleList.add(0,"司机("+yuedu.sentCount+")");
        }else{
            cmyCount = yuedu.sentCount;
            titleList.remove(1);
            titleList.add(1,"企业("+yuedu.sentCount+")");
        }
        tabStrip.notifyDataSetChanged();
    }

    @Subscribe
    public void changeEvent(TitleFragment.TitleButton btn){
        // Events from any other title button are ignored.
        if(btn.name.equals("切换")){
            if(isGrid){
                // The header shows driverCount+cmyCount, e.g. 3 and 4 give "共7人"; leaving grid
                // mode sets the nav_menu icon, and leaving list mode sets nav_list.
                getFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("查收情况(共" + (driverCount+cmyCount) + "人)", true,
                        new TitleFragment.TitleButton(R.drawable.nav_menu, "切换"))).commit();
                isGrid = false;
            }else{
                getFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("查收情况(共" + (driverCount+cmyCount) + "人)", true,
                        new TitleFragment.TitleButton(R.drawable.nav_list, "切换"))).commit();
                isGrid = true;
            }
            // Because getItemPosition returns POSITION_NONE, this drops both current pages and
            // calls getItem again under the new isGrid value.
            adapter.notifyDataSetChanged();
        }
    }



    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment frg;
            // Each new fragment copies dataList, condition.start, readCount and unReadCount from
            // the same page's fragment in the other mode; if that fragment was never built, it
            // gets an empty seed instead.
            if(isGrid){
                if(position ==0){
                    if(listFrg !=null){
                        gridFrg = DDSourceRelManGridFrg.build(listFrg.dataList,
                                listFrg.condition.start,listFrg.readCount,listFrg.unReadCount);
                    }else{
                        gridFrg = DDSourceRelManGridFrg.build(null, 0, 0, 0);
                    }
                    frg = gridFrg;
                }else{
                    if(cmyListFrg !=null){
                        cmyGridFrg = DDSourceRelCmyGridFrg.build(cmyListFrg.dataList,
                                cmyListFrg.condition.start,cmyListFrg.readCount,cmyListFrg.unReadCount);
                    }else{
                        cmyGridFrg = DDSourceRelCmyGridFrg.build(null, 0, 0, 0);
                    }
                    frg =  cmyGridFrg;
                }
            }else{
                if(position ==0){
                    if(gridFrg !=null){
                        listFrg = DDSourceRelManListFrg.build(gridFrg.dataList,
                                gridFrg.condition.start,gridFrg.readCount,gridFrg.unReadCount);
                    }else{
                        listFrg = DDSourceRelManListFrg.build(null, 0, 0, 0);
                    }
                    frg = listFrg;
                }else{
                    if(cmyGridFrg !=null){
                        cmyListFrg = DDSourceRelCmyListFrg.build(cmyGridFrg.dataList,
                                cmyGridFrg.condition.start,cmyGridFrg.readCount,cmyGridFrg.unReadCount);
                    }else{
                        cmyListFrg = DDSourceRelCmyListFrg.build(null, 0, 0, 0);
                    }
                    frg = cmyListFrg;
                }
            }
            return frg;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two titleList entries.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces recreation on each notifyDataSetChanged, which
            // the grid/list switch relies on.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

}
