package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.MyGoodsItem;
import com.telrazo.ixlebex.item.TalkStockItem;
import com.telrazo.ixlebex.main.activity.MyGoodsActivity;
import com.telrazo.ixlebex.main.activity.MyGoodsActivity_;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/**
 * 我的货源 / 拨号记录 (MyGoodsActivity: nothing in the app starts it but itself; started here with
 * the extra it reads, groupCode: a company's sources sent to me, or none: my call history).
 */
@RunWith(RobolectricTestRunner.class)
public class MyGoodsFrgTest {

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    private static String sendTo(Store store, String from, String to, String targetName) throws Exception {
        SourceSteps.company(from);
        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("targetname", targetName);
        p.put("stockdesc", "钢材待运" + from);
        p.put("userCodes", store.account(to).userCode);
        return GoodsPart.seedStock(store, store.account(from), p);
    }

    private static Activity open(String groupCode) {
        return Robolectric.buildActivity(MyGoodsActivity_.class,
                MyGoodsActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("groupCode", groupCode)).setup().get();
    }

    @Test
    public void aCompanysSourcesSentToMeShowAndOpenTheirDetail() throws Exception {
        Store store = Host.backend().getStore();
        SourceSteps.company("15500000203");
        sendTo(store, "15500000201", "15500000203", "南京市");
        sendTo(store, "15500000202", "15500000203", "苏州市");
        Host.login("15500000203", "pw15500000203");

        final Activity mine = open(store.companyOf(store.account("15500000201")).groupCode);
        assertTrue(Host.waitFor(() -> Host.texts(mine).toString().contains("南京"), 20000));
        assertTrue(Host.texts(mine).contains("我的货源"));
        assertFalse(Host.texts(mine).toString(), Host.texts(mine).toString().contains("苏州"));

        SourceSteps.find(mine.getWindow().getDecorView(), TalkStockItem.class).performClick();
        final Activity detail = Host.follow(mine, 5000);
        assertTrue(String.valueOf(detail), detail instanceof SourceDetailActivity2);
        assertTrue(Host.waitFor(() -> {
            Host.runServices();
            return Host.texts(detail).toString().contains("南京");
        }, 20000));
    }

    @Test
    public void aChosenCallRecordIsDeletedAndNoneChosenIsRefused() throws Exception {
        final Store store = Host.backend().getStore();
        SourceSteps.company("15500000213");
        final String viewer = store.account("15500000213").userCode;
        GoodsPart.seedCall(store, sendTo(store, "15500000211", "15500000213", "南京市"), viewer);
        Host.login("15500000213", "pw15500000213");

        final Activity calls = open(null);
        assertTrue(Host.waitFor(() -> Host.texts(calls).contains("钢材待运15500000211"), 20000));
        assertTrue(Host.texts(calls).contains("拨号记录"));
        // the row's words sit in its card
        assertTrue(Host.shown(SourceSteps.find(calls.getWindow().getDecorView(), R.id.contentLayout), "钢材待运15500000211") != null);
        SourceSteps.clickTitleRight(calls);   // 编辑
        calls.findViewById(R.id.delRL).performClick();
        assertEquals("您还没有选择需要删除的记录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GoodsPart.calledStocks(store, viewer).size());

        assertTrue(Host.waitFor(() -> SourceSteps.find(calls.getWindow().getDecorView(), R.id.checkb) != null, 5000));
        SourceSteps.find(calls.getWindow().getDecorView(), MyGoodsItem.class).performClick();
        calls.findViewById(R.id.delRL).performClick();
        assertTrue(Host.waitFor(() -> GoodsPart.calledStocks(store, viewer).isEmpty(), 20000));
        assertTrue(Host.texts(calls).toString(), Host.waitFor(() -> Host.texts(calls).contains("亲，暂无拨号记录"), 20000));
    }
}
