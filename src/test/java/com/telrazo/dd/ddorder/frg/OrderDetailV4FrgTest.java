package com.telrazo.dd.ddorder.frg;

import static com.telrazo.dd.ddorder.OrderSteps.clickFirstRow;
import static com.telrazo.dd.ddorder.OrderSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.ddorder.activity.CreditOrderCancellConsultActivity;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.activity.DeliveryExceptionReportActivity;
import com.telrazo.dd.ddorder.activity.ReceivingOrderProofActivity;
import com.telrazo.dd.ddorder.activity.FreightDetailActivity;
import com.telrazo.dd.ddorder.activity.OrderHistoryActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.engine.QueryOrderDetailEngine;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.order.activity.ExpressActivity;
import com.telrazo.ixlebex.order.activity.InputExpressInfoActivity;
import com.telrazo.ixlebex.sevice.GetExpressInfoService;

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

import java.util.Arrays;

import backend.MainPart;
import backend.OrdersPart;
import backend.Store;
import backend.WalletPart;

/** 运单详情 (DDOrderDetailActivity -> OrderDetailV4Frg) and its actions, opened from the order tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailV4FrgTest {

    private final OrderSteps.Screens screens = new OrderSteps.Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    /** Runs the express and pay-token services the screens started (Robolectric only records it). */
    private static boolean services() {
        return Host.runServices(GetExpressInfoService.class, CheckPayTokenService.class);
    }

    /** The next screen {@code from} opens, set up as Android would (services run meanwhile). */
    private Activity next(final Activity from) throws Exception {
        return screens.next(from, OrderDetailV4FrgTest::services, 10000);
    }

    /** Login, the order tab, and the order's detail once it shows the order's state. */
    private Activity detail(String phone, final String shown) throws Exception {
        Activity main = Host.login(phone, "pw" + phone);
        main.findViewById(R.id.orderLayout).performClick();
        clickFirstRow(main);
        final Activity detail = next(main);
        assertTrue(String.valueOf(detail), detail instanceof DDOrderDetailActivity);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> services() || Host.texts(detail).contains(shown), 20000));
        return detail;
    }

    /** 司机抢单: an order of the phone's company (registered if new), in the given state. */
    private static OrdersPart.Order seed(String phone, int state) throws Exception {
        return OrderSteps.order(phone, "浙A12345", state, OrderSteps.stock());
    }

    private static Store store() throws Exception {
        return Host.backend().getStore();
    }

    private static Host.Condition state(final String number, final int state) {
        return () -> OrdersPart.order(store(), number).state == state;
    }

    /** 完成装货: the confirm dialog, then the pay password typed on the pop's keys. */
    private static void confirmLoading(Activity detail, String pwd) {
        detail.findViewById(com.telrazo.push.R.id.rightBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        GridView keys = (GridView) pop.getContentView().findViewById(R.id.gridView);
        for (char c : pwd.toCharArray()) {
            int key = c == '0' ? 10 : c - '1';
            keys.performItemClick(null, key, key);
        }
    }

    @Test
    public void confirmingLoadingTakesTheRightPayPassword() throws Exception {
        OrdersPart.Order o = seed("13810070012", 5);
        WalletPart.setPayPassword(store(), store().account("13810070012").userCode, "123456");
        Activity detail = detail("13810070012", "完成装货");
        ShadowToast.reset();
        confirmLoading(detail, "654321");
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals(5, OrdersPart.order(store(), o.orderNumber).state);
        Host.waitFor(() -> false, 1100);
        confirmLoading(detail, "123456");
        assertTrue(Host.waitFor(state(o.orderNumber, 6), 20000));
    }

    /** An order with ETC in its freight: the pay password's token is checked first, then the ETC recharge confirms. */
    @Test
    public void confirmingLoadingOfAnEtcOrderGoesThroughTheEtcRecharge() throws Exception {
        OrdersPart.Order o = seed("13810070024", 5);
        o.loadPayEtcRates = 50000L;
        WalletPart.setPayPassword(store(), store().account("13810070024").userCode, "123456");
        Activity detail = detail("13810070024", "完成装货");
        confirmLoading(detail, "123456");
        assertTrue(Host.waitFor(() -> services() || o.history.toString().contains("ETC充值"), 20000));
        assertEquals(6, OrdersPart.order(store(), o.orderNumber).state);
    }

    @Test
    public void cancellingAWaitingOrderCancelsItOnTheServer() throws Exception {
        OrdersPart.Order o = seed("13810070013", 1);
        Activity detail = detail("13810070013", "运单号：" + o.orderNumber);
        detail.findViewById(com.telrazo.push.R.id.leftBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        final String number = o.orderNumber;
        assertTrue(Host.waitFor(() -> {
            int s = OrdersPart.order(store(), number).state;
            return s == 0 || s == 2;
        }, 20000));
    }

    /** A certified company: 去支付 hands the order to the wallet's pay screen. */
    @Test
    public void payingHandsTheOrderToThePayScreen() throws Exception {
        OrdersPart.Order o = seed("13810070017", 3);
        MainPart.Certify cf = new MainPart.Certify();
        cf.certifyState = 4;
        store().table("main.certify").put(o.companyCode, cf);
        Activity detail = detail("13810070017", "去支付");
        detail.findViewById(com.telrazo.push.R.id.rightBtn).performClick();
        Activity pay = next(detail);
        assertTrue(String.valueOf(pay), pay instanceof PayActivity);
    }

    /** An order on a source with 账期 (islaterpay): 去支付 pays it later, after the driver is confirmed. */
    @Test
    public void payingLaterMovesTheOrderToLoading() throws Exception {
        OrdersPart.Order o = seed("13810070018", 3);
        OrdersPart.order(store(), o.orderNumber).islaterpay = true;
        WalletPart.LaterPay later = WalletPart.openLaterPay(store(), o.companyCode, 100000000L, 30);
        Activity detail = detail("13810070018", "去支付");
        detail.findViewById(com.telrazo.push.R.id.rightBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(state(o.orderNumber, 4), 20000));
        // 账期管理's figures: the order's money is frozen and taken from what is left of the limit
        long paid = o.freightRates + o.emptyMargin + o.intermediaryPoundage;
        assertEquals(paid, later.frozenTotal);
        assertEquals(100000000L - paid, later.limit - later.used);
    }

    /** 回单快递: the detail shows the receipt's express, and the express screen its number and company. */
    @Test
    public void theReceiptsExpressShowsOnTheDetailAndTheExpressScreen() throws Exception {
        OrdersPart.Order o = seed("13810070019", 9);
        OrdersPart.Order stored = OrdersPart.order(store(), o.orderNumber);
        stored.expressNumber = "SF1001";
        stored.expressType = 1;
        stored.expressTime = System.currentTimeMillis();
        final Activity detail = detail("13810070019", "运单号：" + o.orderNumber);
        assertTrue(Host.waitFor(() -> services() || detail.findViewById(R.id.topLayout3).isShown(), 10000));
        assertNotNull(Host.shown(detail.findViewById(R.id.topLayout3), "回单快递"));
        detail.findViewById(R.id.topLayout3).performClick();
        final Activity express = next(detail);
        assertTrue(String.valueOf(express), express instanceof ExpressActivity);
        assertTrue(Host.waitFor(() -> services() || Host.texts(express).toString().contains("快递单号：SF1001"), 10000));
        // 修改: another number and company, stored, and shown when the express screen is back
        ((View) find(express.getWindow().getDecorView(), v -> v instanceof TextView
                && "修改".equals(((TextView) v).getText().toString())).getParent()).performClick();
        final Activity edit = next(express);
        assertTrue(String.valueOf(edit), edit instanceof InputExpressInfoActivity);
        ((EditText) edit.findViewById(R.id.number)).setText("ZT2002");
        edit.findViewById(R.id.cmyLayout).performClick();
        assertTrue(Host.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView) != null, 10000));
        GridView companies = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridView);
        companies.performItemClick(null, 1, 0);   // 中通快递
        assertTrue(Host.waitFor(() -> "中通快递".equals(((TextView) edit.findViewById(R.id.cmyName)).getText().toString()), 10000));
        edit.findViewById(R.id.submit_button).performClick();
        assertTrue(Host.waitFor(() -> "ZT2002".equals(stored.expressNumber) && stored.expressType == 2 && edit.isFinishing(), 10000));
        Shadows.shadowOf(express).receiveResult(edit.getIntent(), Shadows.shadowOf(edit).getResultCode(), null);
        assertTrue(Host.waitFor(() -> services() || Host.texts(express).toString().contains("快递单号：ZT2002"), 10000));
    }

    /** 协商扣款 the company asked for (state 8): 查看协商卸货款 opens it, and 停止协商 ends it. */
    @Test
    public void theCompanyStopsItsDeductionConsult() throws Exception {
        OrdersPart.Order o = seed("13810070020", 8);
        o.stateBeforeAction = 7;
        o.consult = new OrdersPart.Consult();
        o.consult.consultRecordCode = "XS-13810070020";
        o.consult.orderNumber = o.orderNumber;
        o.consult.consultType = 2;
        o.consult.consultPay = 5000000L;
        o.consult.consultReason = "货物短少";
        o.consult.byCompany = true;
        Activity detail = detail("13810070020", "查看协商卸货款");
        detail.findViewById(com.telrazo.push.R.id.rightBtn).performClick();
        final Activity consult = next(detail);
        assertTrue(String.valueOf(consult), consult instanceof CreditOrderCancellConsultActivity);
        assertTrue(Host.texts(consult).toString(), Host.waitFor(() -> Host.texts(consult).contains("停止协商"), 10000));
        consult.findViewById(R.id.agree).performClick();
        assertTrue(Host.waitFor(() -> o.consult.consultResult == 4 && OrdersPart.order(store(), o.orderNumber).state == 7, 10000));
    }

    /** 运费明细 (the amount row) and 运单历史 (the history row) open from the detail. */
    @Test
    public void theFreightDetailAndTheHistoryOpenFromTheDetail() throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("MM-dd HH:mm");
        final String before = day.format(new java.util.Date());
        OrdersPart.Order o = seed("13810070022", 4);
        final String after = day.format(new java.util.Date());
        o.payByIntermediary = o.freightRates;
        final Activity detail = detail("13810070022", "运单号：" + o.orderNumber);
        // the order's state shows in the history row
        assertTrue(Host.waitFor(() -> Host.shown(detail.findViewById(R.id.topLayout2), "等待司机在装货地签到（装货）") != null, 10000));
        Host.tap(detail, "运费明细");
        final Activity fee = next(detail);
        assertTrue(String.valueOf(fee), fee instanceof FreightDetailActivity);
        assertTrue(Host.texts(fee).toString(), Host.waitFor(() -> Host.texts(fee).contains("实付：2000.00"), 10000));
        // a zero check fee and zero rounding keep their rows hidden
        assertFalse(fee.findViewById(R.id.sjbCheckForFee).isShown() || fee.findViewById(R.id.sjbZeroFee).isShown());
        Host.tap(detail, "运单历史");
        final Activity history = next(detail);
        assertTrue(String.valueOf(history), history instanceof OrderHistoryActivity);
        assertTrue(Host.texts(history).toString(), Host.waitFor(() -> Host.texts(history).toString().contains("司机抢单"), 10000));
        // the entry's time is the time it was made
        assertTrue(Host.texts(history).toString(), Host.texts(history).contains(before) || Host.texts(history).contains(after));
    }

    /** 收货凭证: the goods row opens the proof photos and units, and the loading photo opens full size. */
    @Test
    public void theProofPhotosAndUnitsShowFromTheGoodsRow() throws Exception {
        OrdersPart.Order o = seed("13810070025", 9);
        o.actualUnit = 29.5;
        o.originalUnit = 30.0;
        OrdersPart.driverSign(store(), o.orderNumber, 1, 30.27, 120.15, "杭州市", "proof/load1.jpg");
        final Activity detail = detail("13810070025", "运单号：" + o.orderNumber);
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.goodsInfoLayout).isShown(), 10000));
        assertNotNull(Host.shown(detail.findViewById(R.id.goodsInfoLayout), "29.5"));
        detail.findViewById(R.id.goodsInfoLayout).performClick();
        final Activity proof = next(detail);
        assertTrue(String.valueOf(proof), proof instanceof ReceivingOrderProofActivity);
        assertTrue(Host.texts(proof).toString(), Host.waitFor(() -> Host.texts(proof).containsAll(Arrays.asList("李四", "29.5", "30.0")), 10000));
        // one proof photo: the second slot stays hidden
        assertFalse(proof.findViewById(R.id.pingzhengImage2).isShown());
        proof.findViewById(R.id.zhuanghuoImage).performClick();
        Intent photo = Shadows.shadowOf(proof).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName().replace("_", ""));
    }

    /** 货损报告 the driver filed: its card in the order's history opens the report. */
    @Test
    public void theDamageReportOpensFromTheHistory() throws Exception {
        OrdersPart.Order o = seed("13810070026", 6);
        OrdersPart.addDamageReport(store(), o.orderNumber, "货物破损", "两箱压坏", 3000000L, null);
        Activity detail = detail("13810070026", "运单号：" + o.orderNumber);
        detail.findViewById(R.id.topLayout2).performClick();
        final Activity history = next(detail);
        assertTrue(Host.texts(history).toString(), Host.waitFor(() -> Host.texts(history).toString().contains("两箱压坏"), 10000));
        find(history.getWindow().getDecorView(), v -> v.getId() == R.id.cardLayout && v.hasOnClickListeners()).performClick();
        final Activity report = next(history);
        assertTrue(String.valueOf(report), report instanceof DeliveryExceptionReportActivity);
        assertTrue(Host.texts(report).toString(), Host.waitFor(() -> Host.texts(report).containsAll(
                Arrays.asList("货物破损", "两箱压坏", "￥300.00", "李四", o.orderNumber)), 10000));
    }

    /** 去评价 on a finished order: the comment screen stores the company's stars and words on the driver. */
    @Test
    @SuppressWarnings("unchecked")
    public void theDriverOfAFinishedOrderIsEvaluated() throws Exception {
        OrdersPart.Order o = seed("15800000721", 10);
        Activity main = Host.login("15800000721", "pw15800000721");
        main.findViewById(R.id.orderLayout).performClick();
        View menu = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("OrderFrg").getView().findViewById(R.id.iv_zhankai);
        assertTrue(Host.waitFor(menu::isShown, 10000));
        menu.performClick();   // 历史运单
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_history).performClick();
        Activity history = next(main);
        clickFirstRow(history);
        final Activity detail = next(history);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> Host.texts(detail).contains("去评价"), 20000));
        detail.findViewById(com.telrazo.push.R.id.rightBtn).performClick();
        final Activity comment = next(detail);
        assertTrue(String.valueOf(comment), comment instanceof com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity);
        assertTrue(Host.texts(comment).toString(), Host.waitFor(() -> Host.texts(comment).contains("提交"), 10000));
        ((android.view.ViewGroup) comment.findViewById(com.telrazo.push.R.id.parent)).getChildAt(3).performClick();
        ((EditText) comment.findViewById(R.id.editText)).setText("准时送达");
        comment.findViewById(R.id.submit).performClick();
        assertTrue(Host.waitFor(comment::isFinishing, 10000));
        java.util.List<backend.DriversPart.Comment> all =
                (java.util.List<backend.DriversPart.Comment>) store().table("drivers.comments").get("all");
        backend.DriversPart.Comment c = all.get(all.size() - 1);
        assertEquals(Arrays.asList(o.driverCode, o.orderNumber, 4, "准时送达"),
                Arrays.asList(c.targetCode, c.itsCode, c.grade, c.wordContent));
        Shadows.shadowOf(detail).receiveResult(screens.lastStarted(), 119, null);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("查看评价"), 10000));
    }

    /** The bill of an order whose detail brings calculation results but no payment detail. */
    @Test
    public void aBillWithCalculationResultsAndNoPaymentDetailShowsTheResults() throws Exception {
        QueryOrderDetailEngine.ConsultCalculateResultRsp calculated = new Gson().fromJson(
                "{\"results\":[{\"name\":\"到车预定\",\"value\":\"100\",\"valueUnit\":\"元/吨\"}]}",
                QueryOrderDetailEngine.ConsultCalculateResultRsp.class);
        AssureOrder order = new AssureOrder();
        order.freightRates = 20000000L;
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            c.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SourceBillNewFrg2.build(order, new GoodsInfo(), null, calculated)).commitNow();
            assertTrue(Host.texts(c.get()).toString(), Host.texts(c.get()).toString().contains("100元/吨"));
        } finally {
            c.pause().stop().destroy();
        }
    }
}
