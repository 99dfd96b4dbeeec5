package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.DriversPart;
import backend.Store;

/** 添加司机：a driver found by his phone number is added from his profile; an unknown number is invited by SMS. */
@RunWith(RobolectricTestRunner.class)
public class KeywordsSearchDriverActivityTest {

    /** From the address book's 添加 to the keyword search, and the search for {@code keyword}. */
    private static Activity search(String company, String keyword) throws Exception {
        Host.login(company, "secret");
        Activity book = Robolectric.buildActivity(AddressBookActivity_.class).setup().get();
        DriverSteps.clickTitleRight(book);
        Activity add = Host.follow(book, 5000);
        add.findViewById(R.id.keywordsSearchDriver).performClick();
        Activity search = Host.follow(add, 5000);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        return search;
    }

    @Test
    public void aDriverFoundByPhoneIsAddedFromHisProfile() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account driver = DriversPart.driverAccount(store, "13700060101", "王师傅", "浙A60101");
        final Activity search = search("13800060101", "13700060101");
        assertTrue(Host.waitFor(() -> Host.texts(search).contains("王师傅"), 10000));
        assertTrue(Host.texts(search).contains("浙A60101"));

        ListView list = ((PullToRefreshListView) search.findViewById(R.id.lv_driver)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        final Activity profile = Host.follow(search, 5000);
        assertTrue(Host.waitFor(() -> profile.findViewById(R.id.buzaiqunLL).isShown(), 10000));
        profile.findViewById(R.id.yaoqing).performClick();
        Activity invite = Host.follow(profile, 5000);
        DriverSteps.clickTitleRight(invite);
        String company = store.companyOf(store.account("13800060101")).companyCode;
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return DriversPart.rel(store, company, driver.userCode).relation == 2;
        }, 10000));
        assertTrue(Host.waitFor(invite::isFinishing, 5000));
    }

    @Test
    public void onlyAnUnknownValidPhoneNumberIsOfferedAnSmsInvitation() throws Exception {
        // 12x is no mobile number: nothing found, and no invitation
        final Activity search = search("13800060102", "12700069999");
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("未查询到相关司机"), 10000));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof TwoBtnDialog));

        ((EditText) search.findViewById(R.id.et_search)).setText("13700069999");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(Host.waitFor(() -> Host.dialog("该用户不存在") instanceof TwoBtnDialog, 10000));
        Dialog dialog = Host.dialog("该用户不存在");
        dialog.findViewById(R.id.sureBtn).performClick();
        Intent sms = Shadows.shadowOf(search).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700069999", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains("测试物流13800060102"));
    }
}
