/*
 * Order list screen that shows DDMyOrdersListFrg under a MyOrderListTitleFrg whose search action
 * depends on a permission check. It also listens on the event bus. A title button event opens
 * SearchOrderActivity, and a filter event updates memberCode, which the activity exposes through
 * MyOrdersListInterf.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.frg.DDMyOrdersListFrg;
import com.telrazo.dd.ddorder.frg.MyOrderListTitleFrg;
import com.telrazo.dd.ddorder.interf.MyOrdersListInterf;
import com.telrazo.dd.pop.FilterConditionPop;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@Deprecated
@EActivity(R.layout.activity_base)
@NoTitle
public class DDMyOrdersListActivity extends BaseActivity implements MyOrdersListInterf {


    /**
     * Null when no member was chosen or the chosen member has memberType 1.
     */
    private String memberCode;


    public static Intent intentBuilder(Context startCtx) {
        return DDMyOrdersListActivity_.intent(startCtx).get();
    }

    @AfterViews
    public void afterView() {

        // The lookup goes through UserPermissionDBHelper, whose cache UserPermissionDao maintains;
        // the result becomes the title's third argument.
        boolean permissionChecked = UserPermissionDBHelper.hasUserPermission(getBaseContext(), "SJB_P_0006");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, MyOrderListTitleFrg.build("我的运单", "搜索", permissionChecked), "titleFrg");
        ft.replace(R.id.content, DDMyOrdersListFrg.build());
        ft.commit();
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton suoTitleButton) {
        Intent intent = SearchOrderActivity.IntentBuilder(getActivity());
        startActivity(intent);
    }


    @Subscribe
    public void response2FilterEvent(FilterConditionPop.PostFilterConditionEvent e) {
        try {
            DDMemInfo chosenItem = (DDMemInfo) e.chosenItem;
            // Example: no item or memberType 1 gives null; memberType 2 with memberCode "X" gives
            // "X".
            if (chosenItem == null) {
                this.memberCode = null;
            } else if (chosenItem.memberType == 1) {
                this.memberCode = null;
            } else {
                this.memberCode = chosenItem.memberCode;
            }
        } catch (ClassCastException e1) {
            e1.printStackTrace();
        }
    }


    @Override
    public String getMemberCode() {
        return memberCode;
    }
}
