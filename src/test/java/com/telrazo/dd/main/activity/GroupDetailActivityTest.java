package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SearchGroupActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.DriversPart;
import backend.Store;

/** 物流圈详情：a company found by the circle search is joined, then left. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    private static String button(Activity detail, int id) {
        TextView b = (TextView) detail.findViewById(id);
        return b.isShown() ? b.getText().toString() : "";
    }

    private static ListView results(View view) {
        if (view instanceof PullToRefreshListView) {
            return ((PullToRefreshListView) view).getRefreshableView();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = results(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The circle search for {@code keyword}, and the detail of its first result, loaded. */
    private static Activity circle(String keyword) throws Exception {
        final Activity search = Robolectric.buildActivity(SearchGroupActivity_.class).setup().get();
        ((EditText) search.findViewById(R.id.searchContent)).setText(keyword);
        search.findViewById(R.id.toSearch).performClick();
        final ListView list = results(search.getWindow().getDecorView());
        assertTrue(Host.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000));
        View row = list.getChildAt(list.getHeaderViewsCount());
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        final Activity detail = Host.follow(search, 5000);
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return button(detail, R.id.btn1).length() > 0;
        }, 10000));
        return detail;
    }

    @Test
    public void aCircleIsJoinedAndLeft() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account other = store.registerCompany("13800110101", "secret", "顺达冷链物流", "钱七", null, 30.27, 120.15);
        Host.login("13800110102", "secret");
        String mine = store.companyOf(store.account("13800110102")).companyCode;
        String theirs = store.companyOf(other).companyCode;

        final Activity detail = circle("顺达");
        assertEquals("立即加入", button(detail, R.id.btn1));
        detail.findViewById(R.id.btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        Activity invite = Host.follow(detail, 5000);
        DriverSteps.clickTitleRight(invite);
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return DriversPart.partner(store, mine, theirs) == 34;
        }, 10000));
        assertEquals(34, DriversPart.partner(store, theirs, mine));

        // the detail reloads the circle once the operation is reported
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return "退出此物流圈".equals(button(detail, R.id.btn2));
        }, 10000));
        detail.findViewById(R.id.btn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return DriversPart.partner(store, mine, theirs) == 35;
        }, 10000));
    }

    @Test
    public void theCirclesCommentsShowFromItsMenu() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account other = store.registerCompany("13800110201", "secret", "宏运干线物流", "钱七", null, 30.27, 120.15);
        String group = store.companyOf(other).groupCode;
        Store.Account driver = DriversPart.driverAccount(store, "13700110201", "吴师傅", "浙A11201");
        DriversPart.addComment(store, driver.userCode, group, 3, 5, "结款及时，货源稳定", null);
        DriversPart.addComment(store, driver.userCode, group, 3, 3, "装货等了半天", null);
        Host.login("13800110202", "secret");

        final Activity detail = circle("宏运");
        DriverSteps.clickTitleRight(detail);
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.commentLayout).performClick();
        final Activity comments = Host.follow(detail, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(comments).contains("所有评价(2)"), 10000));
        // newest first (the older one is below the screen's fold)
        assertTrue(Host.texts(comments).toString(), Host.texts(comments).contains("装货等了半天"));
    }
}
