package com.telrazo.ixlebex.source.frg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.MyGoodsActivity;
import com.telrazo.ixlebex.main.activity.MyGoodsActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/**
 * 投诉 (ComplaintSourceFrg: no screen of the app hosts it; here in a plain BaseActivity with the
 * source's "stockcode").
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintSourceFrgTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetComplainedSources() {
        MyApp.sourceCodeList = null;
    }

    @Test
    public void aComplaintWithOnlyAMemoIsSent() throws Exception {
        SourceSteps.freshBus();
        SourceSteps.company("15600000761");
        SourceSteps.company("15600000762");
        Store store = Host.backend().getStore();
        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("stockdesc", "钢材待运");
        String code = GoodsPart.seedStock(store, store.account("15600000761"), p);
        GoodsPart.seedCall(store, code, store.account("15600000762").userCode);
        Host.login("15600000762", "pw15600000762");
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class, new Intent(app, BaseActivity.class)
                .putExtra("stockcode", code)).setup().get();
        a.setContentView(R.layout.activity_base);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content, ComplaintSourceFrg.build()).commitNow();
        ((EditText) a.findViewById(R.id.memo)).setText("货已被别人拉走");
        a.findViewById(R.id.submit).performClick();
        assertTrue(a.isFinishing());
        // the called source is marked 已评价 in my call history
        assertTrue(Host.waitFor(() -> myCalls().contains("已评价"), 20000));
    }

    /** My call history (MyGoodsActivity) once it shows the called source. */
    private List<String> myCalls() throws Exception {
        Activity calls = Robolectric.buildActivity(MyGoodsActivity_.class, MyGoodsActivity.intentBuilder(app)).setup().get();
        Host.waitFor(() -> Host.texts(calls).contains("钢材待运"), 10000);
        return Host.texts(calls);
    }
}
