package com.telrazo.dd.sourcemanager.frg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telrazo.dd.main.activity.DDSourceRelManActivity_;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.GoodsPart;
import backend.Store;

/** Who saw or called my source (查收情况, DDSourceRelManActivity as LaidanChuliFrg starts it): the drivers, as grid and as list. */
@RunWith(RobolectricTestRunner.class)
public class DDSourceRelManFrgTest {

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    @Test
    public void theDriversWhoSawMySourceAreListedAsGridAndAsList() throws Exception {
        Store store = Host.backend().getStore();
        String phone = "13810060031";
        store.registerCompany(phone, "pw" + phone, "查收物流", "张三", null, 30.27, 120.15);
        String code = GoodsPart.seedStock(store, store.account(phone), SourceSteps.hangzhouToShanghai());
        Store.Account driver = new Store.Account();
        driver.account = "13910060031";
        driver.userName = "钱师傅";
        driver.userType = 1;
        store.addAccount(driver);
        GoodsPart.seedReader(store, code, driver.userCode, true);

        Host.login(phone, "pw" + phone);
        // as LaidanChuliFrg.chakan() starts it (LaidanChuliFrg itself is hosted nowhere)
        Intent intent = DDSourceRelManActivity_.intentBuild(RuntimeEnvironment.getApplication());
        intent.putExtra("yuedu", 1);
        intent.putExtra("weiyuedu", 0);
        intent.putExtra("stockcode", code);
        intent.putExtra("isSource", true);
        final Activity rel = Robolectric.buildActivity(DDSourceRelManActivity_.class, intent).setup().get();
        assertTrue(Host.texts(rel).toString(), Host.waitFor(() -> Host.texts(rel).toString().contains("钱师傅"), 20000));
        // a driver, and no company, saw it
        assertTrue(Host.texts(rel).toString(), Host.waitFor(() -> Host.texts(rel).containsAll(
                java.util.Arrays.asList("司机(1)", "企业(0)")), 20000));

        SourceSteps.clickTitleRight(rel);
        assertTrue(Host.waitFor(() -> rel.getWindow().getDecorView().findViewById(R.id.gridview) != null
                && ((android.widget.GridView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView)
                SourceSteps.find(rel.getWindow().getDecorView(), R.id.gridview)).getRefreshableView()).getNumColumns() == 1, 10000));
        assertTrue(Host.texts(rel).toString(), Host.texts(rel).toString().contains("钱师傅"));
    }
}
