/*
 * Shows an order list as three tabs in a ViewPager beneath a title fragment, with a total count
 * for the current tab and red dot badges on tabs whose count is above zero. afterView reads the
 * company code, builds the badges, title fragment, pager and tab strip, then after 300 ms picks
 * the member code and requests counts from the server. userCode is the member whose orders are
 * counted. It is set by the delayed runnable and by the member filter popup, and reused by refresh
 * events and when opening the history and task screens. Otto bus events link this fragment with
 * the title fragment, the filter popup and list items. The filter's member list is read from the
 * local database on a background thread into mData after the members service reports completion.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.DDMemInfoDBHelper;
import com.telrazo.dd.db.DDMemInfoDao;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.activity.HistoryOrderActivity;
import com.telrazo.dd.ddorder.activity.SearchOrderActivity;
import com.telrazo.dd.ddorder.activity.TaskOrderActivity;
import com.telrazo.dd.ddorder.widget.OrderMoreOprateView;
import com.telrazo.dd.item.MyOrderNewItem;
import com.telrazo.dd.pop.FilterConditionPop;
import com.telrazo.dd.sevice.GetCompanyMembersService;
import com.telrazo.dd.util.Utils;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.GetAddressBookService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_orders_list)
public class DDMyOrderNewFrg extends BaseFragment {

    @ViewById(R.id.tab)
    PagerSlidingTabStrip tabStrip;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    /**
     * One badge per tab, indexed by tab position 0 to 2, anchored to the tab strip and placed by
     * showOrHideBageView.
     */
    BadgeView[] badgeViews;
    MyPagerAdapter adapter;

    String companyCode;
    String userCode;
    boolean isAdmin;

    @ViewById(R.id.countText)
    TextView countText;
    /**
     * Last parsed count response; while it is null, onPageSelected leaves countText as it is.
     */
    CountResult countResult;

    /**
     * Written on a background thread by getMemInfoFromDB and read on the UI thread by
     * showFilterConditionPop, hence volatile; null until members are loaded or when the query
     * returned null.
     */
    private volatile List<DDMemInfo> mData;
    /**
     * The list instance the current popup was built from, compared by reference to detect that
     * mData was reloaded.
     */
    private List<DDMemInfo> popData;
    @ViewById(R.id.background)
    View bgAlpha;
    private PopupWindow filterPop;
    DDMyOrderTitleFrg titleFrg;

    /**
     * Page fragments by position, filled by MyPagerAdapter.getItem and used by onPageSelected to
     * refresh the selected list.
     */
    private SparseArray<BaseFragment> tabFrgs;
    /**
     * Initial page from the launching intent's "selectedPage" extra, default 0, applied only in
     * the delayed runnable.
     */
    private int position;
    private List<String> titleList;//标签标题

    public DDMyOrderNewFrg() {
    }

    public static DDMyOrderNewFrg build() {
        return new DDMyOrderNewFrg_();
    }

    @AfterViews
    public void afterView() {
        // companyCode stays null when no company is stored or it has no cmpny, and is then sent to
        // the members service as null.
        DDCompany ddCompany = UserDB.getDDcompany(getActivity());
        if (ddCompany != null) {
            if (ddCompany.cmpny != null)
                companyCode = ddCompany.cmpny.companyCode;
        }

        badgeViews = new BadgeView[3];
        for (int i = 0; i < badgeViews.length; i++) {
            badgeViews[i] = new BadgeView(getActivity(), tabStrip);
            badgeViews[i].setBackgroundResource(R.drawable.red_circle);
            badgeViews[i].setHeight(DimenTool.dip2px(getActivity(), 3));
            badgeViews[i].setWidth(DimenTool.dip2px(getActivity(), 3));
        }

        // isAdmin picks the title text and is passed as the title's isNeedMiddleBtnClick, so only
        // admins get the member filter popup.
        isAdmin = UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006");
        if (isAdmin) {
            titleFrg = DDMyOrderTitleFrg.build("全部运单", isAdmin);
        } else {
            titleFrg = DDMyOrderTitleFrg.build("我的运单", isAdmin);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any fragment already in the title container instead of stacking a
        // second one.
        ft.replace(com.telrazo.push.R.id.title, titleFrg, "titleFrg");
        ft.commit();

        // The members service is started only for admins with user type 2 or 3; its MemberOkEvent
        // later triggers getMemInfoFromDB.
        if (isAdmin && (getUserInfo().getUserType() == 2 || getUserInfo().getUserType() == 3)) {
            Intent intent = new Intent(getActivity(), GetCompanyMembersService.class);
            intent.putExtra("COMPANY_CODE", companyCode);
            getActivity().startService(intent);
        }

        tabFrgs = new SparseArray<BaseFragment>();
        position = getActivity().getIntent().getIntExtra("selectedPage", 0);

        titleList = new LinkedList<>();
        titleList.add("待装货");
        titleList.add("配送中");
        titleList.add("协商中");
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page fragment alive, so entries in tabFrgs
        // stay attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 2));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // tabFrgs has no entry for a page the adapter has not created yet; then neither
                // the list refresh nor the count request happens.
                DDMyOrdersPaifaListFrg frg = (DDMyOrdersPaifaListFrg) tabFrgs.get(position);
                if (frg != null) {
                    frg.refreshList();
                    getOrderCount(userCode);
                }
                // countText first shows the cached counts; the request sent just above updates it
                // again when it returns.
                if (countResult == null) return;
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        MobclickAgent.onEventValue(getActivity(), "0302", null, 1);
                        countText.setText("共" + countResult.waitloadcount + "单");
                        break;
                    case 1:
                        MobclickAgent.onEventValue(getActivity(), "0303", null, 1);
                        countText.setText("共" + countResult.onthewaycount + "单");
                        break;
                    case 2:
                        MobclickAgent.onEventValue(getActivity(), "0304", null, 1);
                        countText.setText("共" + countResult.consultcount + "单");
                        break;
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
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 0));
        tabStrip.setTextSize(1, 15);
        tabStrip.setTextColor(getResources().getColorStateList(R.color.tab_text_color));

        // Runs 300 ms later and returns if the fragment is no longer attached. With the permission
        // userCode is empty, so counts cover all members; otherwise it is the user's own code.
        // setCurrentItem then jumps to the requested page without animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006")) {
                    userCode = "";
                    getOrderCount(userCode);
                } else {
                    userCode = getUserInfo().userCode;
                    getOrderCount(userCode);
                }
                viewPager.setCurrentItem(position, false);
            }
        }, 300);
        // The tab strip reads its titles from the adapter's getPageTitle, so the adapter must be
        // set before this call.
        tabStrip.setViewPager(viewPager);
    }

    @Subscribe
    public void taskCountEvent(TaskOrderFrg.CountEvent event) {
        if (viewPager.getCurrentItem() == 4) {
            countText.setText("共" + event.count + "单");
        }
    }

    @Subscribe
    public void refresh(GetAddressBookService.LinkManEvent event) {
        tabStrip.notifyDataSetChanged();
    }

    @Subscribe
    public void showFilterPop(DDMyOrderTitleFrg.ShowOptionsPopEvent event) {
        showFilterConditionPop();
    }

    /**
     * Type 0 opens history orders, any other type opens task orders; both are scoped to the
     * current userCode.
     */
    @Subscribe
    public void orderEvent(OrderMoreOprateView.OrderEvent event) {
        if (event.type == 0) {
            Intent intent = HistoryOrderActivity.intentBuilder(getActivity());
            intent.putExtra("memberCode", userCode);
            getActivity().startActivity(intent);
        } else {
            Intent intent = TaskOrderActivity.intentBuilder(getActivity());
            intent.putExtra("memberCode", userCode);
            startActivity(intent);
        }
    }

    /**
     * Runs on an AndroidAnnotations background thread. Every loaded member is unchecked, then a
     * synthetic entry with an empty memberCode and memberType 2 is inserted first and checked, so
     * the popup lists it at the top as selected. A null query result leaves mData null and the
     * popup shows an empty list.
     */
    @Background
    public void getMemInfoFromDB() {
        DDMemInfoDao ddMemInfoDao = DDMemInfoDBHelper.getDaoSession(getContext())
                .getDDMemInfoDao();
        List<DDMemInfo> list = ddMemInfoDao.queryAllMemInfo();
        if (list != null) {
            UserInfo userInfo = getUserInfo();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).memberCode.equals(userInfo.userCode)) {
                    list.get(i).setChecked(false);
                } else {
                    list.get(i).setChecked(false);
                }
            }
            DDMemInfo memInfo = new DDMemInfo();
            memInfo.memberCode = "";
            memInfo.memberName = "全部运单";
            memInfo.memberType = 2;
            memInfo.setChecked(true);
            list.add(0, memInfo);
        }
        mData = list;
    }

    @Subscribe
    public void memeberEvent(GetCompanyMembersService.MemberOkEvent event) {
        // The permission is checked again, so only admins load the member list.
        if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006")) {
            getMemInfoFromDB();
        }
    }

    /**
     * The popup, its list and its height are built the first time it is shown and rebuilt after
     * mData has been reloaded. Before the members have loaded it opens with an empty list.
     */
    private void showFilterConditionPop() {

        int pxOf50Dp = DimenTool.dip2px(getContext(), 50);
        List<DDMemInfo> data = mData;
        // Rebuilds the popup on first use or when mData points to a new list; otherwise the old
        // popup and its checked states are reused.
        if (filterPop == null || popData != data) {
            popData = data;

            FilterConditionPop<DDMemInfo> popView = FilterConditionPop.build(getContext());
            popView.setmList(data, true);

            //列表总高度超过可用高度的一半时，弹窗高度取这一半，否则自适应
            int h = (getScreenHeight() - pxOf50Dp - Utils.getStatusBarHeight(getContext())) / 2;
            // Each row is counted as 50dp. Example at 3x density: screen 1920 px, pxOf50Dp 150,
            // status bar 72 gives h = (1920 - 150 - 72) / 2 = 849; six rows make 900 > 849, so the
            // height is 849; five rows make 750, so WRAP_CONTENT is used.
            int listHeight = (data == null ? 0 : data.size()) * pxOf50Dp;
            int pop_height = listHeight > h ? h : ViewGroup.LayoutParams.WRAP_CONTENT;

            filterPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, pop_height);

            // A transparent background together with focus lets an outside touch or the back key
            // dismiss the popup, and onDismiss then hides the dim overlay.
            ColorDrawable dw = new ColorDrawable(0);
            filterPop.setBackgroundDrawable(dw);
            filterPop.setFocusable(true);

            filterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgAlpha.setVisibility(View.GONE);
                }
            });
        }
        // Placed below the status bar plus 50dp, with bgAlpha shown behind it as a dim layer until
        // dismissal.
        filterPop.showAtLocation(getView(), Gravity.TOP, 0, Utils.getStatusBarHeight(getContext()) + pxOf50Dp);
        bgAlpha.setVisibility(View.VISIBLE);

    }


    private int getScreenHeight() {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    @Subscribe
    public void response2FilterEvent(FilterConditionPop.PostFilterConditionEvent event) {
        // Ignores the event unless this popup is open. The title shows the chosen member's text,
        // or the own-orders title if it is the user, and userCode is stored so later refreshes and
        // the history and task screens use that member.
        if (filterPop != null && filterPop.isShowing()) {
            filterPop.dismiss();
            titleFrg.updateTitle(event.chosenItem.getItemTxt(true, getActivity()), ((DDMemInfo) event.chosenItem).isMe(getActivity()));
            DDMemInfo memInfo = (DDMemInfo) event.chosenItem;
            if (memInfo != null) {
                userCode = memInfo.memberCode;
                getOrderCount(memInfo.memberCode);
            }
        }
    }

    @Subscribe
    public void refreshEvent(MyOrderNewItem.RefreshEvent refreshEvent) {
        // Before the delayed runnable in afterView has run, userCode is still null here.
        getOrderCount(userCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        // Buttons are told apart by exact label text; the search label is posted by
        // DDMyOrderTitleFrg.searchBtn.
        if (titleButton.name.equals("历史运单")) {
            MobclickAgent.onEventValue(getActivity(), "0307", null, 1);
            Intent intent = HistoryOrderActivity.intentBuilder(getActivity());
            intent.putExtra("memberCode", userCode);
            getActivity().startActivity(intent);
        } else if (titleButton.name.equals("搜索")) {
            MobclickAgent.onEventValue(getActivity(), "0301", null, 1);
            Intent intent = SearchOrderActivity.IntentBuilder(getActivity());
            startActivity(intent);
        }

    }

    /**
     * Posts the "assureorder.companyquery.count" method, version 1.0, to STOCK_URL. getParams adds
     * the session and membercode before signing with the app secret, so the signature covers both;
     * an empty membercode asks for all members. The request is tagged with this fragment so
     * Volley's cancelAll(tag) can target it.
     */
    public void getOrderCount(final String membercode) {
        final String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("assureorder.companyquery.count", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                map.put("membercode", membercode);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if (isNull()) return;
                try {
                    Gson gson = new Gson();
                    countResult = gson.fromJson(s, CountResult.class);
                    // On success every badge is set and countText shows the current tab's total.
                    // On an expired session SessionHelper is handed the request; other errors
                    // toast only when needToast says so. Malformed JSON is only logged, and
                    // countResult keeps its previous value because the assignment never completes.
                    if (countResult.isSuccess()) {
                        // The loop with the switch is the same as three calls mapping tab 0, 1 and
                        // 2 to their count fields.
                        for (int i = 0; i < badgeViews.length; i++) {
                            switch (i) {
                                case 0:
                                    showOrHideBageView(countResult.waitloadcount, 0);
                                    break;
                                case 1:
                                    showOrHideBageView(countResult.onthewaycount, 1);
                                    break;
                                case 2:
                                    showOrHideBageView(countResult.consultcount, 2);
                                    break;
                            }
                        }
                        countText.setVisibility(View.VISIBLE);
                        switch (viewPager.getCurrentItem()) {
                            case 0:
                                countText.setText("共" + countResult.waitloadcount + "单");
                                break;
                            case 1:
                                countText.setText("共" + countResult.onthewaycount + "单");
                                break;
                            case 2:
                                countText.setText("共" + countResult.consultcount + "单");
                                break;
                        }


                    } else if (countResult.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (countResult.needToast()) {
                        toastInfo(countResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) return;
                ToastUtl.showToast("当前网络状态不佳,请稍后重试", getActivity(), R.drawable.toast_background);
            }
        };
    }

    /**
     * The horizontal margin is measured from the badge's right edge. Example with width 1080 px,
     * three badges and 22dp = 66 px: position 0 gives 2 * 1080 / 3 + 66 = 786, and position 2
     * gives 0 + 66 = 66.
     */
    public void showOrHideBageView(int count, int position) {
        BadgeView badgeView = badgeViews[position];
        if (count > 0) {
            int marginH = DimenTool.dip2px(getActivity(), 10);
            int marginW = (badgeViews.length - position - 1) * DimenTool.getWidthPx(getActivity()) / badgeViews.length + DimenTool.dip2px(getActivity(), 22);

            badgeView.setBadgeMargin(marginW, marginH);
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Always three pages. getItem reuses the fragment cached in tabFrgs or builds and caches a new
     * one. POSITION_NONE makes notifyDataSetChanged treat every page as changed.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (tabFrgs != null) {
                DDMyOrdersPaifaListFrg frg = (DDMyOrdersPaifaListFrg) tabFrgs.get(position);
                if (frg == null) {
                    frg = DDMyOrdersPaifaListFrg.build(position);
                    tabFrgs.append(position, frg);
                }
                return frg;
            }
            // Used only while tabFrgs is still null; the fragment built here is not cached.
            return DDMyOrdersPaifaListFrg.build(position);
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
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    /**
     * Gson fills the private fields by reflection from JSON keys of the same names; missing keys
     * leave them 0, which hides the badge.
     */
    public class CountResult extends RopResult {
        private int waitloadcount;
        private int onthewaycount;
        private int consultcount;
    }
}
