package com.telrazo.ixlebex.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrazo.dd.bean.DamageReport;
import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.ddorder.activity.DeliveryExceptionReportActivity_;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import backend.OrdersPart;
import backend.Store;

/**
 * 售后协商 (/assureOrder/assureOrderConsultCreate): 协商取消 (OrderCancelActivity) and 协商扣款 from a damage
 * report (CreditOrderCancelActivity). Nothing in the app opens them (the older order detail that did is
 * hosted nowhere, and the history opens the damage report without its buttons): started here with the
 * extras that detail hands them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelActivityTest {

    private final OrderSteps.Screens screens = new OrderSteps.Screens();
    private ActivityController<? extends Activity> first;

    @After
    public void closeScreens() {
        screens.close();
        if (first != null) {
            first.pause().stop().destroy();
        }
    }

    private static Store store() throws Exception {
        return Host.backend().getStore();
    }

    /** The screen started with the order and the given extras (after the login, for the session). */
    private Activity start(Class<? extends Activity> type, OrdersPart.Order o, Intent extras) throws Exception {
        AssureOrder order = new AssureOrder();
        order.orderNumber = o.orderNumber;
        order.emptyMargin = o.emptyMargin;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras).putExtra("assureOrder", order);
        first = Robolectric.buildActivity(type, i);
        return first.setup().get();
    }

    /** The source's pay nodes: 卸货付 (2) 1000 元, 回单付 (3) 500 元. */
    private static GoodsInfo stockInfo() {
        GoodsInfo g = new GoodsInfo();
        g.freightDataDTO = new ArrayList<>(Arrays.asList(new TradePayRecord(1, 10000000L, 2, 50, 2),
                new TradePayRecord(1, 5000000L, 3, 25, 2)));
        return g;
    }

    private static void money(Activity a, String yuan) {
        ((EditText) a.findViewById(R.id.money)).setText(yuan);
    }

    /** The evidence slot, 拍照, and the camera screen hands back a photo. */
    private static void addPhoto(Activity a) throws Exception {
        a.onWindowFocusChanged(true);
        ViewGroup flow = (ViewGroup) a.findViewById(R.id.addImageLayout).findViewById(R.id.imageLayout);
        assertTrue(Host.waitFor(() -> flow.getChildCount() > 0, 5000));
        ((ViewGroup) flow.getChildAt(0)).getChildAt(0).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.takePhoto).performClick();
        assertTrue(Host.waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivityForResult() != null, 5000));
        Intent camera = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "damage.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("url", photo.getPath()));
    }

    /** The driver delivered with damage: 协商扣款 of the unloading payment, with a photo, from the report. */
    @Test
    public void aDeductionForTheDamageIsAskedFromTheReport() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15800000701", "浙A12345", 7, OrderSteps.stock());
        OrdersPart.addDamageReport(store(), o.orderNumber, "货物破损", "两箱压坏", 3000000L, null);
        DamageReport report = new Gson().fromJson(new Gson().toJson(o.damageReport), DamageReport.class);
        Host.login("15800000701", "pw15800000701");
        Activity shown = start(DeliveryExceptionReportActivity_.class, o,
                new Intent().putExtra("damageReport", report).putExtra("stockInfo", stockInfo()));
        shown.findViewById(R.id.submit).performClick();
        final Activity credit = screens.next(shown);
        assertTrue(String.valueOf(credit), credit instanceof CreditOrderCancelActivity);
        assertTrue(Host.texts(credit).toString(), Host.texts(credit).containsAll(Arrays.asList("协商扣款", "卸货款", "货物损耗")));
        money(credit, "300");
        credit.findViewById(R.id.choice1).performClick();
        ((EditText) credit.findViewById(R.id.otherReason)).setText("两箱压坏");
        addPhoto(credit);
        credit.findViewById(R.id.submit).performClick();
        assertEquals("卸货款（￥1,000.00）", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_type)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> o.consult != null && credit.isFinishing(), 20000));
        assertEquals(3, o.consult.consultType);
        assertEquals(3000000L, o.consult.consultPay);
        assertEquals("货物损耗,", o.consult.consultReason);
        assertEquals("两箱压坏", o.consult.consultOthersReason);
        assertEquals(1, o.consult.evidence.size());
        assertEquals(8, OrdersPart.order(store(), o.orderNumber).state);
    }

    /** 协商取消 before loading: the company pays part of its 放空保证金 to the driver. */
    @Test
    public void aCancelConsultOffersPartOfTheEmptyMargin() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15800000702", "浙A12345", 4, OrderSteps.stock());
        o.emptyMargin = 5000000L;
        Host.login("15800000702", "pw15800000702");
        Activity cancel = start(OrderCancelActivity_.class, o, new Intent());
        assertTrue(Host.texts(cancel).toString(), Host.texts(cancel).contains("（放空保证金500.00元）"));
        money(cancel, "200");
        cancel.findViewById(R.id.chooseReasonTwo).performClick();
        cancel.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> o.consult != null && cancel.isFinishing(), 20000));
        assertEquals(2, o.consult.consultType);
        assertEquals(2000000L, o.consult.consultPay);
        assertEquals("装货时间发生改变,", o.consult.consultReason);
        assertEquals(6, o.history.get(o.history.size() - 1).get("recordType"));
    }

    /** Refused beside the driver's open consult; the photo taken off, sent again once that one ends: no evidence. */
    @Test
    public void aPhotoTakenOffAfterARefusalIsNotSent() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15800000704", "浙A12345", 4, OrderSteps.stock());
        o.emptyMargin = 5000000L;
        OrdersPart.Consult open = OrdersPart.seedConsult(store(), o.orderNumber, false, 1, 0L, "车辆故障", null);
        Host.login("15800000704", "pw15800000704");
        Activity cancel = start(OrderCancelActivity_.class, o, new Intent());
        money(cancel, "200");
        cancel.findViewById(R.id.chooseReasonTwo).performClick();
        addPhoto(cancel);
        cancel.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("已有协商在进行中"), 20000));
        open.consultResult = 4;
        ViewGroup flow = (ViewGroup) cancel.findViewById(R.id.addImageLayout).findViewById(R.id.imageLayout);
        ((ViewGroup) flow.getChildAt(0)).getChildAt(1).performClick();
        cancel.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> o.consult != open && cancel.isFinishing(), 20000));
        assertEquals(0, o.consult.evidence.size());
    }

    /** Refused: no reason, more than the empty margin or the unloading payment (on the screens), a second open consult (by the server). */
    @Test
    public void aConsultWithoutAReasonAboveItsLimitOrBesideAnOpenOneIsRefused() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15800000703", "浙A12345", 4, OrderSteps.stock());
        o.emptyMargin = 5000000L;
        Host.login("15800000703", "pw15800000703");
        Activity cancel = start(OrderCancelActivity_.class, o, new Intent());
        money(cancel, "200");
        cancel.findViewById(R.id.submit).performClick();
        assertEquals("请选择协商理由", ShadowToast.getTextOfLatestToast());
        money(cancel, "600");
        cancel.findViewById(R.id.submit).performClick();
        assertEquals("输入金额不能大于保证金", ShadowToast.getTextOfLatestToast());
        first.pause().stop().destroy();
        first = null;

        Activity credit = start(CreditOrderCancelActivity_.class, o,
                new Intent().putExtra("consultType", 3).putExtra("stockInfo", stockInfo()));
        money(credit, "1000.01");
        credit.findViewById(R.id.submit).performClick();
        assertEquals("输入金额不能大于卸货付款", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> false, 1000);
        assertNull(o.consult);
        // one consult at a time: the driver's open one refuses the company's
        OrdersPart.Consult open = OrdersPart.seedConsult(store(), o.orderNumber, false, 1, 0L, "车辆故障", null);
        money(credit, "100");
        credit.findViewById(R.id.choice2).performClick();
        credit.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("已有协商在进行中"), 10000));
        assertSame(open, o.consult);
    }
}
