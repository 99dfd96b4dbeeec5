package com.telrazo.dd.source.frg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/** Sources other companies sent me (物流圈货源, the goods tab's pager) and their detail. */
@RunWith(RobolectricTestRunner.class)
public class MemberSourceFrgTest {

    @Test
    public void aSourceSentToMeShowsInTheCircleTabAndOpensItsDetail() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13810060041", "pw13810060041", "发货物流", "李四", null, 30.27, 120.15);
        store.registerCompany("13810060042", "pw13810060042", "收货物流", "王五", null, 30.27, 120.15);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("sourcecode", "330100");
        p.put("sourcename", "杭州市");
        p.put("targetcode", "320100");
        p.put("targetname", "南京市");
        p.put("stockkind", "1");
        p.put("unit", "30吨");
        p.put("price", "面议");
        p.put("userCodes", store.account("13810060042").userCode);
        p.put("dispatchdate", String.valueOf(System.currentTimeMillis()));
        GoodsPart.seedStock(store, store.account("13810060041"), p);

        final Activity main = Host.login("13810060042", "pw13810060042");
        main.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).toString().contains("南京市"), 20000));
        SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class).findViewById(R.id.parentLayout).performClick();
        final Activity detail = Host.follow(main, 5000);
        assertTrue(String.valueOf(detail), detail instanceof SourceDetailActivity2);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> {
            Host.runServices();
            return Host.texts(detail).toString().contains("南京");
        }, 20000));
    }

    @Test
    public void twoSourcesDeletedOneRightAfterTheOtherBothLeaveTheList() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13810060043", "pw13810060043", "发货物流", "李四", null, 30.27, 120.15);
        store.registerCompany("13810060044", "pw13810060044", "收货物流", "王五", null, 30.27, 120.15);
        for (String city : new String[]{"南京市", "合肥市"}) {
            Map<String, String> p = SourceSteps.hangzhouToShanghai();
            p.put("targetname", city);
            p.put("userCodes", store.account("13810060044").userCode);
            GoodsPart.seedStock(store, store.account("13810060043"), p);
        }
        final Activity main = Host.login("13810060044", "pw13810060044");
        main.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).contains("南京市") && Host.texts(main).contains("合肥市"), 20000));
        // the top row, then the one below it, each confirmed before any answer is back
        ListView list = (ListView) SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class).getParent();
        for (int row = list.getHeaderViewsCount(); row < list.getHeaderViewsCount() + 2; row++) {
            list.getChildAt(row).findViewById(R.id.deleteLayout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        }
        assertTrue(Host.texts(main).toString(), Host.waitFor(() -> !Host.texts(main).contains("南京市") && !Host.texts(main).contains("合肥市"), 20000));
    }
}
