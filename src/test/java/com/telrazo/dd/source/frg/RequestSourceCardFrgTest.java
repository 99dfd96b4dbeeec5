package com.telrazo.dd.source.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.EditGoodsActivity;
import com.telrazo.ixlebex.main.activity.RequestSourceCardActivity;
import com.telrazo.ixlebex.sevice.EditGoodsService;
import com.telrazo.ixlebex.view.CityGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import backend.GoodsPart;
import backend.Store;

/** Request goods (求货): the cargo card's lines, added through the city picker (not twice) and deleted again. */
@RunWith(RobolectricTestRunner.class)
public class RequestSourceCardFrgTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the cell of the shown city picker whose text starts with the name. */
    private static void pick(final String name) throws Exception {
        final CityGridView[] grid = new CityGridView[1];
        assertTrue(name, Host.waitFor(() -> {
            PopupWindow pop = Shadows.shadowOf(app()).getLatestPopupWindow();
            grid[0] = pop == null || !pop.isShowing() ? null : (CityGridView) SourceSteps.find(pop.getContentView(), CityGridView.class);
            return grid[0] != null;
        }, 5000));
        for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
            View cell = grid[0].getAdapter().getView(i, null, grid[0]);
            if (((TextView) cell).getText().toString().startsWith(name)) {
                grid[0].performItemClick(cell, i, 0);
                Host.waitFor(() -> true, 100);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** 添加线路 on the card: the city pickers (杭州 to 上海), then 保存. */
    private static Activity addLine(Activity card) throws Exception {
        card.findViewById(R.id.tianjia).performClick();
        Activity edit = Host.follow(card, 5000);
        assertTrue(String.valueOf(edit), edit instanceof EditGoodsActivity);
        pick("浙江");   // the start picker opens by itself
        pick("杭州");
        pick("杭州");   // the whole city
        pick("上海");   // then the end picker
        pick("上海");
        edit.findViewById(R.id.save).performClick();
        return edit;
    }

    @Test
    public void aLineIsAddedToTheCargoCardAndDeleted() throws Exception {
        SourceSteps.cities();
        Activity main = Host.login("13810060021", "pw13810060021");
        main.findViewById(R.id.rightText).performClick();
        Activity card = Host.follow(main, 5000);
        assertTrue(String.valueOf(card), card instanceof RequestSourceCardActivity);

        Activity edit = addLine(card);
        final Store store = Host.backend().getStore();
        final Store.Account me = store.account("13810060021");
        assertTrue(Host.waitFor(edit::isFinishing, 10000));
        assertEquals(Collections.singletonList("330100-310100"), GoodsPart.cardLines(store, me));
        Intent back = Shadows.shadowOf(edit).getResultIntent();
        Shadows.shadowOf(card).receiveResult(Shadows.shadowOf(card).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(edit).getResultCode(), back);
        assertTrue(Host.waitFor(() -> Host.texts(card).toString().contains("杭州"), 10000));

        // the same line a second time: refused, the screen stays
        final Activity again = addLine(card);
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("该线路已存在"), 10000));
        assertFalse(again.isFinishing());
        assertEquals(1, GoodsPart.cardLines(store, me).size());

        // 左滑删除: the menu's delete item, then the dialog
        com.baoyz.swipemenulistview.SwipeMenuListView list =
                (com.baoyz.swipemenulistview.SwipeMenuListView) SourceSteps.find(card.getWindow().getDecorView(),
                        com.baoyz.swipemenulistview.SwipeMenuListView.class);
        assertNotNull(list);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains("删除"));
        dialog.findViewById(R.id.sureBtn).performClick();
        Intent started;
        while (!EditGoodsService.class.getName().equals(
                (started = Shadows.shadowOf(app()).getNextStartedService()).getComponent().getClassName())) {
            // the push client and the like: not this job's
        }
        Robolectric.buildService(EditGoodsService.class, started).create().startCommand(0, 1);
        assertTrue(Host.waitFor(() -> GoodsPart.cardLines(store, me).isEmpty(), 10000));
        assertEquals(Arrays.asList(), GoodsPart.cardLines(store, me));
    }
}
