package com.telrazo.dd.sourcemanager.frg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/** My published sources on the goods tab (SourceListFrg in DDSourceFrg): list, detail, close, delete. */
@RunWith(RobolectricTestRunner.class)
public class SourceListFrgTest {

    private String seed(String phone) throws Exception {
        SourceSteps.company(phone);
        Store store = Host.backend().getStore();
        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("length", "96");   // 9.6米
        return GoodsPart.seedStock(store, store.account(phone), p);
    }

    /** The first row's close button of my sources, once the goods tab has loaded them. */
    private static View firstRow(final Activity main) throws Exception {
        final View[] row = new View[1];
        Host.waitFor(() -> {
            row[0] = SourceSteps.find(main.getWindow().getDecorView(), R.id.closeOpenSourceLayout);
            return row[0] != null;
        }, 20000);
        return row[0];
    }

    /** The source's detail, opened from my sources and loaded from the server. */
    private static Activity openDetail(final Activity main) throws Exception {
        assertNotNull(Host.texts(main).toString(), firstRow(main));
        SourceSteps.find(main.getWindow().getDecorView(), R.id.parentLayout).performClick();
        final Activity detail = Host.follow(main, 5000);
        assertTrue(String.valueOf(detail), detail instanceof SourceDetailActivity2);
        assertTrue(Host.waitFor(() -> {
            Host.runServices();
            return Host.texts(detail).toString().contains("上海");
        }, 20000));
        return detail;
    }

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    @Test
    public void aPublishedSourceShowsInMySourcesAndOpensItsDetail() throws Exception {
        seed("13810060011");
        Activity main = Host.login("13810060011", "pw13810060011");
        assertNotNull(Host.texts(main).toString(), firstRow(main));
        // the delete bar shows only in edit mode
        assertNull(SourceSteps.find(main.getWindow().getDecorView(), R.id.buttomLayout));
        assertTrue(Host.texts(main).toString(), Host.texts(main).toString().contains("上海市"));
        assertTrue(Host.texts(main).toString(), Host.texts(main).toString().contains("9.6米\t|"));
        openDetail(main);
    }

    @Test
    public void anEmptyListOffersPublishing() throws Exception {
        SourceSteps.company("13810060015");
        final Activity main = Host.login("13810060015", "pw13810060015");
        assertTrue(Host.texts(main).toString(), Host.waitFor(() -> Host.texts(main).contains("亲，没有数据，赶紧去发货吧"), 20000));
        SourceSteps.find(main.getWindow().getDecorView(), R.id.tv_send_source).performClick();
        Activity publish = Host.follow(main, 5000);
        assertTrue(String.valueOf(publish), publish instanceof SendSourceAct);
    }

    @Test
    public void closingASourceClosesItOnTheServer() throws Exception {
        final String code = seed("13810060012");
        final Activity main = Host.login("13810060012", "pw13810060012");
        View row = firstRow(main);
        assertNotNull(Host.texts(main).toString(), row);
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains("关闭"));
        dialog.findViewById(R.id.sureBtn).performClick();
        final Store store = Host.backend().getStore();
        assertTrue(Host.waitFor(() -> !GoodsPart.stock(store, code).open, 20000));
        assertFalse(GoodsPart.stock(store, code).deleted);
        assertTrue(Host.waitFor(() -> SourceSteps.find(main.getWindow().getDecorView(), R.id.closeOpenSourceLayout) == null, 20000));
    }

    @Test
    public void deletingFromTheDetailMenuDeletesItOnTheServer() throws Exception {
        final String code = seed("13810060013");
        final Activity main = Host.login("13810060013", "pw13810060013");
        Activity detail = openDetail(main);
        SourceSteps.clickTitleRight(detail);
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        pop.getContentView().findViewById(R.id.rl_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains("删除"));
        dialog.findViewById(R.id.sureBtn).performClick();
        final Store store = Host.backend().getStore();
        assertTrue(Host.waitFor(() -> GoodsPart.stock(store, code).deleted, 20000));
        assertTrue(Host.waitFor(detail::isFinishing, 5000));
        assertTrue(Host.waitFor(() -> SourceSteps.find(main.getWindow().getDecorView(), R.id.closeOpenSourceLayout) == null, 20000));
    }

    @Test
    public void aClosedSourceIsListedUnderClosedSourcesAndDeletedThere() throws Exception {
        final String code = seed("13810060014");
        final Store store = Host.backend().getStore();
        GoodsPart.stock(store, code).open = false;   // closed earlier
        final Activity main = Host.login("13810060014", "pw13810060014");
        assertTrue(Host.waitFor(() -> Host.texts(main).contains("1"), 20000));   // 已关闭货源 count
        assertNotNull(Host.shown(main.findViewById(R.id.closeStockLayout), "1"));
        main.findViewById(R.id.closeStockLayout).performClick();
        final Activity closed = Host.follow(main, 5000);
        assertTrue(String.valueOf(closed), closed instanceof com.telrazo.dd.main.activity.CloseStockActivity);
        assertTrue(Host.texts(closed).toString(), Host.texts(closed).contains("返回"));
        final View[] delete = new View[1];
        assertTrue(Host.waitFor(() -> (delete[0] = SourceSteps.find(closed.getWindow().getDecorView(), R.id.deleteLayout)) != null, 20000));
        assertTrue(Host.texts(closed).toString(), Host.texts(closed).toString().contains("上海市"));
        // a closed row offers 重新发布, not closing again
        assertTrue(Host.texts(closed).contains("重新发布") && !Host.texts(closed).contains("关闭货源"));
        delete[0].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> GoodsPart.stock(store, code).deleted, 20000));
        assertTrue(Host.waitFor(() -> SourceSteps.find(closed.getWindow().getDecorView(), R.id.deleteLayout) == null, 20000));
        // 编辑 shows the delete bar
        assertNull(SourceSteps.find(closed.getWindow().getDecorView(), R.id.buttomLayout));
        // at least a line of text high: squeezed to a few pixels, it would still be half drawn
        TextView edit = (TextView) closed.findViewById(R.id.edit);
        Rect r = new Rect();
        assertTrue("编辑 is drawn", edit.getGlobalVisibleRect(r) && r.height() >= edit.getLineHeight());
        Host.tap(closed, "编辑");
        assertNotNull(Host.shown(closed.findViewById(R.id.buttomLayout), "删除"));
    }
}
