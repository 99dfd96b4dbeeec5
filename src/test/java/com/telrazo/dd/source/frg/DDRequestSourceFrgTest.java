package com.telrazo.dd.source.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Map;

import backend.GoodsPart;
import backend.PushChannel;
import backend.Store;

/** 推荐货源: a source the platform recommends (push 0x2004) shows under 订制货源 and opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class DDRequestSourceFrgTest {

    @Test
    public void aRecommendedSourceShowsAndOpensItsDetail() throws Exception {
        Store.Account me = twoCompanies("15600000741", "15600000742");
        Store store = Host.backend().getStore();
        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("targetcode", "330200");
        p.put("targetname", "宁波市");
        p.put("openable", "true");
        String code = GoodsPart.seedStock(store, store.account("15600000741"), p);
        push(me, code, "330200", "宁波市");

        final Activity main = Host.login("15600000742", "pw15600000742");
        main.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.texts(main).toString(), Host.waitFor(() ->
                SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class) != null, 20000));
        View row = SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class);
        assertEquals("￥100", ((TextView) row.findViewById(R.id.tv_yunfei)).getText().toString());
        assertEquals("杭州市", ((TextView) row.findViewById(R.id.tv_stock_start)).getText().toString());
        assertEquals("宁波市", ((TextView) row.findViewById(R.id.tv_stock_end)).getText().toString());
        // a recommended row forwards the source and has no 编辑
        assertEquals("转发", ((TextView) row.findViewById(R.id.tv_send_source)).getText().toString());
        assertFalse(row.findViewById(R.id.editLayout).isShown());
        row.findViewById(R.id.tv_share_stock).performClick();
        PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertNotNull(Host.shown(share.getContentView(), "通过短信分享"));
        Host.shown(share.getContentView(), "取消").performClick();
        assertFalse(share.isShowing());
        row.findViewById(R.id.parentLayout).performClick();
        final Activity detail = Host.follow(main, 5000);
        assertTrue(String.valueOf(detail), detail instanceof SourceDetailActivity2);
        assertTrue(Host.waitFor(() -> {
            Host.runServices();
            return Host.texts(detail).toString().contains("宁波");
        }, 20000));
    }

    @Test
    public void sourcesPushedWhileThePageIsOpenAndEmptyShowAndStayStored() throws Exception {
        Store.Account me = twoCompanies("15600000743", "15600000744");
        Store store = Host.backend().getStore();
        Activity main = Host.login("15600000744", "pw15600000744");
        main.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).contains("亲，没有发现推荐货源"), 20000));

        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("openable", "true");
        push(me, GoodsPart.seedStock(store, store.account("15600000743"), p), "330200", "宁波市");
        push(me, GoodsPart.seedStock(store, store.account("15600000743"), p), "330300", "温州市");
        // back in the foreground, the main screen fetches the pushes kept for it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(Host.texts(main).toString(), Host.waitFor(() -> Host.texts(main).containsAll(
                Arrays.asList("宁波市", "温州市")) && !Host.texts(main).contains("亲，没有发现推荐货源"), 20000));

        Activity again = Host.login("15600000744", "pw15600000744");
        again.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.texts(again).toString(), Host.waitFor(() ->
                Host.texts(again).containsAll(Arrays.asList("宁波市", "温州市")), 20000));
    }

    /** A source holder and the company its sources are recommended to (returned), in a new process's bus. */
    private static Store.Account twoCompanies(String holder, String to) throws Exception {
        SourceSteps.freshBus();
        SourceSteps.company(holder);
        SourceSteps.company(to);
        return Host.backend().getStore().account(to);
    }

    /** The platform's recommendation (push 0x2004) of a source from 杭州市 to the target city. */
    private static void push(Store.Account to, String stockcode, String targetcode, String targetname) throws Exception {
        Store store = Host.backend().getStore();
        String goods = "{\"stockcode\":\"" + stockcode + "\",\"sourcecode\":\"330100\",\"sourcename\":\"杭州市\","
                + "\"targetcode\":\"" + targetcode + "\",\"targetname\":\"" + targetname + "\",\"stockkind\":\"普货\",\"unit\":\"20吨\","
                + "\"price\":\"100\",\"dispatchdate\":\"" + System.currentTimeMillis() + "\",\"createdate\":\"" + System.currentTimeMillis() + "\",\"type\":1}";
        Host.backend().getPush().pushToUser(to.userCode, PushChannel.message(store.getAppCode(), store.getAppCode(),
                store.getAppCode(), to.userCode, 0x2004, goods, null, "推荐货源", "杭州市-" + targetname));
    }
}
