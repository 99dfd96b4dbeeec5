package com.telrazo.dd.source.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.dd.main.activity.DDTalkActivity_;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.MyGoodsActivity;
import com.telrazo.ixlebex.main.activity.MyGoodsActivity_;
import com.telrazo.ixlebex.order.activity.ComplaintSourceActivity_;
import com.telrazo.ixlebex.pop.SourcePop;
import com.telrazo.ixlebex.sevice.CallLogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/**
 * 货源详情 (SourceDetailFrg: no screen of the app hosts it; here in a plain BaseActivity with the
 * arguments of SourceDetailFrg.build(stockcode, false) and the activity's "moduletype"): calling
 * and texting the shipper, complaints.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceDetailFrgTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    /** A source sent to viewer: by a company, or (company false) by a shipper on his own. */
    private static String sentTo(String viewer, String holder, boolean company) throws Exception {
        Store store = Host.backend().getStore();
        SourceSteps.company(viewer);
        if (company) {
            SourceSteps.company(holder);
        } else if (store.account(holder) == null) {
            Store.Account a = new Store.Account();   // 个人货主：没有公司
            a.account = holder;
            a.password = "pw" + holder;
            a.userName = "赵六";
            store.addAccount(a);
        }
        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("stockdesc", "钢材待运" + holder);
        p.put("userCodes", store.account(viewer).userCode);
        String code = GoodsPart.seedStock(store, store.account(holder), p);
        Host.login(viewer, "pw" + viewer);
        return code;
    }

    /** The detail of the source, loaded from the server. */
    private BaseActivity open(String code, int moduletype) throws Exception {
        Intent i = new Intent(app, BaseActivity.class).putExtra("moduletype", moduletype);
        final BaseActivity a = Robolectric.buildActivity(BaseActivity.class, i).setup().get();
        a.setContentView(R.layout.activity_base);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content, SourceDetailFrg.build(code, false)).commitNow();
        assertTrue(Host.waitFor(() -> {
            Host.runServices();
            return "上海市".equals(text(a, R.id.desNameTV));
        }, 20000));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void callingTheShipperDialsAndShowsInMyCallHistory() throws Exception {
        String code = sentTo("15500000101", "15500000102", false);
        BaseActivity detail = open(code, SourceDetailFrg.STOCK_RECOMMEND_CHANNEL);
        assertEquals("联系电话:15500000102", text(detail, R.id.qiangDan));
        assertTrue(detail.findViewById(R.id.qiangDan).isShown());

        detail.findViewById(R.id.qiangDan).performClick();
        ShadowActivity shadow = Shadows.shadowOf(detail);
        Intent dial = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15500000102", dial.getDataString());
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(CallLogService.class.getName(), service.getComponent().getClassName());
        assertEquals(code, service.getStringExtra("stockCode"));
        assertEquals(SourceDetailFrg.STOCK_RECOMMEND_CHANNEL, service.getIntExtra("moduletype", 0));
        // back from the dialer: the call log service stops
        shadow.receiveResult(dial, Activity.RESULT_CANCELED, null);
        assertEquals(CallLogService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());

        final Activity calls = Robolectric.buildActivity(MyGoodsActivity_.class, MyGoodsActivity.intentBuilder(app)).setup().get();
        assertTrue(Host.texts(calls).toString(), Host.waitFor(() -> Host.texts(calls).contains("钢材待运15500000102"), 20000));
        assertTrue(Host.texts(calls).toString(), Host.texts(calls).contains("待评价"));
    }

    @Test
    public void textingTheShipperOpensTheSmsApp() throws Exception {
        String code = sentTo("15500000111", "15500000112", false);
        BaseActivity detail = open(code, SourceDetailFrg.STOCK_SEARCH_CHANNEL);
        detail.findViewById(R.id.sendSmsImage).performClick();
        Intent sms = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:15500000112", sms.getDataString());
    }

    @Test
    public void textingACompanysSourceOpensTheChatWithItsHolder() throws Exception {
        String code = sentTo("15500000141", "15500000142", true);
        BaseActivity detail = open(code, SourceDetailFrg.STOCK_SEARCH_CHANNEL);
        assertEquals("发短信", text(detail, R.id.sendSmsImage));
        detail.findViewById(R.id.sendSmsImage).performClick();
        Intent chat = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(DDTalkActivity_.class.getName(), chat.getComponent().getClassName());
        Talk talk = chat.getParcelableExtra("talk");
        assertEquals(Host.backend().getStore().account("15500000142").userCode, talk.targetCode);
        assertEquals(Talk.GROUP_TYPE, talk.type);
    }

    @Test
    public void aComplaintIsStoredAndShownWhenOpenedAgain() throws Exception {
        String code = sentTo("15500000121", "15500000122", true);
        BaseActivity detail = open(code, SourceDetailFrg.STOCK_SEARCH_CHANNEL);
        final Activity complaint = complaintScreen(detail);
        assertTrue(Host.waitFor(() -> SourceSteps.find(complaint.getWindow().getDecorView(), R.id.submit) != null, 20000));
        complaint.findViewById(R.id.image2).performClick();   // 2 stars
        final ViewGroup reasons = (ViewGroup) complaint.findViewById(R.id.gv_reason);
        assertTrue(Host.waitFor(() -> reasons.getChildCount() > 1, 5000));
        reasons.getChildAt(1).findViewById(R.id.choiceLayout).performClick();
        ((EditText) complaint.findViewById(R.id.complainContent)).setText("价格与描述不符");
        complaint.findViewById(R.id.submit).performClick();
        assertTrue(Host.waitFor(complaint::isFinishing, 20000));
        assertEquals(112, Shadows.shadowOf(complaint).getResultCode());

        // opened again: the complaint as given, read-only
        final Activity again = complaintScreen(detail);
        String[] reasonsOf2 = again.getResources().getStringArray(R.array.source_complain_2);
        assertTrue(Host.texts(again).toString(), Host.waitFor(() -> Host.texts(again).toString().contains(reasonsOf2[1]), 20000));
        assertTrue(Host.texts(again).toString(), Host.texts(again).toString().contains("价格与描述不符"));
        assertTrue(Host.texts(again).toString(), Host.texts(again).contains("查看评价"));
    }

    @Test
    public void aFiveStarRatingOffersToInviteTheCompanyAndALowerOneDoesNot() throws Exception {
        String code = sentTo("15500000131", "15500000132", true);
        BaseActivity detail = open(code, SourceDetailFrg.STOCK_SEARCH_CHANNEL);
        ShadowActivity shadow = Shadows.shadowOf(detail);

        // the complaint screen answers 112 (under five stars) or 111 (five stars)
        Dialog before = ShadowDialog.getLatestDialog();
        shadow.receiveResult(complaintIntent(detail), 112, null);
        assertEquals(110, shadow.getResultCode());
        assertEquals(before, ShadowDialog.getLatestDialog());

        shadow.receiveResult(complaintIntent(detail), 111, null);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) invite.findViewById(R.id.content)).getText().toString().contains("邀请[测试物流15500000132]"));
        invite.findViewById(R.id.sureBtn).performClick();
        Intent sms = shadow.getNextStartedActivity();
        assertEquals("smsto:15500000132", sms.getDataString());
    }

    /** 投诉 from the source's menu (SourcePop): the complaint screen the detail starts. */
    private static Intent complaintIntent(BaseActivity detail) {
        SourcePop.build(detail).findViewById(R.id.complaint_text).performClick();
        Intent i = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ComplaintSourceActivity_.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Activity complaintScreen(BaseActivity detail) {
        return Robolectric.buildActivity(ComplaintSourceActivity_.class, complaintIntent(detail)).setup().get();
    }
}
