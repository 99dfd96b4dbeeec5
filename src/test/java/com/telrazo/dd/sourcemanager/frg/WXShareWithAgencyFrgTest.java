package com.telrazo.dd.sourcemanager.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.dd.sourcemanager.activity.NonPublicSrcActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.GoodsPart;
import backend.Store;

/** A non-public source assigned to the company's 信息部 (WeChat agency channels). */
@RunWith(RobolectricTestRunner.class)
public class WXShareWithAgencyFrgTest {

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    @Test
    public void aNonPublicSourceGoesToTheChosenInformationDepartment() throws Exception {
        SourceSteps.cities();
        String phone = "15200000051";
        SourceSteps.company(phone);
        Store store = Host.backend().getStore();
        String company = store.account(phone).companyCode;
        store.company(company).config.put("supportinformationstockpub", true);
        GoodsPart.putAgency(store, company, "城东信息部", "钱六", "15200000052");
        String channel = GoodsPart.putAgency(store, company, "城西信息部", "孙七", "15200000053");
        Activity main = Host.login(phone, "pw" + phone);
        View sendSource = main.findViewById(R.id.sendSource);
        assertTrue("发货 is drawn", Host.drawn(sendSource));
        sendSource.performClick();
        Activity send = Host.follow(main, 5000);

        send.findViewById(R.id.tv_is_chosen_agency).performClick();
        Activity nonPublic = Host.follow(send, 5000);
        assertTrue(String.valueOf(nonPublic), nonPublic instanceof NonPublicSrcActivity);
        nonPublic.findViewById(R.id.ll_xxb).performClick();
        final Activity agencies = Host.follow(nonPublic, 5000);
        assertEquals("指派信息部", ((TextView) agencies.findViewById(R.id.tv_title)).getText().toString());
        final ListView list = ((PullToRefreshListView) agencies.findViewById(R.id.lv_agency)).getRefreshableView();
        assertTrue(Host.waitFor(() -> Host.texts(agencies).toString().contains("城西信息部"), 10000));
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        assertTrue(Host.texts(agencies).toString(), Host.texts(agencies).toString().contains("已选1个"));
        agencies.findViewById(R.id.tv_commit).performClick();
        SourceSteps.back(nonPublic, agencies);
        assertEquals("已选择1个", ((TextView) nonPublic.findViewById(R.id.tv_xxb_desc)).getText().toString());
        nonPublic.findViewById(R.id.tv_title_confirm).performClick();
        SourceSteps.back(send, nonPublic);
        assertTrue(Host.texts(send).toString(), Host.texts(send).toString().contains("1家信息部"));

        SourceSteps.fillStepOne(send);
        SourceSteps.nextPreviewAndSend(send, main, "上海");
        GoodsPart.Stock s = GoodsPart.stock(store, GoodsPart.stockCodes(store, store.account(phone)).get(0));
        assertEquals(channel, s.param("channelCodes"));
        assertEquals("false", s.param("openable"));
    }
}
