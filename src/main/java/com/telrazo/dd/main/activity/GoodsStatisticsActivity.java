/*
 * Shows a statistics screen made of a title fragment and a pager fragment, and lets users with the
 * right permission filter by company member through a popup. afterView checks permission
 * SJB_P_0006, which picks the title; for user types 2 or 3 it also starts GetCompanyMembersService
 * with the company code. afterView starts BusinessTipsService in every case. When MemberOkEvent
 * arrives, members are reloaded from the database on a background thread into mData.
 * ShowOptionsPopEvent opens the popup, a chosen member updates the title and refreshes the pager
 * with that member code, and TipsResult shows or hides the tips text.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.DDMemInfoDBHelper;
import com.telrazo.dd.db.DDMemInfoDao;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.me.frg.GoodsStatisticsTitleFrg;
import com.telrazo.dd.me.frg.GoodsStatisticsViewPagerFrg;
import com.telrazo.dd.pop.FilterConditionPop;
import com.telrazo.dd.sevice.BusinessTipsService;
import com.telrazo.dd.sevice.GetCompanyMembersService;
import com.telrazo.dd.util.Utils;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_goods_statistics)
public class GoodsStatisticsActivity extends BaseActivity {
    @ViewById(R.id.background)
    View backgroundView;
    @ViewById(R.id.tipsText)
    TextView tipsText;
    private PopupWindow filterPop;
    /**
     * volatile because getMemInfoFromDB writes it on a background thread and
     * showFilterConditionPop reads it on the UI thread. It is null until the first load.
     */
    private volatile List<DDMemInfo> mData;//全部成员数据
    /**
     * Compared by reference with mData to detect a reload, not as a copy of its contents.
     */
    private List<DDMemInfo> popData;//弹窗当前显示的成员数据
    /**
     * Public. It is set once in afterView from the permission check.
     */
    public boolean isAdmin;
    GoodsStatisticsTitleFrg titleFrg;
    public static Intent intentBuilder(Context context) {
        return new GoodsStatisticsActivity_.IntentBuilder_(context).get();
    }
    /**
     * Stays null when no company record or company is stored, and in that case the member service
     * receives a null extra.
     */
    public String companyCode;
    String memberCode;
    GoodsStatisticsViewPagerFrg frg;
    @AfterViews
    void afterView() {
        isAdmin = UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006");
        if(isAdmin){
            titleFrg= GoodsStatisticsTitleFrg.build("全部运单",isAdmin);
        }else{
            titleFrg= GoodsStatisticsTitleFrg.build("我的运单",isAdmin);
        }
        frg=GoodsStatisticsViewPagerFrg.build();
        getSupportFragmentManager().beginTransaction().replace(R.id.title, titleFrg)
                .replace(R.id.content, frg).commit();
        DDCompany ddCompany= UserDB.getDDcompany(getActivity());
        if(ddCompany!=null&& ddCompany.cmpny!=null){
            companyCode= ddCompany.cmpny.companyCode;
        }
        // Members are fetched only for users who hold the permission and are of user type 2 or 3.
        // Otherwise mData stays null and the popup lists nothing.
        if(isAdmin&&(getUserInfo().getUserType()==2||getUserInfo().getUserType()==3)){
            Intent intent=new Intent(getActivity(),GetCompanyMembersService.class);
            intent.putExtra("COMPANY_CODE",companyCode);
            getActivity().startService(intent);
        }

        Intent intent= new Intent(getActivity(),BusinessTipsService.class);
        startService(intent);
    }
    @Subscribe
    public void memeberEvent(GetCompanyMembersService.MemberOkEvent event){
        // The permission is checked again when the event arrives, rather than reusing isAdmin.
        if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006")) {
            getMemInfoFromDB();
        }
    }
    @Subscribe
    public void showFilterPop(GoodsStatisticsTitleFrg.ShowOptionsPopEvent event){
        showFilterConditionPop();
    }
    /**
     * Runs on a background thread; mData is assigned the finished list off the UI thread. A popup
     * opened before the load finishes sees the earlier value.
     */
    @Background
    public void getMemInfoFromDB() {
            DDMemInfoDao ddMemInfoDao = DDMemInfoDBHelper.getDaoSession(getActivity()).getDDMemInfoDao();
            List<DDMemInfo> list = ddMemInfoDao.queryAllMemInfo();
            // A null query result is stored as it is. Otherwise every member is unchecked and a
            // checked entry is put at index 0, with an empty memberCode, type 2 and the same label
            // as the admin title. For example, 5 stored members become 6 entries with that first
            // entry selected.
            if (list != null) {
                UserInfo userInfo = getUserInfo();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).memberCode.equals(userInfo.userCode)) {
                        list.get(i).setChecked(false);
                    } else {
                        list.get(i).setChecked(false);
                    }
                }
                DDMemInfo memInfo=new DDMemInfo();
                memInfo.memberCode="";
                memInfo.memberName="全部运单";
                memInfo.memberType=2;
                memInfo.setChecked(true);
                list.add(0,memInfo);
            }
            mData = list;

    }
    private void showFilterConditionPop() {
        // 50 dp in pixels, used both as the height of the title bar and as the assumed height of
        // one list row.
        int topHeight = DimenTool.dip2px(getActivity(), 50);
        // The popup is built on the first opening and rebuilt after mData has been reloaded.
        // Before the members have loaded it opens with an empty list.
        List<DDMemInfo> data = mData;
        if (filterPop == null || popData != data) {
            popData = data;
            FilterConditionPop<DDMemInfo> popView = FilterConditionPop.build(getActivity());
            popView.setmList(data, true);
            // Half the space below the title and status bar. For example, (1920 - 150 - 75) / 2 =
            // 847 px. With 150 px rows, 5 entries (750 px) fit, so the popup wraps its content. 6
            // entries (900 px) do not fit, so the popup is capped at 847 px.
            int halfHeight = (getScreenHeight() - topHeight - Utils.getStatusBarHeight(getActivity())) / 2;
            int totalListHeight = (data == null ? 0 : data.size()) * topHeight;
            if (totalListHeight <= halfHeight) {
                halfHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            filterPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, halfHeight);
            ColorDrawable dw = new ColorDrawable(0);
            // With a background set and focus enabled, a touch outside the popup or the back key
            // dismisses it. The dismiss listener then hides the dimming view.
            filterPop.setBackgroundDrawable(dw);
            filterPop.setFocusable(true);
            filterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundView.setVisibility(View.GONE);
                }
            });
        }
        // Placed just under the title bar, at y = title height + status bar height. The dimming
        // view is shown on every open.
        filterPop.showAtLocation(titleFrg.getView(), Gravity.TOP, 0, topHeight + Utils.getStatusBarHeight(getActivity()));
        backgroundView.setVisibility(View.VISIBLE);
    }

    private int getScreenHeight() {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }
    @Subscribe
    public void response2FilterEvent(FilterConditionPop.PostFilterConditionEvent event) {
        // Acts only while this popup is showing.
        if (filterPop != null && filterPop.isShowing()) {
            filterPop.dismiss();
            titleFrg.updateTitle(event.chosenItem.getItemTxt(true, getActivity()),((DDMemInfo)event.chosenItem).isMe(getActivity()));
            // The chosen item is cast to DDMemInfo, so only member items are expected here.
            DDMemInfo memInfo=(DDMemInfo)event.chosenItem;
            if(memInfo!=null){
                memberCode=memInfo.memberCode;
                // The inserted first entry has an empty memberCode, so choosing it refreshes the
                // pager with an empty code.
                frg.refresh(memberCode);
            }
        }
    }

    @Subscribe
    public void tipEvent(BusinessTipsService.TipsResult result) {

        // A null result or empty text hides the tips bar.
        if (result != null && !TextUtils.isEmpty(result.result)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(result.result);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }
}
