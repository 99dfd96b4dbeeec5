/*
 * Hosts five order-status tabs in a ViewPager with a PagerSlidingTabStrip, each tab a
 * DDMyOrdersPaifaListFrg built for its index and cached in tabFrgs so that selecting a page can
 * call refreshList on it. afterView starts GetCompanyMembersService when the user has permission
 * SJB_P_0006 and user type 2 or 3. The service's MemberOkEvent triggers getMemInfoFromDB, which
 * loads members on a background thread into mData behind an "all orders" entry. A
 * ShowOptionsPopEvent opens the filter popup built from mData, and a PostFilterConditionEvent
 * closes it; all events arrive through Otto @Subscribe handlers.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.DDMemInfoDBHelper;
import com.telrazo.dd.db.DDMemInfoDao;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.pop.FilterConditionPop;
import com.telrazo.dd.sevice.GetCompanyMembersService;
import com.telrazo.dd.util.Utils;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.GetAddressBookService;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 我的来单
 */
@Deprecated
@EFragment(R.layout.dd_frg_orders_list)
public class DDMyOrdersListFrg extends BaseFragment {

    @ViewById(R.id.tab)
    PagerSlidingTabStrip tabStrip;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    @ViewById(R.id.background)
    View bgAlpha;

    private List<String> titleList;

    MyPagerAdapter adapter;

    /**
     * Tab fragments keyed by page index; filled lazily by the adapter's getItem and read by
     * onPageSelected.
     */
    private SparseArray<DDMyOrdersPaifaListFrg> tabFrgs;

    String companyCode;
    private PopupWindow filterPop;
    /**
     * Written on a background thread by getMemInfoFromDB and read on the UI thread by
     * showFilterConditionPop, hence volatile; null until the first load and whenever the DAO
     * returns null.
     */
    private volatile List<DDMemInfo> mData;
    /**
     * The exact list the current popup was built from, compared by reference to detect a reload.
     */
    private List<DDMemInfo> popData;

    /**
     * Returns the generated DDMyOrdersListFrg_ subclass, which injects the views and calls
     * afterView.
     */
    public static DDMyOrdersListFrg build() {
        return new DDMyOrdersListFrg_();
    }

    /**
     * Page to open first, from the intent extra "selectedPage", default 0.
     */
    private int position;

    @AfterViews
    public void afterView() {

        companyCode = getActivity().getIntent().getStringExtra("companyCode");
        // The member service is started only when both checks pass; other users never receive
        // MemberOkEvent, so mData stays null and the filter popup list stays empty.
        if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006") && (getUserInfo().getUserType() == 2 || getUserInfo().getUserType() == 3)) {
            Intent intent = new Intent(getActivity(), GetCompanyMembersService.class);
            intent.putExtra("COMPANY_CODE", companyCode);
            getActivity().startService(intent);
        }

        tabFrgs = new SparseArray<>();
        position = getActivity().getIntent().getIntExtra("selectedPage", 0);
        titleList = new LinkedList<>();
        titleList.add("待处理");
        titleList.add("待装货");
        titleList.add("配送中");
        titleList.add("待评价");
        titleList.add("协商中");
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of four keeps all five pages alive, so the cached fragments in tabFrgs stay
        // attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(5 - 1);
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 2));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {   //当页面执行onPageSelected时，刷新数据
                if(tabFrgs != null) {
                    DDMyOrdersPaifaListFrg fragment = tabFrgs.get(position);
                    if(fragment != null) {
                        fragment.refreshList();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(0xffffffff);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
        tabStrip.setTabPaddingLeftRight(DimenTool.dip2px(getActivity(), 8));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 15));
        tabStrip.setTextColor(getResources().getColorStateList(R.color.tab_text_color));

        // The jump to the requested page runs 100 ms later, after setViewPager below, and goes
        // without animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position, false);
            }
        }, 100);

        // The strip takes its tab titles from the adapter's getPageTitle, so titleList must be
        // filled before this call.
        tabStrip.setViewPager(viewPager);
    }

    @Subscribe
    public void refresh(GetAddressBookService.LinkManEvent event) {
        // Only the tab strip is redrawn; page contents are not reloaded.
        tabStrip.notifyDataSetChanged();
    }

    @Subscribe
    public void showFilterPop(MyOrderListTitleFrg.ShowOptionsPopEvent event) {
        showFilterConditionPop();
    }

    @Background
    public void getMemInfoFromDB() {
        DDMemInfoDao ddMemInfoDao = DDMemInfoDBHelper.getDaoSession(getContext()).getDDMemInfoDao();
        List<DDMemInfo> list = ddMemInfoDao.queryAllMemInfo();
        if (list != null) {
            UserInfo userInfo = getUserInfo();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).memberCode.equals(userInfo.userCode)) {
                    list.get(i).setChecked(false);//默认收货人主号为不选中状态
                } else {
                    list.get(i).setChecked(false);
                }
            }
            // Synthetic "all orders" entry with an empty memberCode, inserted at index 0 and
            // checked; the insert needs the DAO to return a mutable list.
            DDMemInfo info = new DDMemInfo();
            info.memberCode = "";
            info.memberName = "全部运单";
            info.memberType = 2;
            info.setChecked(true);//默认为选中
            list.add(0, info);
        }
        // Publishing a new list reference makes the next showFilterConditionPop rebuild the popup.
        mData = list;
    }

    @Subscribe
    public void memeberEvent(GetCompanyMembersService.MemberOkEvent event) {
        // Members are reloaded only while the user still has permission SJB_P_0006.
        if(UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006")){
            getMemInfoFromDB();
        }
    }


    private void showFilterConditionPop() {
        int itemHeight = DimenTool.dip2px(getContext(), 50);
        // The popup and its list are built on first display and rebuilt after mData has been
        // reloaded. setmList receives mData as it was at that time; before the members have
        // loaded the list is left empty.
        List<DDMemInfo> data = mData;
        if (filterPop == null || popData != data) {
            popData = data;
            FilterConditionPop<DDMemInfo> crmOrderFilterCondition = FilterConditionPop.build(getContext());
            crmOrderFilterCondition.setmList(data, true);
            // Height is capped at half of the screen left below the status bar and one item.
            // Example: screen 1920 px, item 150 px, status bar 72 px gives (1920-150-72)/2 = 849.
            // Twenty-one entries need 3150 px, so the popup is 849 px and scrolls; three entries
            // need 450 px and use WRAP_CONTENT.
            int maxHeight = (getScreenHeight() - itemHeight - Utils.getStatusBarHeight(getContext())) / 2;
            int realHeight = itemHeight * (data == null ? 0 : data.size());
            realHeight = realHeight > maxHeight ? maxHeight : WindowManager.LayoutParams.WRAP_CONTENT;
            filterPop = new PopupWindow(crmOrderFilterCondition, WindowManager.LayoutParams.MATCH_PARENT, realHeight);
            // A non-null transparent background together with focusable lets touches outside the
            // popup and the back key dismiss it.
            ColorDrawable colorDrawable = new ColorDrawable(0);
            filterPop.setBackgroundDrawable(colorDrawable);
            filterPop.setFocusable(true);
            filterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The dim overlay shown with the popup is hidden on every dismissal, whatever
                    // the cause.
                    bgAlpha.setVisibility(View.GONE);
                }
            });
        }
        // Anchored at the top, offset by the status bar plus one item height, so the popup opens
        // just below the title row.
        filterPop.showAtLocation(getView(), Gravity.TOP, 0, Utils.getStatusBarHeight(getContext()) + itemHeight);
        bgAlpha.setVisibility(View.VISIBLE);
    }

    private int getScreenHeight() {
        Point realSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(realSize);
        return realSize.y;
    }

    @Subscribe
    public void response2FilterEvent(FilterConditionPop.PostFilterConditionEvent event) {
        // A filter choice closes the popup only if it is open; the event itself is handled
        // elsewhere.
        if(filterPop != null && filterPop.isShowing()) {
            filterPop.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the cached fragment for index i, creating and storing it on first request so
         * that onPageSelected can find it later.
         */
        @Override
        public Fragment getItem(int i) {
            DDMyOrdersPaifaListFrg fragment;
            if(tabFrgs != null) {
                fragment = tabFrgs.get(i);
                if(fragment == null) {
                    fragment = DDMyOrdersPaifaListFrg.build(i);
                    tabFrgs.append(i, fragment);
                }
            }else {
                fragment = DDMyOrdersPaifaListFrg.build(i);
            }
            return fragment;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Fixed at five, matching the five entries in titleList.
            return 5;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed whenever the adapter is
            // notified.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

}
